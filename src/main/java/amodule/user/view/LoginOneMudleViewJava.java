/*
 * Single-field login step made of a title, an edit box and a submit button, inflated from a
 * layout. Tapping the button passes the current text to the registered LoginCallBack under the key
 * "text".
 */
package amodule.user.view;

import acore.interfaces.OnClickListenerStat;
import acore.override.view.BaseView_Java;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.HashMap;
import java.util.Map;

public class LoginOneMudleViewJava extends BaseView_Java {
    private TextView title;
    private EditText editText;
    private LinearLayout button;
    private LoginCallBack callback;
    /**
     * One map is reused for every submit, so each tap overwrites "text" and the callback receives
     * the same instance each time.
     */
    private Map<String, String> params = new HashMap<>();

    public LoginOneMudleViewJava(Context context) {
        super(context, R.layout.view_user_login_one);
        initView();
    }

    public LoginOneMudleViewJava(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_user_login_one);
        initView();
    }

    public LoginOneMudleViewJava(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.view_user_login_one);
        initView();
    }

    public void setLoginModuleViewCallBack(LoginCallBack callback) {
        this.callback = callback;
    }

    private void initView() {
        title = (TextView) findViewById(R.id.text1);
        editText = (EditText) findViewById(R.id.editText1);
        button = (LinearLayout) findViewById(com.norletix.R.id.button1);
        bindClick();
    }

    public void setData(Map<String, String> map) {

    }

    private void bindClick() {
        button.setOnClickListener(new OnClickListenerStat(context, null, null) {
            @Override
            public void onClicked(View v) {
                // With no callback registered, a tap does not read the edit box at all.
                if (null != callback) {
                    params.put("text", editText.getText().toString());
                    callback.submit(params);
                }
            }
        });
    }


    /**
     * The interface is package-private, so only classes in this package can implement it and
     * register through setLoginModuleViewCallBack.
     */
    interface LoginCallBack {
        void submit(Map<String, String> map);

    }


}
