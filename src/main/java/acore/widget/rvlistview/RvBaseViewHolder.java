package acore.widget.rvlistview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of an RvBaseAdapter, which binds it to its item.
 */
public abstract class RvBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public RvBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int position, @Nullable T data);

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
