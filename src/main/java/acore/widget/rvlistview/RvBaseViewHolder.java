package acore.widget.rvlistview;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * A row of an RvBaseAdapter, which binds it to its item.
 */
public abstract class RvBaseViewHolder<T> extends RvViewHolder {

    public RvBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int position, @Nullable T data);
}
