/*
 * Runs a place search: the search bar's submit callback hands the typed text to a
 * SearchAddressDataController, and the controller's callback fills the shared results list behind
 * the adapter. The callback then updates the load-more state and switches between the list and an
 * empty hint. A tapped row opens the "clickUrl" of its result. searchAddress depends on initData
 * having already created dataController, and the load-more listener pages through the same
 * controller.
 */
package amodule.address.fragment;

import acore.interfaces.OnItemClickListenerRvStat;
import acore.logic.AppCommon;
import acore.override.fragment.BaseFragment_Java;
import acore.override.interfaces.FragmentLifecycle;
import acore.override.load.LoadManager;
import acore.widget.EmptyHintVew;
import acore.widget.rvlistview.RvListView;

import amodule.address.adapter.SearchAddressAdapter;
import amodule.address.manager.SearchAddressDataController;
import amodule.address.view.AddressSearchBar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressSearchFragment extends BaseFragment_Java implements FragmentLifecycle {
    private View rootView;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static AddressSearchFragment of() {
        return new AddressSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_address, container, false);
        initViews();
        // These inherited flags are reset on every view creation, before lazyLoad runs, so that
        // lazy loading sees a prepared view whose data is not yet loaded.
        prepared = true;
        dataLoaded = false;
        visible = true;
        lazyLoad();
        return rootView;
    }

    private AddressSearchBar searchBar;
    private RvListView listView;
    private EmptyHintVew emptyView;
    private SearchAddressAdapter adapter;
    private LoadManager loadManager;
    private SearchAddressDataController dataController;
    /**
     * Created once in initData and handed to the adapter; after that it is only changed in place,
     * never reassigned.
     */
    private List<Map<String, String>> results;
    private void initViews() {
        searchBar = rootView.findViewById(com.norletix.R.id.search_bar);
        listView = rootView.findViewById(R.id.rvListView);
        listView.setOnItemClickListener(new OnItemClickListenerRvStat(activity, null, null) {
            @Override
            public void onItemClicked(View v, RecyclerView.ViewHolder holder, int pos) {
                // Positions at or past results.size() are ignored, so a click on any extra row
                // does nothing.
                if (pos < results.size()) AppCommon.openUrl(results.get(pos).get("clickUrl"));
            }
        });
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setHintText("没有结果~");
        emptyView.setHintImage(R.drawable.icon_search_nodata);
        // The load manager belongs to the host activity and is shared with it, not owned by this
        // fragment.
        loadManager = activity.loadManager;
        searchBar.setOnSearchCallback(this::searchAddress);
        // Cancel goes through onBackPressed, which hands the back action to the activity when one
        // is attached.
        searchBar.setOnCancelCallback(this::onBackPressed);
        searchBar.requestFocusInner();
    }

    private void searchAddress(String address) {
        // Null or empty text only shows a toast; no request is made.
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(activity, "请输入搜索地点", Toast.LENGTH_SHORT).show();
        } else {
            dataController.search(address);
        }
    }

    @Override
    protected void initData() {
        // clear is true for a new search, which replaces the results, and false for a further
        // page, which is appended to them.
        dataController = new SearchAddressDataController((clear, dataList) -> {
            if (clear) {
                results.clear();
            }
            results.addAll(dataList);
            adapter.notifyDataSetChanged();
            // Passes the size of the batch just received, not the running total, together with the
            // controller's current page.
            loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, dataList.size(), dataController.getPage(), false);
            // For example, a new search that returns zero rows clears results, hides the list and
            // shows the "no results" hint.
            this.listView.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
            this.emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // This is assigned after the controller is built; the callback only touches it once data
        // arrives.
        results = new ArrayList<>();
        adapter = new SearchAddressAdapter(activity, results);
        loadManager.setLoading(listView, adapter, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first call of this listener only flips firstLoad and loads nothing; every
                // later call asks the controller for more data.
                if (firstLoad) {
                    firstLoad = false;
                } else {
                    dataController.loadData();
                }
            }
        });
        loadManager.hideProgressBar();
    }

    private boolean firstLoad = true;

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean onBackPressed() {
        if (activity != null) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {

    }
}
