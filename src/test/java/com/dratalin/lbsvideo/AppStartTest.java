package com.dratalin.lbsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import amodule.main.Main;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theSplashOpensTheMainScreenWithItsFiveSlots() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECEIVE_SMS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        ViewGroup slots = main.findViewById(R.id.linear_item);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++)
            titles.add(((TextView) slots.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        assertEquals(List.of("首页", "发现", "", "消息", "我的"), titles);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_send_linear).getVisibility());
        assertNotNull(main.getAllTab().get("MainHome"));
    }
}
