/*
 * Wraps the adapter passed to setAdapter in a WrapAdapter that puts header views before the items
 * and footer views after them. Positions are shifted by the header count in both directions: the
 * inner adapter's change notices go out with the header count added, and binds and clicks take it
 * off again. Header and footer views get view types in two reserved ranges at the bottom of the
 * int range, and grid and staggered layouts make them span the full width.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list with header views above its items and footer views below them. Positions given
 * to the OnItemClickListener count the items only.
 */
public class RvListView extends RecyclerView {
    /**
     * Header types run up from Integer.MIN_VALUE and footer types up from MIN_VALUE + 1000, so the
     * inner adapter must not use types in those ranges and there must be fewer than 1000 headers.
     * Example: the second header has type MIN_VALUE + 1, and the first footer has MIN_VALUE +
     * 1000.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE, TYPE_FOOTER = Integer.MIN_VALUE + 1000;
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public RvListView(Context context) {
        this(context, null);
    }

    public RvListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This goes through the overridden setLayoutManager, so a grid manager from a subclass
        // gets the span lookup for headers and footers.
        setLayoutManager(createLayoutManager(context));
    }

    /**
     * Subclasses return a different manager here; it runs from the constructor, before any
     * subclass fields are set.
     */
    protected LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Before setAdapter there is no wrapper, and the view appears once an adapter is set.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public int getHeaderViewsSize() {
        return headers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old inner adapter stops it from driving a wrapper that is no
        // longer shown.
        if (wrapAdapter != null) innerAdapter.unregisterAdapterDataObserver(wrapAdapter.observer);
        innerAdapter = adapter;
        // A new wrapper is made for each adapter, and its constructor registers with innerAdapter,
        // so innerAdapter must be assigned first.
        wrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(wrapAdapter);
    }

    /** Whether the adapter position holds a header or footer view. */
    public boolean isHeaderOrFooter(int position) {
        // Positions are the wrapper's. Example: with 2 headers and 5 items, positions 0–1 are
        // headers, 2–6 are items, and 7 and up are footers. An adapter must be set before this is
        // called.
        return position < headers.size() || position >= headers.size() + innerAdapter.getItemCount();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The manager's previous lookup is kept and asked with item positions, so a lookup set
            // on the grid before it is passed here keeps working for items, while one set
            // afterwards replaces this wrapper.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers take the whole row.
                    return isHeaderOrFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position - headers.size());
                }
            });
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private AdapterDataObserver observer;

        WrapAdapter() {
            innerAdapter.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Inner positions are shifted by the header count; with 2 headers, for
                    // example, a change to inner item 0 becomes wrapper position 2.
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // A move is reported as a full data change rather than being mapped.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + innerAdapter.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 2 headers and 5 items, position 1 gets TYPE_HEADER + 1, and position 8
            // is footer 8 - 2 - 5 = 1, so it gets TYPE_FOOTER + 1.
            if (position < headers.size()) return TYPE_HEADER + position;
            int item = position - headers.size();
            if (item >= innerAdapter.getItemCount()) return TYPE_FOOTER + item - innerAdapter.getItemCount();
            return innerAdapter.getItemViewType(item);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The type ranges are checked against the current list sizes to find which header or
            // footer view a type stands for; any other type goes to the inner adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size())
                return fixedHolder(headers.get(viewType - TYPE_HEADER));
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size())
                return fixedHolder(footers.get(viewType - TYPE_FOOTER));
            final ViewHolder holder = innerAdapter.onCreateViewHolder(parent, viewType);
            // This replaces any click listener the inner adapter set on its item view.
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so it reflects moves since creation. A
                // holder no longer in the adapter gives NO_POSITION (-1), which the range check
                // filters out.
                int position = holder.getAdapterPosition() - headers.size();
                if (onItemClickListener != null && position >= 0 && position < innerAdapter.getItemCount())
                    onItemClickListener.onItemClick(v, holder, position);
            });
            return holder;
        }

        private ViewHolder fixedHolder(View view) {
            // A view can have only one parent, so it is detached from any earlier holder before it
            // is wrapped again.
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            // StaggeredGridLayoutManager has no span lookup, so full-span params go on the view
            // itself; grid managers get the same effect through setLayoutManager.
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                view.setLayoutParams(params);
            }
            return new FixedHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer views come ready-made, so they are not bound.
            if (!isHeaderOrFooter(position))
                innerAdapter.onBindViewHolder(holder, position - headers.size());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeaderOrFooter(position))
                innerAdapter.onBindViewHolder(holder, position - headers.size(), payloads);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Only item holders reach the inner adapter's attach and detach callbacks.
            if (!(holder instanceof FixedHolder)) innerAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    /** The holder of a header or footer view. */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}
