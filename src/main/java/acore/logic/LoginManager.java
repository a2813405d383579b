/*
 * Keeps the process-wide login state in the static user and drives the account requests that
 * change it. Password login, code login, register, reset-password and edit-profile calls all go
 * through postLoginRequest. Its successful replies pass to handleUserData, which applies the
 * returned userInfo to user, saves it to shared preferences and broadcasts notify_login; autoLogin
 * reapplies that saved copy without a request. The phone number these requests send is read from
 * user, where loginIsPhoneReg stores it, so that check runs first. verifyLoginPhone parks a
 * LoginCallBack in authCallback, which the next reply from postLoginRequest or logoutApp answers
 * and then clears.
 */
package acore.logic;

import acore.override.QZApplication;
import acore.override.helper.ObserverManager;
import acore.override.helper.XHActivityManager;
import acore.tools.FileManager;
import acore.tools.LogManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.bean.User;
import amodule.user.activity.UserLoginPhoneActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONObject;

public class LoginManager {
    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads once the field is non-null.
     */
    private volatile static LoginManager instance = null;
    /**
     * Single shared holder of the signed-in user's data; the requests in this class read or fill
     * it, and isLoginUser reports its state.
     */
    public static User user = new User();
    /**
     * SMS handler last registered by reqIdentifyCode, kept so the next call can unregister it.
     */
    private EventHandler eventHandler;
    public static boolean censhiEnabled = false;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public static void autoLogin(){
        // Restores the userInfo JSON that handleUserData saved under the same preference file and
        // key; an absent copy or an empty object leaves user as it is.
        String userInfo = (String) FileManager.loadShared(QZApplication.in(), "user_data", "user_data");
        if (TextUtils.isEmpty(userInfo) || "{}".equals(userInfo))
            return;
        applyUserInfo(userInfo);
    }




    public interface LoginCallBack {
        void authLogin(boolean success);
    }

    public interface UserLoginCallBack {
        void ReqCallBack(boolean success);
    }

    public interface SMSSendCallback {
        void onSendSuccess();

        void onSendFalse();
    }

    /**
     * Set by verifyLoginPhone; told true by handleUserData and false by a successful logout, and
     * cleared after every reply from postLoginRequest or logoutApp, success or not, so one parked
     * callback is answered by one reply and then dropped.
     */
    private static LoginCallBack authCallback;

    public static boolean isLoginUser() {
        return user.getUserState();
    }

    public static void loginApp(UserLoginCallBack back) {

    }

