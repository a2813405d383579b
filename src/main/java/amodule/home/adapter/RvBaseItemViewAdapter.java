/*
 * Renders every row as a StaggeredGridItemVideoDetailView_Java built in code rather than inflated,
 * with a single view type for all rows. Binding hands the row map and its position to the view and
 * attaches the optional third-party statistics callback.
 */
package amodule.home.adapter;

import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.override.view.BaseItemView_Java;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.home.view.StaggeredGridItemVideoDetailView_Java;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public class RvBaseItemViewAdapter extends RvBaseAdapter<Map<String, String>> {
    private static final String logTag = "RvListView :: " + RvBaseItemViewAdapter.class.getSimpleName();
    private ThirdPartyStatisticsCallback statisticsCallback;

    public RvBaseItemViewAdapter(Context context, @Nullable List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is created with the adapter's context instead of from a layout, so no parent
        // layout parameters are applied here.
        StaggeredGridItemVideoDetailView_Java itemView = new StaggeredGridItemVideoDetailView_Java(mContext);
        return new BaseItemViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // A constant type makes every holder interchangeable when the RecyclerView recycles views.
        return 1;
    }

    class BaseItemViewHolder extends RvBaseViewHolder<Map<String, String>> {
        private View itemView;

        public BaseItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bindData(int position, @Nullable Map<String, String> data) {
            // Only views that extend BaseItemView_Java receive data; any other view is left
            // unbound.
            if (this.itemView instanceof BaseItemView_Java) {
                BaseItemView_Java view = (BaseItemView_Java) this.itemView;
                // When the adapter's callback is null, the view keeps whatever callback it was
                // given earlier instead of being cleared.
                if (statisticsCallback != null) {
                    view.setThirdPartyStatisticsCallback(statisticsCallback);
                }
                view.setData(data, position);
            }
        }
    }

    /**
     * The new callback reaches each view on its next bind.
     */
    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
