package amodule.user.activity;

import android.os.Bundle;

import com.dratalin.lbsvideo.R;

import acore.override.activity.MainBaseActivity;
import amodule.user.fragment.FriendSelfFragment;

/**
 * Another user's home: their page, works and likes, for the "userCode" of the intent.
 */
public class FriendHome extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_friend_home);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.friend_content, FriendSelfFragment.Companion.newInstance(getIntent().getStringExtra("userCode")))
                    .commit();
    }
}
