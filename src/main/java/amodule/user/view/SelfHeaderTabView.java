/*
 * A header bar with two text tabs whose titles and targets come from a server request for a user's
 * navigation list. setNavSelectCallBack stores the request parameters and the listener, shows the
 * bar only when a non-empty userCode is present, and sends the request; refreshData repeats it
 * with new parameters. Each successful response's "list" string goes to setData, which rebuilds
 * the title beans, fills the tabs and reports the first tab, or, when the string equals the
 * previous one, just reports the current tab again. selectedIndex holds the tab position as text
 * and drives the tab colours, the underlines and which bean a click passes to the callback.
 */
package amodule.user.view;

import acore.interfaces.OnClickListenerStat;
import acore.override.view.BaseView_Java;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.home.helper.NnvTitleBean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.Map;

public class SelfHeaderTabView extends BaseView_Java {

    private TextView firstTabView, secondTabView;
    private ArrayList<NnvTitleBean> navTitles = new ArrayList<NnvTitleBean>();
    /**
     * Starts empty, so the first click on either tab counts as a change; afterwards it is "0" or
     * "1".
     */
    private String selectedIndex = "";
    private NavSelectCallBack navSelectCallBack;
    /**
     * Last list string handed to setData; an identical response skips the rebuild.
     */
    String lastData = "";
    private View firstTabLine;
    private View secondTabLine;
    /**
     * Request parameters, which setNavSelectCallBack or refreshData must set before requestNavData
     * reads them.
     */
    private Map<String, String> params;

    public SelfHeaderTabView(Context context) {
        super(context, R.layout.view_self_header_tab);
        initViews();
    }

