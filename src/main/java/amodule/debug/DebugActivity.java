/*
 * Lets a debug screen pick one of three fixed API base addresses and keep the choice. Checking a
 * radio button only changes currentApiUrl in memory. The save button writes that value to the
 * "debug" shared-preferences file under "apiUrl" and leaves the screen. The static loadDebugApiUrl
 * later copies the stored value into StringManager.debugApiUrl.
 */
package amodule.debug;

import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.widget.TagTextView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.dratalin.lbsvideo.R;

public class DebugActivity extends AppCompatActivity{
    RadioGroup radioGroup;//获取切换环境按钮

    /**
     * Starts as StringManager.apiUrl, so saving without touching the radio group stores the
     * current default address.
     */
    String currentApiUrl = StringManager.apiUrl;//默认接口地址
    TagTextView saveButton;//保存按钮
    public static final String DEBUG_PREFS_NAME = "debug";//偏好设置文件名
    public static final String API_URL_KEY = "apiUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        //获取选中的button对应的值
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId是radiobuttond的id
            switch (checkedId) {
                case R.id.test1:
                    currentApiUrl = "http://server.example:8801/";
                    break;
                case R.id.test2:
                    currentApiUrl = "http://server.example:9812/";
                    break;
                case R.id.test3:
                    currentApiUrl = "http://server.example:9820/";
                    break;
                // Any other checked id keeps whatever address was chosen last.
                default:
                    break;
            }
        });
        saveButton = (TagTextView) findViewById(R.id.save);
        saveButton.setOnClickListener(v->{
            //SharedPreferences存储
            FileManager.saveShared(DebugActivity.this, DEBUG_PREFS_NAME, API_URL_KEY, currentApiUrl);
            //返回上一页
            onBackPressed();
        });

    }

    /**
     * 加载利用偏好存储的debug界面设置--StringManager
     */
    public static void loadDebugApiUrl(Context context){
        // Reads back the value the save button wrote and turns the loaded object into a string
        // with toString before storing it.
        StringManager.debugApiUrl = FileManager.loadShared(context, DEBUG_PREFS_NAME, API_URL_KEY).toString();
    }

    public static void startActivity(Context context)
    {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

}
