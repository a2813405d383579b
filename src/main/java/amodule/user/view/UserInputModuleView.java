/*
 * A reusable input row for user forms: setData takes a type key that picks the keyboard type and
 * which side controls appear, namely the clear button, the password eye or the resend-code label.
 * A text watcher enforces an optional length limit by putting back the previous text, shows or
 * hides the clear button for phone input, and passes every change to the data callback. For the
 * authcode type the view registers with ObserverManager under "notify_sms_timer" and starts an
 * SMSTimer countdown. notify then redraws the resend label from the state and count it receives.
 * The registration is dropped when the view is detached.
 */
package amodule.user.view;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.helper.IObserver;
import acore.override.helper.ObserverManager;
import acore.override.view.BaseView_Java;
import acore.tools.Tools;

import amodule.user.activity.UserLoginPhoneActivity;
import amodule.user.bean.InputInfo;
import amodule.user.tool.SMSTimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

/**
 * describe:用户输入Module
 */
public class UserInputModuleView extends BaseView_Java implements IObserver, View.OnClickListener {
    /**
     * Matched against handleName in refreshForInputType; any other string only sets the hint and
     * leaves the keyboard and side controls as they are.
     */
    public static final String TYPE_ACCOUNT = "accout";//账号名称
    public static final String TYPE_PHONE = "phone";//手机号码
    public static final String TYPE_PASSWORD = "password";//密码
    public static final String TYPE_AUTHCODE = "authcode";//验证码
    public static final String TYPE_USER_NAME = "userName";//用户名
    private TextView nameView;
    private EditText editText;
    private LinearLayout attachLayout;
    private TextView rightTextView;
    private ImageView clearImage, passwordImage;
    /**
     * Stays empty until setData, so the phone-only branch in afterTextChanged does nothing before
     * then; handleName must be non-null, because a switch or equals call on a null String throws
     * NullPointerException.
     */
    private String inputType = "";
    private InputModuleDataCallBack dataCallBack;
    private String businessName = "";
    private String topName = "";
    private String hintName = "";
    /**
     * Starts false to match the hidden-password input type that refreshForInputType sets for
     * TYPE_PASSWORD.
     */
    private boolean passwordVisible = false;
    private OnMaxTextLengthCallback maxLengthCallback;
    /**
     * A negative value means no limit. Zero rejects every edit that lengthens the text once the
     * field holds any text.
     */
    private int maxTextLength = -1;

    public UserInputModuleView(Context context) {
        super(context, R.layout.view_user_input_module);
        initViews();
    }

