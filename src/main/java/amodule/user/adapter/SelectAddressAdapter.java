/*
 * Adapter for the address selection list: every row is inflated from item_select_address and bound
 * by an AddressHolder, all under a single view type.
 */
package amodule.user.adapter;

import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.user.holder.AddressHolder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dratalin.lbsvideo.R;

import java.util.List;

public class SelectAddressAdapter<T> extends RvBaseAdapter<T> {

    public SelectAddressAdapter(Context context, @Nullable List<T> mData) {
        super(context, mData);
    }

    @Override
    public RvBaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.item_select_address,parent,false);
        return new AddressHolder<>(root);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so a holder made for any position can be reused at any
        // other.
        return 0;
    }
}
