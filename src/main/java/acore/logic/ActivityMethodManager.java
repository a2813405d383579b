/*
 * Bundles lifecycle work shared by activities, which must forward their callbacks to it.
 * Construction reports app start to the push agent. onResume and onPause report to the Umeng and
 * Tencent analytics, and pair the home-key watch start and stop. onResume also applies Main's
 * close level, which can finish the activity.
 */
package acore.logic;

import amodule.main.Main;

import android.app.Activity;
import android.os.Handler;

import obtarel.basic.ReqEncyptInternet;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import third.Video.VideoCacheManager;
import third.umeng.XHClick;

/**
 * descrip: activity通用方法管理
 */
public class ActivityMethodManager {
    private Activity activity;
    private HomeKeyListener homeKeyListener;

    public ActivityMethodManager(Activity act) {
        this.activity = act;
        PushAgent.getInstance(activity).onAppStart();
    }

    public void onResume(int close_other_activity) {
        if (Main.Companion.getAllMain() != null)
            Main.Companion.getAllMain().initRunTime();
        MobclickAgent.onResume(activity);
        StatService.onResume(activity);
        startHomeKeyWatch();

        // With level 2 and argument 2 the activity finishes; with level 1 and argument 1 the level
        // resets to 1000 and it stays; with level 0 and argument 1 it finishes; a level above the
        // argument just resets to 1000.
        if (Main.Companion.getColse_level() <= close_other_activity) {
            if (close_other_activity == 1 && Main.Companion.getColse_level() != 0)
                Main.Companion.setColse_level(1000);
            else activity.finish();
        } else
            Main.Companion.setColse_level(1000);
    }

    public void onPause() {
        MobclickAgent.onPause(activity);
        StatService.onPause(activity);
        if(homeKeyListener != null)
            homeKeyListener.stopWatch();
    }

    public void onStop() {

    }

    public void onDestroy() {
        ReqEncyptInternet.in().clearListIntenert();
    }

    public void onUserLeaveHint() {
        if (Main.Companion.getAllMain() != null)
            Main.Companion.getAllMain().stopTimer();
    }

    /**
     * 开启监听home键
     */
    private void startHomeKeyWatch(){
        // Created once and reused; startWatch ignores calls while already watching.
        if(homeKeyListener==null) {
            homeKeyListener= new HomeKeyListener(activity);
            homeKeyListener.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    //Home键
                    XHClick.HomeKeyListener(activity);
                    try {
                        // The cache cleanup runs one second after the home press, posted on the
                        // calling thread's looper.
                        new Handler().postDelayed(() -> {
                            VideoCacheManager.instance().cleanOverFile();
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    //最近任务列表

                }
            });
        }
        homeKeyListener.startWatch();
    }
}
