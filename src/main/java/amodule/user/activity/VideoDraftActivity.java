/*
 * Lists locally saved video drafts page by page from PublishDraftDBHelper, dropping and deleting
 * any draft whose local video file no longer exists. loadManager drives pull-to-refresh, which
 * calls reload, and the load-more button, which calls loadNextPage. Both fill drafts, the list
 * given to VideoDraftAdapter, and then update the empty view. The clean text in the title bar and
 * each row's delete action go through one confirm dialog, whose positive button runs the listener
 * the caller passes in.
 */
package amodule.user.activity;

import acore.interfaces.OnClickListenerStat;
import acore.override.activity.BaseActivity;
import acore.tools.FileManager;
import acore.tools.ToolsDevice;
import acore.widget.EmptyHintVew;
import acore.widget.cube.ptr.PtrClassicFrameLayout;
import acore.widget.rvlistview.RvListView;
import acore.widget.rvlistview.SimpleDivider;

import amodule.main.db.PublishDraftDBHelper;
import amodule.main.db.video.PublishVideoBean;
import amodule.user.adapter.VideoDraftAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.dratalin.lbsvideo.R;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;
import com.xh.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 视频草稿箱页面
 */
public class VideoDraftActivity extends BaseActivity {

    private EmptyHintVew emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private RvListView listView;

    private VideoDraftAdapter adapter;
    /**
     * Every change to this list is followed by an adapter notify call, so the rows stay in step
     * with it.
     */
    private List<PublishVideoBean> drafts = new ArrayList<>();

    /**
     * Number of the last page requested; 0 means nothing is loaded yet, so the next loadNextPage
     * asks for page 1.
     */
    private int page = 0;
    /**
     * Holds only the most recently shown dialog; showConfirmDialog replaces it and dismissDialog
     * cancels it.
     */
    DialogManager dialogManager = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(getResources().getString(R.string.draft_box), 2, R.color.common_top_bg, R.layout.c_view_bar_title, R.layout.a_video_draft);
        initViews();
    }

    private void initViews() {
        ToolsDevice.setStatusBarColor(this, Color.parseColor(getResources().getString(R.color.common_top_bg)));
        TextView tvRightText = findViewById(R.id.rightText);
        tvRightText.setText(R.string.clean);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setOnClickListener(new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                String title = getResources().getString(R.string.clean_draft_box);
                String text = getResources().getString(R.string.sure_clean_draft_box);
                // The positive action wipes the database and reloads, then closes the dialog and
                // shows a toast.
                showConfirmDialog(title, text, view -> {
                    clearAllDrafts();
                    dismissDialog();
                    Toast.makeText(VideoDraftActivity.this, R.string.cleaned, Toast.LENGTH_SHORT).show();
                });
            }
        });

        emptyView = findViewById(R.id.empty_view);
        emptyView.setHintText(R.string.draft_empty_hint);
        emptyView.setHintImage(R.drawable.icon_empty_draft);

        refreshLayout = findViewById(R.id.refresh_list_view_frame);
        listView = findViewById(R.id.rvListView);
        listView.addItemDecoration(new SimpleDivider(this));
        adapter = new VideoDraftAdapter(this, drafts);
        // position is the row's position when tapped, used for the removal animation. The row is
        // deleted from the database and from drafts before the empty state is recomputed.
        adapter.setDeleteCallback((position, draft) -> showConfirmDialog(getResources().getString(R.string.delete_draft), getResources().getString(R.string.sure_delete_draft), view -> {
            dismissDialog();
            Toast.makeText(VideoDraftActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
            PublishDraftDBHelper.getInstance(this).delete(draft.draftId);
            drafts.remove(draft);
            adapter.notifyItemRemoved(position);
            updateEmptyState();
        }));

        // Pull-to-refresh goes to reload, and a tap on the load-more button goes to loadNextPage.
        loadManager.setLoading(refreshLayout, listView, adapter, true, (v) -> reload(), new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                loadNextPage();
            }
        });
    }

    private void reload() {
        // The refresh indicator is closed first, then paging restarts: page goes back to 0 so
        // loadNextPage raises it to 1, and the old rows are cleared and notified before the new
        // ones arrive.
        refreshLayout.refreshComplete();
        page = 0;
        drafts.clear();
        adapter.notifyDataSetChanged();
        loadNextPage();
    }

    private void loadNextPage() {
        page++;
        // This call, made before querying, passes page where the later call passes requestNum, and
        // its last argument is true only for page 1.
        loadManager.changeMoreBtn(50, 10, page, page, page == 1);
        List<PublishVideoBean> pageDrafts = new ArrayList<>();
        int requestNum;
        // Example: page 1 returns 10 rows and 2 of them point to missing files; both are deleted,
        // 8 remain, 8 < 10, so page 1 is read again and now also holds two rows that were on page
        // 2. The loop ends once a query finds no missing files, including an empty query where
        // requestNum is 0.
        do {
            pageDrafts.clear();
            pageDrafts.addAll(PublishDraftDBHelper.getInstance(this).queryByPage(page));
            // Counted before filtering, so load-more state reflects rows the database returned
            // by the last query of this page.
            requestNum = pageDrafts.size();
            // Iterate over a copy so that removing from pageDrafts is safe
            Stream.of(new ArrayList<>(pageDrafts)).filter(draft -> !FileManager.fileExists(draft.videoLocalPath)).forEach(draft -> {
                pageDrafts.remove(draft);
                // 再删一份
                PublishDraftDBHelper.getInstance(VideoDraftActivity.this).delete(draft.draftId);
            });
            // Deleted rows shift later rows onto this page, so it is queried again
        } while (pageDrafts.size() < requestNum);
        // Only rows whose files exist are appended, after those of all earlier pages.
        drafts.addAll(pageDrafts);
        adapter.notifyDataSetChanged();
        loadManager.changeMoreBtn(50, 10, requestNum, page, false);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The empty hint and the list are shown by turns, never both, based only on whether drafts
        // holds anything.
        emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(drafts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void clearAllDrafts() {
        // Every draft row is removed; reload then queries an empty table, which leaves drafts
        // empty and brings up the empty hint.
        PublishDraftDBHelper.getInstance(VideoDraftActivity.this).deleteAll();
        reload();
    }

    private void showConfirmDialog(@NonNull String title, @NonNull String text, View.OnClickListener onClickListener) {
        // A new DialogManager is built on each call, so dismissDialog reaches only the dialog from
        // the latest call.
        dialogManager = new DialogManager(this);
        ViewManager manager = new ViewManager(dialogManager);
        manager.setView(new TitleView(this).setText(title));
        manager.setView(new TitleMessageView(this).setText(text));
        // Cancel only dismisses; the positive listener has to dismiss the dialog itself, as both
        // callers here do.
        manager.setView(new HButtonView(this)
                .setNegativeText(getResources().getString(R.string.cancel), view -> dismissDialog())
                .setPositiveText(getResources().getString(R.string.sure), onClickListener));

        dialogManager.createDialog(manager);
        dialogManager.show();
    }

    private void dismissDialog() {
        if (dialogManager != null) dialogManager.cancel();
    }
}
