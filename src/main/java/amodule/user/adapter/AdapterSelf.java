/*
 * Feeds a three-column grid of video items, each a FixHeightGridItemVideoDetailView_Java with a
 * fixed height. The setters only store values on the adapter. Every bind pushes the mine flag, the
 * row data and position, the click callback, the control-view callback, the statistics id and a
 * statistics forwarder into the item view, so a setter called after rows are drawn takes effect on
 * their next bind. Statistics events from items flow through countThirdParty to the callback set
 * here.
 */
package amodule.user.adapter;

import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.override.helper.ControlViewCallBack;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.home.fragment.BaseSelfHomeFragment;
import amodule.home.view.FixHeightGridItemVideoDetailView_Java;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * describ:个人中心作品适配器
 */
public class AdapterSelf extends RvBaseAdapter<Map<String, String>> {
    private Context context;
    private int itemHeight = 0;
    private ArrayList<Map<String, String>> dataList;
    private BaseSelfHomeFragment.ListViewClickCallBack listViewClickCallBack;
    /**
     * Passed to every item view on bind; empty until setStatisticsId is called.
     */
    private String statisticsId = "";
    private boolean isMine = false;
    private ThirdPartyStatisticsCallback thirdPartyStatisticsCallback;
    private ControlViewCallBack controlViewCallBack;

    public AdapterSelf(Context context, @Nullable List<Map<String, String>> dataList) {
        super(context, dataList);
        this.context = context;
        this.dataList = (ArrayList<Map<String, String>>) dataList;
        // Each cell is a third of the screen width after 4 px are taken off; for example a 1080 px
        // wide screen gives (1080 - 4) / 3 = 358.67, truncated to 358.
        itemHeight = (int) ((ToolsDevice.getWindowPx(getContext()).widthPixels - 4) / 3f);
    }

    public void setListViewClick(BaseSelfHomeFragment.ListViewClickCallBack listViewClickCallBack) {
        this.listViewClickCallBack = listViewClickCallBack;
    }

    public void setDataArrayList(@Nullable List<Map<String, String>> dataArrayList) {
        this.dataList = (ArrayList<Map<String, String>>) dataArrayList;
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    private void countThirdParty(@NonNull String operator, @NonNull String statisticsKey, String statistics) {
        // With no callback set, statistics events from items are dropped.
        if (thirdPartyStatisticsCallback != null)
            thirdPartyStatisticsCallback.onThirdPartyCount(operator, statisticsKey, statistics);
    }

    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback thirdPartyStatisticsCallback) {
        this.thirdPartyStatisticsCallback = thirdPartyStatisticsCallback;
    }

    public void setControlViewCallBack(ControlViewCallBack controlViewCallBack) {
        this.controlViewCallBack = controlViewCallBack;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        FixHeightGridItemVideoDetailView_Java view = new FixHeightGridItemVideoDetailView_Java(context);
        // The cell fills its column's width, with the height fixed in the constructor.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new VideoGridHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so every holder is a VideoGridHolder.
        return 1;
    }

    class VideoGridHolder extends RvBaseViewHolder {
        private View view;

        VideoGridHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
        }

        @Override
        public void bindData(int position, @Nullable Object data) {
            // The unchecked cast relies on the adapter holding Map<String, String> rows.
            bindContent(position, (Map<String, String>) data);
        }

        public void bindContent(int position, @Nullable Map<String, String> data) {
            // The check always passes for holders built in onCreateViewHolder, since that is the
            // only view type created.
            if (view instanceof FixHeightGridItemVideoDetailView_Java) {
                ((FixHeightGridItemVideoDetailView_Java) view).setMine(isMine);
                ((FixHeightGridItemVideoDetailView_Java) view).setData(data, position);
                ((FixHeightGridItemVideoDetailView_Java) view).setListViewClickItem(listViewClickCallBack);
                ((FixHeightGridItemVideoDetailView_Java) view).dispatchControlViewCallback(controlViewCallBack);
                ((FixHeightGridItemVideoDetailView_Java) view).setStatisticsId(statisticsId);
                ((FixHeightGridItemVideoDetailView_Java) view).setThirdPartyStatisticsCallback((operator, statisticsKey, statistics) -> {
                    // A new forwarder is attached on every bind; it reads
                    // thirdPartyStatisticsCallback only when an event fires, so a callback set
                    // later is still used.
                    countThirdParty(operator, statisticsKey, statistics);
                });
            }
        }
    }

}
