/*
 * Builds a DialogManager dialog from a title, a message and a two-button row through ViewManager,
 * then shows it and finds the shown Dialog through ShadowDialog. The test checks that all four
 * texts appear and that the button callbacks run in click order; only the negative button closes
 * the dialog, through cancel(). collectTexts and clickText walk the view tree depth first.
 */
package com.xh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;
import com.xh.view.TitleView;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void aDialogShowsItsTextsAndItsButtonsCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager dialogManager = new DialogManager(activity);
        List<String> clicks = new ArrayList<>();
        dialogManager.createDialog(new ViewManager(dialogManager)
                .setView(new TitleView(activity).setText("确认删除吗？"))
                .setView(new TitleMessageView(activity).setText("删除后不可恢复"))
                .setView(new HButtonView(activity)
                        .setNegativeText("取消", v -> { clicks.add("cancel"); dialogManager.cancel(); })
                        .setPositiveText("确定", v -> clicks.add("sure"))));
        dialogManager.show();

        // DialogManager does not hand out its Dialog here, so the test takes the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        // containsAll is used because the dialog may hold other visible text views as well.
        assertTrue(texts.containsAll(List.of("确认删除吗？", "删除后不可恢复", "取消", "确定")));

        clickText(dialog.getWindow().getDecorView(), "确定");
        assertEquals(List.of("sure"), clicks);
        assertTrue(dialogManager.isShowing());
        clickText(dialog.getWindow().getDecorView(), "取消");
        assertEquals(List.of("sure", "cancel"), clicks);
        assertFalse(dialogManager.isShowing());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only the view's own visibility is checked, not its parents', so a visible text view
        // inside a hidden group is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * performClick returns true only when a listener runs, so a matching view without a listener
     * lets the search go on to later matches; the method gives false if no view takes the click.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
