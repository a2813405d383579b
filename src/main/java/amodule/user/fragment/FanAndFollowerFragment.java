/*
 * Shows a paged list of users, either the fans or the followed users of the user code given in the
 * fragment arguments, and opens a user's home page on tap. onCreateView reads the arguments,
 * inflates the views and hands them, with the adapter, to the host activity's LoadManager. That
 * manager's refresh action calls refresh and its load-more action calls loadData. Each request
 * sends lastId as the paging cursor and appends the parsed users to the list shared with the
 * adapter.
 */
package amodule.user.fragment;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.logic.LoginManager;
import acore.override.activity.BaseActivity;
import acore.override.load.LoadManager;
import acore.tools.StringManager;
import acore.widget.EmptyHintVew;
import acore.widget.cube.ptr.PtrClassicFrameLayout;
import acore.widget.rvlistview.RvListView;

import amodule.user.activity.FriendHome;
import amodule.user.adapter.FanFollowerAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FanAndFollowerFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back by readArguments; KEY_TYPE holds a TYPE's
     * string value.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_CODE = "code";
    private BaseActivity activity;
    private PtrClassicFrameLayout refreshLayout;
    private RvListView listView;
    private EmptyHintVew emptyView;
    private FanFollowerAdapter adapter;
    /**
     * Backing list shared with the adapter: loadData appends to it and refresh clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private LoadManager loadManager;
    private String type;
    private String userCode;
    /**
     * Paging cursor sent with every request; "0" asks for the first page, and after each response
     * it holds the lastId of the last entry parsed.
     */
    private String lastId = "0";
    /**
     * Makes initData create the adapter only once, even if onCreateView runs again on this
     * instance. The newly inflated views are bound to the loader each time.
     */
    private boolean dataInited = false;

    /**
     * Callers use newInstance, and the system restores its arguments, so type and code are always
     * present in the arguments.
     */
    @SuppressLint("ValidFragment")
    public FanAndFollowerFragment() {
    }

    /**
     * Stores the type as its string value, such as "fans" for TYPE.FANS, so readArguments and the
     * empty-hint checks compare plain strings.
     */
    public static FanAndFollowerFragment newInstance(TYPE type, @NonNull String code) {
        FanAndFollowerFragment fragment = new FanAndFollowerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type.toString());
        args.putString(KEY_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is kept, since initData needs its loadManager; with any other
        // host, activity stays null and initData sets nothing up.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must be read before initView, which picks the empty hint from type and
        // userCode.
        readArguments();
        View view = initView(inflater);
        initData();
        return view;
    }

    @NonNull
    private View initView(@NotNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_fan_follower_layout, null);

        refreshLayout = view.findViewById(R.id.refresh_list_view_frame);
        listView = view.findViewById(R.id.rvListView);
        listView.setOnItemClickListener(new OnItemClickListenerRvStat(getContext(), null, null) {

            @Override
            public void onItemClicked(View view, RecyclerView.ViewHolder holder, int position) {
                // A position at or past the end of the list is ignored.
                if(list != null && position < list.size()){
                    //跳转好友主页
                    String clickUrl = list.get(position).get("clickUrl");
                    Intent intent = new Intent(activity, FriendHome.class);
                    intent.putExtra("userCode", list.get(position).get("userCode"));
                    activity.startActivity(intent);
                }
            }
        });
        emptyView = view.findViewById(R.id.empty_view);

        // Zero means no resource: for a type other than fans or follow both stay zero and the
        // empty view keeps its default text and image. For example, type "fans" with userCode
        // equal to the logged-in user's code gives fans_empty_hint, while another user's code
        // gives other_fans_empty_hint.
        int hintResId = 0, imageResId = 0;
        if (TYPE.FANS.toString().equals(type)) {
            hintResId = TextUtils.equals(userCode, LoginManager.user.getUserCode()) ?
                    R.string.fans_empty_hint : R.string.other_fans_empty_hint;
            imageResId = R.drawable.icon_empty_fans;
        } else if (TYPE.FOLLOW.toString().equals(type)) {
            hintResId = TextUtils.equals(userCode, LoginManager.user.getUserCode()) ?
                    R.string.follow_empty_hint : R.string.other_follow_empty_hint;
            imageResId = R.drawable.icon_empty_follow;
        }
        if (hintResId > 0) {
            String str = getString(hintResId);
            emptyView.setHintText(str);
        }
        if (imageResId > 0) {
            emptyView.setHintImage(imageResId);
        }
        return view;
    }

    public void initData() {
        // Without a host BaseActivity or its loadManager, nothing is bound and no data is
        // requested.
        if (activity != null && activity.loadManager != null) {
            loadManager = activity.loadManager;
            if (!dataInited) {
                dataInited = true;
                adapter = new FanFollowerAdapter(getContext(), list);
            }
            // Pull-to-refresh calls refresh, and the load-more click calls loadData for the page
            // after lastId.
            loadManager.setLoading(refreshLayout, listView, adapter, true, v -> refresh(), new OnClickListenerStat(activity, null, null) {
                @Override
                public void onClicked(View v) {
                    loadData();
                }
            });

        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Expects the bundle set by newInstance; without arguments getArguments returns null and
        // this line throws.
        type = args.getString(KEY_TYPE);
        userCode = args.getString(KEY_CODE);
    }

    private void refresh() {
        // Resetting the cursor and clearing the list before loading makes the next response start
        // from the first page and replace the old rows.
        this.lastId = "0";
        this.list.clear();
        this.adapter.notifyDataSetChanged();
        loadData();
    }


    private void loadData() {
        // Updates the load-more state before the request, passing whether the list is still empty.
        loadManager.changeMoreBtn(50, -1, -1, 2, list.isEmpty());
        // For example, type "follow", userCode "u1" and lastId "0" give API_FAN_FOLLOW_LIST
        // followed by "?type=follow&userCode=u1&lastId=0".
        String url = StringManager.API_FAN_FOLLOW_LIST + "?type=" + type + "&userCode=" + userCode + "&lastId=" + lastId;
        ReqEncyptInternet.in().doGetEncypt(url, new InternetCallback() {
            @Override
            public void loaded(int i, String s, Object o) {
                loadManager.hideProgressBar();
                // The list is still empty here only for a first page, before this response's rows
                // are added, so only then does the pull-to-refresh header finish.
                if (list.isEmpty()) {
                    refreshLayout.refreshComplete();
                }
                // Stays -1 when the first argument is below 50, the data map is empty or the list
                // is empty; otherwise it becomes the number of entries returned, which
                // changeMoreBtn receives at the end.
                int pageSize = -1;
                if (i >= 50) {
                    Map<String, String> dataMap = StringManager.getFirstMap(o);
                    if (!dataMap.isEmpty()) {
                        List<Map<String, String>> results = StringManager.getListMapByJson(dataMap.get("list"));
                        if (!results.isEmpty()) {
                            pageSize = results.size();
                            // Each entry's userInfo map becomes the row, and followState from its
                            // userOther map is copied into it, so each row carries both in one
                            // map.
                            for (Map<String, String> ping : results) {
                                Map<String, String> userOhterMap = StringManager.getFirstMap(ping.get("userOther"));
                                Map<String, String> userMap = StringManager.getFirstMap(ping.get("userInfo"));
                                if(userOhterMap.containsKey("followState")){
                                    userMap.put("followState", userOhterMap.get("followState"));
                                }
                                // lastId is taken from every entry, even one whose userInfo is
                                // empty, so after the loop it holds the last entry's value for the
                                // next page.
                                lastId = userMap.get("lastId");
                                if (!userMap.isEmpty()) {
                                    list.add(userMap);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // After every response, failed ones included, exactly one of the list and the
                // empty view is visible.
                listView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                loadManager.changeMoreBtn(50, LoadManager.PAGE_LOAD_COUNT, pageSize, 2, list.isEmpty());
            }
        });
    }

    /**
     * toString returns the value stored in the arguments and sent to the server as the type query
     * parameter.
     */
    public enum TYPE {
        FANS("fans"),FOLLOW("follow");

        private final String value;

        TYPE(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

}