    public SelfHeaderTabView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_self_header_tab);
        initViews();
    }

    private void initViews() {
        firstTabLine = findViewById(R.id.line1);
        secondTabLine = findViewById(R.id.line2);
        firstTabView = (TextView) findViewById(R.id.textView1);
        secondTabView = (TextView) findViewById(R.id.textView2);
        // A click acts only when it switches tabs: it recolours, passes the bean at that position
        // to the callback and records a statistics event. The callback and a title at the clicked
        // position must exist by then.
        firstTabView.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View view) {
                if (!selectedIndex.equals("0")) {
                    selectedIndex = "0";
                    updateTabColors();
                    navSelectCallBack.nowSelectNav(navTitles.get(0));
                    countThirdParty(statisticsId, getTwoLevel(), "发布作品tab点击次数");
                }
            }
        });
        secondTabView.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View view) {
                if (!selectedIndex.equals("1")) {
                    selectedIndex = "1";
                    updateTabColors();
                    navSelectCallBack.nowSelectNav(navTitles.get(1));
                    countThirdParty(statisticsId, getTwoLevel(),"喜欢的作品tab点击次数");
                }
            }
        });
    }

    //请求服务器获取nav栏目数据
    private void requestNavData() {
        Log.i("dev", "handleData: 111");
        // The userCode value is appended only when the key is present; otherwise the query ends
        // with an empty userCode.
        String params = "listType=user&userCode=";
        if (this.params.containsKey("userCode")) {
            params = "listType=user&userCode=" + this.params.get("userCode");
        }
        Log.i("sampleTag", "params:tab:" + params);
        ReqEncyptInternet.in().doGetEncyptAEC(StringManager.API_USER_NAV, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object object) {
                // Flags of 50 or more count as success; only then is the "list" field of the first
                // map passed to setData.
                if (flag >= 50) {
                    Map<String, String> resultMap = StringManager.getFirstMap(object);
                    if (resultMap != null && resultMap.containsKey("list")) {
                        String result = resultMap.get("list");
                        setData(result);
                    }
                }
            }
        });
    }

    //接口获取数据后,展示数据
    private void setData(String data) {
        // The size check keeps the re-reported position inside the current titles.
        if (TextUtils.equals(lastData,data)) {
            // 同一个数据所以，不做处理直接告知外面进行刷新对应视图
            Log.i("dev", "setData: 111");
            if (Tools.parseInt(selectedIndex) < navTitles.size()) {
                navSelectCallBack.nowSelectNav(navTitles.get(Tools.parseInt(selectedIndex)));
            }
            return;
        }
        // The titles are cleared and lastData is updated before the emptiness check, so an empty
        // or "[]" response leaves no titles while the tab texts keep their old values.
        navTitles.clear();
        lastData = data;
        if (TextUtils.isEmpty(data) || "[]".equals(data)) {
            return;
        }
        ArrayList<Map<String, String>> listMap = StringManager.getListMapByJson(data);
        if (listMap != null && listMap.size() > 0) {
            int listSize = listMap.size();
            for (int i = 0; i < listSize; i++) {
                NnvTitleBean navTitleBean = new
                        NnvTitleBean(listMap.get(i).get("id"), listMap.get(i).get("title"), listMap.get(i).get("desc"),
                        listMap.get(i).get("userIsView"), listMap.get(i).get("defaultType"), listMap.get(i).get("uri"),
                        listMap.get(i).get("url"), listMap.get(i).get("requestType"), listMap.get(i).get("params"), listMap.get(i).get("listType"));
                navTitles.add(navTitleBean);
            }
            // The tab texts and the reset to the first tab happen only when a callback is set;
            // with a single title the second tab is hidden.
            if (navTitles.size() > 0 && navSelectCallBack != null) {
                firstTabView.setText(navTitles.get(0).getTitle());
                firstTabView.setVisibility(View.VISIBLE);
                if (navTitles.size() > 1) {
                    secondTabView.setText(navTitles.get(1).getTitle());
                    secondTabView.setVisibility(View.VISIBLE);
                } else {
                    secondTabView.setVisibility(View.GONE);
                }
                selectedIndex = "0";
                updateTabColors();
                navSelectCallBack.nowSelectNav(navTitles.get(0));
            }
        }
    }

    public void setNavSelectCallBack(Map<String, String> params, NavSelectCallBack navSelectCallBack) {
        Log.i("dev", "setNavSelectCallBack: ");
        this.navSelectCallBack = navSelectCallBack;
        this.params = params;
        // The bar is visible only for a present, non-empty userCode, but the request is sent in
        // both cases.
        if (this.params.containsKey("userCode") && !TextUtils.isEmpty(params.get("userCode"))) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        requestNavData();
    }

    /**
     * Any other value, including the initial empty string, leaves the colours and underlines
     * unchanged.
     */
    private void updateTabColors() {
        if("0".equals(selectedIndex)){
            firstTabView.setTextColor(Color.parseColor("#ffffff"));
            secondTabView.setTextColor(Color.parseColor("#929292"));
            firstTabLine.setVisibility(View.VISIBLE);
            secondTabLine.setVisibility(View.GONE);

        } else if ("1".equals(selectedIndex)){
            firstTabView.setTextColor(Color.parseColor("#929292"));
            secondTabView.setTextColor(Color.parseColor("#ffffff"));
            firstTabLine.setVisibility(View.GONE);
            secondTabLine.setVisibility(View.VISIBLE);
        }
    }

    public interface NavSelectCallBack {
        void nowSelectNav(NnvTitleBean navTitleBean);
    }

    public void refreshData(Map<String, String> params) {
        this.params = params;
        Log.i("dev", "refreshData: ");
        requestNavData();
    }

    /**
     * INVISIBLE hides the tabs and underlines while keeping the space they take in the layout.
     */
    public void hideView() {
        firstTabView.setVisibility(View.INVISIBLE);
        secondTabView.setVisibility(View.INVISIBLE);
        firstTabLine.setVisibility(View.INVISIBLE);
        secondTabLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses the second-level statistics label from statisticsId, or an empty string when
     * statisticsId is empty.
     */
    private String getTwoLevel() {
        if (!TextUtils.isEmpty(statisticsId)) {
            if (TextUtils.equals(statisticsId, "a_personalTab")) {
                return "看自己的个人中心各功能点击量";
            } else {
                return "各功能点击量";
            }
        }
        return "";
    }

    public String getNowIndex(){
        return selectedIndex;
    }
}
