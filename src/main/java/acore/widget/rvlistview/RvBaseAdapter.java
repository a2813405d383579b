/*
 * Keeps the item list and hands each bind to the view holder's bindData, with the item at that
 * position. The context and inflater fields each hold the same object under several names for
 * subclasses to use.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items, each bound by its RvBaseViewHolder.
 */
public abstract class RvBaseAdapter<T> extends RecyclerView.Adapter<RvBaseViewHolder<T>> {
    protected Context context, mContext;
    protected LayoutInflater layoutInflater, inflater, mInflater, mLayoutInflater;
    protected List<T> mData;

    public RvBaseAdapter(Context context, List<T> data) {
        this.context = mContext = context;
        layoutInflater = inflater = mInflater = mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount never sees null; a non-null list is
        // kept as it is, so changes to it show after a notify call.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing, so bindData may receive null.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RvBaseViewHolder<T> holder, int position) {
        holder.bindData(position, getItem(position));
    }

    @Override
    public void onBindViewHolder(RvBaseViewHolder<T> holder, int position, List<Object> payloads) {
        // Payloads are dropped, so every partial update does a full bind.
        onBindViewHolder(holder, position);
    }
}