    /**
     * @param phone
     * @param callback
     *            获取用户手机号注册登陆状态
     */
    public static void loginIsPhoneReg(final String phone, @NonNull final UserLoginCallBack callback) {
        String p = "tel=" + phone;
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_CHECK_PHONE, p, new InternetCallback(){
            @Override
            public void loaded(int i, String s, Object o) {
                // Codes of 50 or more count as success, the same threshold every request here
                // uses; only then are the number and its registered state stored on user, and the
                // callback gets the same flag.
                if(i >= 50){
                    Map<String, String> map = StringManager.getFirstMap(o);
                    user.setTel(phone);
                    user.setPhoneState(map.get("isPhoneReg"));
                }
                if (callback != null) {
                    callback.ReqCallBack(i >= 50);
                }
            }
        });
    }

    /**
     * @param passWord
     *            登陆请求
     */
    public static void loginPassWordApp(String passWord, UserLoginCallBack back) {
        // The phone number comes from user, so loginIsPhoneReg must have stored it before this
        // request is built.
        String p = "tel=" + user.getTel() + "&password=" + passWord;
        postLoginRequest(StringManager.API_LOGIN_PASSWORD, p, back);
    }

    /**
     * @param code
     *            验证码登陆
     */
    public static void loginAuthCodeApp(String code, UserLoginCallBack back) {
        String p = "tel=" + user.getTel() + "&verifyCode=" + code + "&sdkVes=2.0";
        postLoginRequest(StringManager.API_LOGIN_CODE, p, back);
    }

    /**
     * @param code
     * @param passWord
     * @param back
     * 找回密码
     */
    public static void findPassword(String code,String passWord,UserLoginCallBack back){
        String p = "tel=" + user.getTel() + "&verifyCode=" + code + "&password=" + passWord;
        postLoginRequest(StringManager.API_RESET_PASSWORD, p, back);
    }

    /**
     * @param code
     * @param passWord
     * @param back
     * 注册密码
     */
    public static void registerApp(String code,String passWord,UserLoginCallBack back){
        String p = "tel=" + user.getTel() + "&verifyCode=" + code + "&password=" + passWord;
        postLoginRequest(StringManager.API_REGISTER, p, back);
    }

    /**
     * 注销接口
     */
    public static void logoutApp(final UserLoginCallBack callback){
        // Logout sends no parameters; on success user is cleared and a parked authCallback is told
        // false before the caller's callback runs.
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_LOGOUT, "", new InternetCallback(){
            @Override
            public void loaded(int i, String s, Object o) {
                if(i >= 50){
                    user.logout();
                    if(authCallback != null)
                        authCallback.authLogin(false);
                }
                if (callback != null)
                    callback.ReqCallBack(i >= 50);
                authCallback = null;
            }
        });
    }

    /**
     * @param headImgUrl
     * @param nickName
     * @param sex
     *            编辑用户信息
     */
    public static void editUser(String headImgUrl, String nickName, String sex , UserLoginCallBack back) {
        // Only the nickname is URI-encoded before being joined into the form string; a successful
        // reply carrying userInfo refreshes user the same way a login does.
        String p = "url=" + headImgUrl + "&nickname=" + Uri.encode(nickName) + "&sex=" + sex;
        postLoginRequest(StringManager.API_SET_USER_INFO, p, back);
    }

    /**
     * On success handleUserData applies any returned userInfo, then back gets the success flag,
     * and authCallback is cleared last so it cannot answer a later request.
     */
    private static void postLoginRequest(String steamUrl, String p, final UserLoginCallBack back) {
        ReqEncyptInternet.in().doPostEncypt(steamUrl, p, new InternetCallback(){
            @Override
            public void loaded(int i, String s, Object o) {
                if(i >= 50){
                    handleUserData(o);
                }
                if (back != null) {
                    back.ReqCallBack(i >= 50);
                }
                authCallback = null;
            }
        });
    }




    public static void verifyLoginPhone(LoginCallBack callback) {
        // A null callback does nothing, not even opening the phone-login screen.
        if(callback != null){
            authCallback = callback;
            XHActivityManager.getInstance().getCurrentActivity().startActivity(new Intent(XHActivityManager.getInstance().getCurrentActivity(), UserLoginPhoneActivity.class));
        }
    }

    /**
     * 第三方登陆
     */
    public static void thirdLoginApp() {

    }

    /**
     * 绑定手机号
     */
    public static void bindPhone() {

    }

    /**
     * 获取验证码
     */
    public static void getSmsCode(){

    }

    /**
     * 处理用户数据
     *
     * @param obj
     */
    public static void handleUserData(Object obj) {
        Map<String, String> map = StringManager.getFirstMap(obj);
        // A reply that yields no map or has no userInfo entry leaves user and the saved copy
        // untouched and does not call authCallback.
        if (map == null || !map.containsKey("userInfo"))
            return;
        String userInfo = map.get("userInfo");
        applyUserInfo(userInfo);
        FileManager.saveShared(QZApplication.in(), "user_data", "user_data", userInfo);
        // authCallback is told true after the new user info is applied and saved.
        if(authCallback != null)
            authCallback.authLogin(true);
    }

    private static void applyUserInfo(String userInfo) {
        // Replaces user's fields from the first map parsed out of the JSON, then broadcasts
        // notify_login so observers can refresh.
        Map<String, String> map = StringManager.getFirstMap(userInfo);
        user.setUserInfoMap(map);
        ObserverManager.notify("notify_login", "", "");
    }

    /**
     * @param zone
     * @param phoneNumber 注册验证码
     */
    public boolean reqIdentifyCode(String zone, String phoneNumber, @NonNull final SMSSendCallback callback){
        // Each call unregisters the stored handler and registers a new one.
        if (eventHandler != null)
            SMSSDK.unregisterEventHandler(eventHandler);
        // The handler's work is posted to the main looper so its toasts and the SMSSendCallback
        // run on the UI thread.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // 解析注册结果
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Only a completed code request reports success; completed submit and
                            // country-list events, and results that are neither complete nor
                            // error, call nothing.
                            switch (event) {
                                case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                                    if (callback != null)
                                        callback.onSendSuccess();
                                    break;
                                case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                                    break;
                                case SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES:
                                    break;
                            }
                        } else {
                            if (result == SMSSDK.RESULT_ERROR) {
                                handleSendError(data);
                                if (callback != null)
                                    callback.onSendFalse();
                                LogManager.print("w", "" + data.toString());
                            }
                        }
                    }
                });
            }

            private void handleSendError(Object data) {
                try {
                    // Expects data to be a Throwable whose message is JSON with status and detail;
                    // any other shape throws into the empty catch, so no toast appears, though
                    // onSendFalse still runs afterwards.
                    Throwable e = (Throwable) data;
                    e.printStackTrace();
                    JSONObject object = new JSONObject(e.getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    Log.i("login", "sendSMS() status:" + status + " ; \n des:" + des);
                    Log.i("login", "sendSMS() des:" + des);
                    // Statuses 462 and 472 get the too-frequent toast, the six listed next get the
                    // daily-limit toast, and any other status shows the server's detail text.
                    if (462 == status || 472 == status) {// 控制验证码发送频率
                        Toast.makeText(QZApplication.in(),
                                "请勿频繁发送验证码", Toast.LENGTH_SHORT).show();
                    } else if (463 == status || 464 == status || 465 == status || 476 == status || 477 == status || 478 == status) {
                        Toast.makeText(QZApplication.in(), "今日验证码次数已用完", Toast.LENGTH_SHORT).show();
                    } else
                        Tools.showToast(QZApplication.in(), des);

                } catch (Exception e) {
                }
            }
        };
        // True only means the handler was registered and the request issued without throwing;
        // whether a code was sent arrives later through SMSSendCallback, and a thrown exception is
        // reported to Bugly and gives false.
        try {
            SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
            SMSSDK.getVerificationCode(zone, phoneNumber);
            return true;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return false;
    }

    public static void setCenshiState(){
        // Each call broadcasts notify_login and inverts censhiEnabled, so successive calls
        // alternate the flag.
        ObserverManager.notify("notify_login", "","");
        censhiEnabled = !censhiEnabled;
    }

    public static boolean isUserMyself(String userCode){
        // True only when someone is signed in and userCode is non-empty and equal to the stored
        // code; an empty code never matches, even if the stored one is empty too.
        return isLoginUser() && (!TextUtils.isEmpty(userCode)) && TextUtils.equals(userCode,user.getUserCode());
    }

    /**安全处理userCode**/
    public static String getUserCode(String userCode){
        // Maps null to an empty string so callers can concatenate or compare without a null check.
        return TextUtils.isEmpty(userCode) ? "" : userCode;
    }
}
