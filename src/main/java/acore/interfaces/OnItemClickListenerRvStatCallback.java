package acore.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 适用于{@link acore.widget.rvlistview.RvListView} ，
 */

public interface OnItemClickListenerRvStatCallback {

    /**
     * @param view 被点击的 view
     * @param viewHolder 点击子条目的ViewHolder
     * @param position 点击子条目对应的位置
     */
    void onItemClicked(View view, RecyclerView.ViewHolder viewHolder, int position);


}
