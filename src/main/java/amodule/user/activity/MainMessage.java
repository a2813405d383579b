/*
 * Shows the message tab: a pull-to-refresh list of messages fetched page by page from the message
 * API, with an empty hint when there are none. A pull refresh resets the lastId cursor to "0" and
 * replaces the list. Load-more requests reuse the cursor taken from the last item of the previous
 * page. The activity registers itself in the main tab map and refreshes on "notify_login", or once
 * on resume when the static needRefresh flag is set. Clicking an item marks it locally, opens its
 * links and records a click statistic by message type.
 */
package amodule.user.activity;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.logic.AppCommon;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.activity.MainBaseActivity;
import acore.override.helper.IObserver;
import acore.override.helper.ObserverManager;
import acore.override.interfaces.RefreshCallback;
import acore.override.load.LoadManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.EmptyHintVew;
import acore.widget.cube.ptr.PtrClassicFrameLayout;
import acore.widget.rvlistview.RvListView;

import amodule.main.Main;
import amodule.user.adapter.MessageAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class MainMessage extends MainBaseActivity implements IObserver, RefreshCallback {

    public static final String TAB_TAG = "a_messageTab";
    public static final String TAG = MainMessage.class.getSimpleName();
    /**
     * Checked and cleared in onResume; setting it to true makes the next resume run one refresh.
     */
    public static boolean needRefresh = false;
    private EmptyHintVew emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private RvListView listView;
    private RelativeLayout titleLayout;
    private List<Map<String, String>> messageList;
    private MessageAdapter adapter;

    private boolean initialized;
    /**
     * Paging cursor sent as lastId. "0" asks for the first page, and each non-empty page replaces
     * it with its last item's lastId.
     */
    private String lastId = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers under TAG only when both the main activity and its tab map exist.
        if(Main.Companion.getAllMain()!=null&&Main.Companion.getAllMain().getAllTab()!=null){
            Main.Companion.getAllMain().getAllTab().put(TAG, this);
        }
        setContentView(R.layout.a_message);
        initViews();
        initList();
        ObserverManager.registerObserver(this, "notify_login");
    }

    private void initViews() {
        ((TextView) findViewById(com.norletix.R.id.title)).setText(R.string.message);
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        emptyView = (EmptyHintVew) findViewById(R.id.empty_view);
        emptyView.setHintText(R.string.message_empty_hint);
        emptyView.setHintImage(R.drawable.icon_empty_message);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_list_view_frame);
        refreshLayout.setVisibility(View.GONE);
        listView = (RvListView) findViewById(R.id.rvListView);
        listView.setVisibility(View.GONE);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rela_all);
        listView.setOnItemClickListener(new OnItemClickListenerRvStat(this, null, null) {
            @Override
            public void onItemClicked(View view, RecyclerView.ViewHolder holder, int p) {
                Map<String, String> itemData = messageList.get(p);
                // "state" is set to "3" only in the local map, so the row redraws without a server
                // call.
                itemData.put("state", "3");
                adapter.notifyItemChanged(p);
                adapter.notifyItemRangeChanged(p,1);
                // Up to two openings follow a click: the clickUrl inside the item's JSON "data"
                // through openUrl, and the item's own clickUrl through handleViewJumpEvent.
                if (itemData.containsKey("data") && !TextUtils.isEmpty(itemData.get("data"))) {
                    Map<String, String> data = StringManager.getFirstMap(itemData.get("data"));
                    AppCommon.openUrl(data.get("clickUrl"));
                }
                handleViewJumpEvent(view, 0, itemData.get("clickUrl"), "");
                Map<String, String> data=StringManager.getFirstMap(itemData.get("data"));
                String type=data.get("type");
                reportItemClick(type);
            }
        });
        adjustTitlePadding();
    }

    private void adjustTitlePadding() {
        if (Tools.isShowTitle()) {
            int statusBarHeight = Tools.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    boolean footerAdded = false;

    /**
     * Adds one blank footer, 49dp high. footerAdded makes repeat calls do nothing.
     */
    public void addHoldFooter() {
        if (!footerAdded) {
            footerAdded = true;
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    -1, Tools.getDimen(this, com.norletix.R.dimen.dp_49)));
            listView.addFooterView(view);
        }
    }

    /**
     * Only the types "200" to "500" listed below produce a statistic; empty or other types are
     * ignored.
     */
    private void reportItemClick(String type) {
        if(!TextUtils.isEmpty(type)){
            String value = "";
            switch (type) {
                case "200":
                    value = "点赞类消息点击次数";
                    break;
                case "300":
                    value = "评论类消息点击次数";
                    break;
                case "400":
                    value = "回复类消息点击次数";
                    break;
                case "500":
                    value = "关注类消息点击次数";
                    break;
                default:
                    break;
            }
            if(!TextUtils.isEmpty(value)){
                ThirdPartyStatisticsHelper.mapStat(this, TAB_TAG, "消息类型点击次数", value);
            }
        }
    }

    private void initList() {
        messageList = new ArrayList<>();
        adapter = new MessageAdapter(this, messageList);
        // initialized stops the loading setup and footer from being added twice. The refresh
        // callback runs refreshData, and the more-button click loads the next page with the
        // current cursor.
        if (!initialized) {
            initialized = true;
            loadManager.setLoading(refreshLayout, listView, adapter, true, view -> refreshData(), new OnClickListenerStat(this, null, null) {
                @Override
                public void onClicked(View v) {
                    loadMessages(false);
                }
            });
            addHoldFooter();
        }
    }

    private void refreshData() {
        if (!ToolsDevice.isNetworkAvailable(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            // Without a network the cursor and list are kept, and the refresh animation is closed
            // after 800 ms.
            new Handler().postDelayed(() -> refreshLayout.refreshComplete(), 800);
        } else {
            lastId = "0";
            loadMessages(true);
        }
    }

    /**
     * With isRefresh the list is cleared when the response arrives, not before sending, so the old
     * rows stay visible during the request. A code of 50 or more counts as success. loadSize stays
     * -1 for a failure or an empty page and is passed with PAGE_SIZE to changeMoreBtn to set the
     * load-more state.
     */
    private void loadMessages(boolean isRefresh) {
        loadManager.changeMoreBtn(50, -1, -1, 2, messageList.isEmpty());
        String url = StringManager.API_MESSAGE_LIST + "?lastId=" + lastId;
        ReqEncyptInternet.in().doGetEncypt(url, new InternetCallback() {
            @Override
            public void loaded(int code, String url, Object o) {
                int loadSize = -1;
                if (isRefresh) {
                    messageList.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshComplete();
                }
                if(code>= 50) {
                    List<Map<String, String>> list = StringManager.getListMapByJson(StringManager.getFirstMap(o).get("list"));
                    if (!list.isEmpty()) {
                        // The cursor advances to the last item's lastId; an empty page leaves it
                        // unchanged.
                        lastId = list.get(list.size() - 1).get("lastId");
                        loadSize = list.size();
                        Stream.of(list).forEach(new Consumer<Map<String, String>>() {
                            @Override
                            public void accept(Map<String, String> map) {
                                // Copies state from each item's nested "data" JSON to the top
                                // level, where the click handler also writes it.
                                Map<String, String> data=StringManager.getFirstMap(map.get("data"));
                                map.put("state",data.get("state"));
                            }
                        });
                    }
                    messageList.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (isRefresh)
                        listView.scrollToPosition(0);
                }
                loadManager.changeMoreBtn(code, LoadManager.PAGE_SIZE, loadSize, 2, false);
                // The empty view and the list are always shown as opposites. The refresh frame
                // becomes visible after the first response and stays visible.
                emptyView.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(messageList.isEmpty() ? View.GONE : View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs one refresh, then clears the flag so later resumes do not repeat it.
        if(needRefresh){
            onRefresh();
            needRefresh=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.unRegisterObserver(this);
    }

    @Override
    public void onRefresh() {
        // Guards against calls made before the views exist. autoRefresh starts the layout's
        // pull-to-refresh from code.
        if(refreshLayout!=null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void notify(String key, Object obj, Object objOther) {
        // Only "notify_login" is handled; other keys are ignored.
        switch (key) {
            case "notify_login":
                onRefresh();
                break;
        }
    }
}
