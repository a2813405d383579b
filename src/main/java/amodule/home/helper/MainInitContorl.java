/*
 * Runs home screen startup work. On create it posts an app report, then schedules the URL rule
 * update. On resume it only schedules that update, which runs on the main thread 7000 ms later.
 * Each call posts its own delayed runnable, and the empty `onDestory` removes none of them.
 */
package amodule.home.helper;

import acore.logic.AppCommon;
import acore.tools.StringManager;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

/**
 * Description :首页初始化的一些数据，上报数据，检查URL规则等
 */

public class MainInitContorl {
    /**
     * Delay in milliseconds before the URL rule update runs.
     */
    private int delayMillis = 7000;//延迟7秒执行的时间

    public MainInitContorl() {

    }

    /**
     * 页面初始化
     */
    public void initMainOnCreate() {
        reportAppData();
        initMainOnResume();
    }

    /**
     * 页面初始化
     */
    public void initMainOnResume() {
        //延时执行
        runDelayed(new Runnable() {
            @Override
            public void run() {
                //检查URL规则是否更新
                AppCommon.saveUrlRuleFile();
            }
        });
    }

    /**
     * 系统window展示完执行的方法
     */
    public void initMainWindowView() {

    }

    /**
     * Destory
     */
    public void onDestory() {

    }

    //上报数据
    public void reportAppData() {
        // Posts with empty parameters, and the response is ignored.
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_APP_REPORT, "", new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
            }
        });
    }

    /**
     * 延时方法 可使用特定的runnable进行延时操作
     * @param runnable
     */
    private void runDelayed(@NonNull Runnable runnable) {
        if (runnable != null) {
            // Bound to the main looper, so the runnable runs on the UI thread whichever thread
            // schedules it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