    public UserInputModuleView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_user_input_module);
        initViews();
    }

    public UserInputModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.view_user_input_module);
        initViews();
    }

    //初始化view信息
    private void initViews() {
        // Every click on the three side controls is routed through this wrapper into onClick
        // below.
        OnClickListenerStat click = new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                UserInputModuleView.this.onClick(v);
            }
        };
        nameView = (TextView) findViewById(R.id.name_tv);
        editText = (EditText) findViewById(R.id.editText);
        attachLayout = (LinearLayout) findViewById(R.id.att_linear);
        rightTextView = (TextView) findViewById(R.id.right_tv);
        rightTextView.setOnClickListener(click);
        clearImage = (ImageView) findViewById(R.id.right_img_detele);
        clearImage.setOnClickListener(click);
        passwordImage = (ImageView) findViewById(R.id.right_img_password);
        passwordImage.setOnClickListener(click);
        //输入监听
        editText.addTextChangedListener(new TextWatcher() {
            // Holds the text from just before each edit, so an edit that goes over the limit can be
            // undone.
            String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edit is undone when the new length is over maxTextLength and longer than the
                // previous text. An empty previous text is never restored, so a paste into an empty
                // field is kept whatever its length.
                if (maxTextLength >= 0 && s.length() > maxTextLength && !TextUtils.isEmpty(lastText)
                        && s.length() > lastText.length()) {
                    editText.setText(lastText);
                    // The setText call re-enters this watcher, so lastText now holds the rejected,
                    // longer text. Since start is an offset into the restored text, the cursor
                    // lands at start. Example: limit 4, text "abcd", typing "e" at the end gives
                    // start 4 and lastText "abcde"; 4 >= 4 picks 4, the end of "abcd".
                    int currentLocation = start >= lastText.length() - 1 ? lastText.length() - 1 : start;
                    editText.setSelection(currentLocation);
                    if (maxLengthCallback != null) {
                        // Called only after the text has been put back, so the listener sees the
                        // restored content.
                        maxLengthCallback.onMaxTextLength(maxTextLength);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputData = editText.getText().toString();
                // Only the phone type changes its side controls as text comes and goes; the other
                // types set theirs once in refreshForInputType.
                if (inputType.equals(TYPE_PHONE)) {
                    if (inputData.length() > 0) {
                        attachLayout.setVisibility(VISIBLE);
                        clearImage.setVisibility(VISIBLE);
                    } else {
                        attachLayout.setVisibility(GONE);
                        clearImage.setVisibility(GONE);
                    }
                }
                if (dataCallBack != null) {//回调数据
                    // Fires for every change, including the clear button and the undo above, so
                    // the callback always holds the field's current text.
                    dataCallBack.getInputModuleData(inputData);
                }
            }
        });
    }

    /**
     * 设置Module相关数据
     */
    public void setData(String businessName, String handleName, String topName, String hintName) {
        // The type must be stored before refreshForInputType runs, because that method switches on
        // it.
        this.inputType = handleName;
        this.businessName = businessName;
        this.topName = topName;
        this.hintName = hintName;
        refreshForInputType();
        if (!TextUtils.isEmpty(hintName)) {
            editText.setHint(hintName);
        }
    }

    /**
     * 设置Module相关数据
     */
    public void setData(InputInfo bean) {
        // Same as the string overload, with the four values read from the bean.
        this.inputType = bean.getHandleName();
        this.businessName = bean.getUserBusinessName();
        this.topName = bean.getTopName();
        this.hintName = bean.getHintName();
        refreshForInputType();
        if (!TextUtils.isEmpty(hintName)) {
            editText.setHint(hintName);
        }
    }

    //根据handlename 的类型来判断输入框显示的内容
    private void refreshForInputType() {
        editText.setHint(hintName);
        switch (inputType) {
            case TYPE_ACCOUNT:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TYPE_PASSWORD:
                attachLayout.setVisibility(VISIBLE);
                passwordImage.setVisibility(VISIBLE);
                // The password starts hidden; the eye button in onClick switches between this and
                // the visible-password variation.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//输入内容不可见
                passwordImage.setVisibility(VISIBLE);
                break;
            case TYPE_PHONE:
                nameView.setVisibility(VISIBLE);
                // Phone input shows a fixed "+86 " prefix in the name view.
                setTextViewData(nameView, "+86 ");
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case TYPE_AUTHCODE:
                // Registered before the countdown starts, so the first timer update reaches
                // notify. Each setData call with this type registers again and starts a countdown.
                ObserverManager.registerObserver(this, "notify_sms_timer");//注册短信倒计时通知
                attachLayout.setVisibility(VISIBLE);
                rightTextView.setVisibility(VISIBLE);
                // The countdown starts as soon as the view is set up as an authcode field, not on
                // the first tap.
                startSmsCountdown();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TYPE_USER_NAME:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public void getInput() {
    }

    //输入数据回调接口
    public interface InputModuleDataCallBack {
        void getInputModuleData(String inputData);
    }

    /**
     * Replaces any earlier callback; passing null stops the forwarding from afterTextChanged.
     */
    public void setIntputDataCallBack(InputModuleDataCallBack callBack) {
        this.dataCallBack = callBack;
    }

    //达到最大长度时的回调
    public void setOnMaxTextLengthCallback(OnMaxTextLengthCallback callback) {
        this.maxLengthCallback = callback;
    }

    //配置编辑框的最大内容
    public void setMaxTextLength(int maxTextLength) {
        this.maxTextLength = maxTextLength;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing goes through the text watcher, so the callback receives "" and a phone
            // field hides its clear button.
            case R.id.right_img_detele:
                editText.setText("");
                break;
            case R.id.right_img_password:
                // Flips between hidden and visible password input, swaps the eye icon and records
                // a statistics event for each direction.
                if (passwordVisible) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordImage.setImageResource(R.drawable.a_login_button_password);
                    passwordVisible = false;
                    ThirdPartyStatisticsHelper.mapStat(context, UserLoginPhoneActivity.Companion.getSTATISTICS_ID(), "各功能按钮点击", "切换为隐藏密码状态点击次数");

                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordImage.setImageResource(R.drawable.a_login_button_password2);
                    passwordVisible = true;
                    ThirdPartyStatisticsHelper.mapStat(context, UserLoginPhoneActivity.Companion.getSTATISTICS_ID(), "各功能按钮点击", "切换为显示密码状态点击次数");
                }
                break;
            case R.id.right_tv:
                // Tapping the label works only while it is clickable: startSmsCountdown and notify
                // state 1 turn that off.
                startSmsCountdown();
                break;
        }
    }

    public EditText getEditText() {
        return editText;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void notify(String key, Object stateO, Object countO) {
        if (TextUtils.equals(key, "notify_sms_timer")) {
            // Both values are read through toString, so stateO and countO must be non-null.
            int count = Tools.parseInt(countO.toString());
            int state = Tools.parseInt(stateO.toString());
            // State 1 means counting: the label is disabled and shows the seconds left, for
            // example count 45 gives "45s 重发". State 2 means finished: the label is clickable
            // again with the resend text. Other states are ignored.
            switch (state) {
                case 1:
                    rightTextView.setClickable(false);
                    rightTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    rightTextView.setText(count + "s 重发");
                    break;
                case 2:
                    rightTextView.setClickable(true);
                    rightTextView.setTextColor(Color.parseColor("#FFDA44"));
                    rightTextView.setText(R.string.login_new_send_authcode);
                    break;
            }
        }
    }

    //启动短信倒计时
    @SuppressLint("HandlerLeak")
    private void startSmsCountdown() {
        // Disabled at once, before the timer reports anything. It becomes clickable again only
        // through onSendFalse below or through notify state 2.
        rightTextView.setClickable(false);
        SMSTimer.instance().startTmer(LoginManager.user.getTel(), new LoginManager.SMSSendCallback() {
            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onSendFalse() {
                // A failed send makes the label clickable again, so the user can retry without
                // waiting for the countdown.
                rightTextView.setClickable(true);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes this view from ObserverManager, so timer updates stop reaching it once it leaves
        // the window.
        ObserverManager.unRegisterObserver(this);
    }

    //达到最大长度回调监听
    public interface OnMaxTextLengthCallback {
        void onMaxTextLength(int maxTextLength);
    }
}
