package acore.override.load;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import acore.tools.ToolsDevice;
import acore.widget.cube.ptr.PtrDefaultHandler;
import acore.widget.cube.ptr.PtrFrameLayout;
import acore.widget.rvlistview.RvListView;

/**
 * The loading and failure bars of a screen, and the "load more" button at the foot of its list.
 */
public class LoadManager extends LoadProgressManager {
    /** Items a page brings. */
    public static final int PAGE_SIZE = 10, DEFAULT_PAGE_SIZE = 10, PAGE_LOAD_COUNT = 10;
    /** Any item at all means more may follow. */
    public static final int MORE_BTN_DEFAULT = 1, MORE_BTN_PAGE = 1;

    public final LoadMore mLoadMore;

    public LoadManager(Context context, RelativeLayout container) {
        super(context, container);
        mLoadMore = new LoadMore(context);
    }

    public void hideLoadFaildBar() {
        hideLoadFailBar();
    }

    /**
     * The list gets the "load more" button at its foot, which calls loadMore; scrolling to the end
     * taps it. The first page is asked for at once, as a tap on the button.
     */
    public void setLoading(RvListView list, RecyclerView.Adapter adapter, boolean hasMore, View.OnClickListener loadMore) {
        list.setAdapter(adapter);
        if (!hasMore) return;
        mLoadMore.button.setOnClickListener(loadMore);
        list.addFooterView(mLoadMore.button);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && mLoadMore.button.isEnabled() && mLoadMore.button.isShown() && !recyclerView.canScrollVertically(1))
                    mLoadMore.button.performClick();
            }
        });
        loadMore.onClick(mLoadMore.button);
    }

    /** As setLoading above; refresh is what a pull on the list and a tap on the failure bar do. */
    public void setLoading(View refreshLayout, RvListView list, RecyclerView.Adapter adapter, boolean hasMore,
                           View.OnClickListener refresh, View.OnClickListener loadMore) {
        setFailClickListener(v -> {
            hideLoadFailBar();
            refresh.onClick(v);
        });
        if (refreshLayout instanceof PtrFrameLayout)
            ((PtrFrameLayout) refreshLayout).setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh.onClick(frame);
                }
            });
        setLoading(list, adapter, hasMore, loadMore);
    }

    /**
     * Sets the "load more" button after a load. flag: the request's flag (below 50 failed);
     * pageSize below 0 with loadCount below 0: a load is under way; loadCount: the items that came
     * (none: nothing more); page: the page asked for, where page 1 may always go on; isEmpty: the
     * list is empty, so the button hides.
     */
    public void changeMoreBtn(int flag, int pageSize, int loadCount, int page, boolean isEmpty) {
        TextView button = mLoadMore.button;
        boolean more = false, loading = false;
        if (flag < 50) {
            button.setText("加载失败，点击重试");
            more = true;
            if (isEmpty) showLoadFailBar();
        } else if (pageSize < 0 && loadCount < 0) {
            button.setText("加载中...");
            loading = true;
        } else if (loadCount > 0 && (page <= 1 || loadCount >= pageSize)) {
            button.setText("点击加载更多");
            more = true;
        } else {
            button.setText("没有更多了");
        }
        button.setEnabled(more);
        button.setVisibility(isEmpty && flag >= 50 ? View.GONE : View.VISIBLE);
        if (!loading) hideProgressBar();
    }

    public static class LoadMore {
        final TextView button;

        LoadMore(Context context) {
            button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            int padding = ToolsDevice.dp2px(context, 15);
            button.setPadding(0, padding, 0, padding);
            button.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            button.setText("点击加载更多");
        }

        /** The button at the foot of the list. */
        public View getLoadMoreBtn(RvListView list) {
            return button;
        }
    }
}
