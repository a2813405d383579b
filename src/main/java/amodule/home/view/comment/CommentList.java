/*
 * Shows a bottom panel of comments and replies for one item, identified by commentType and
 * commentTypeCode. Rows are fetched page by page into one flat list of string maps, which is
 * shared with the adapter. Synthetic rows are mixed in: a "view more replies" row of type 911 and
 * a separator row of type 912. setParams resets paging and initData starts the first load. On the
 * first page, loadCurrentReplay may fill a pinned header. Posting goes through the fake edit box
 * or CommentBarDialog into sendComment, then postComment, then onCommentSent, which inserts a
 * local placeholder row built from replayParam. Because dataList is shared with the adapter, every
 * mutation here is followed by a notify call.
 */
package amodule.home.view.comment;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.override.interfaces.ResultCallback;
import acore.override.load.LoadManager;
import acore.override.view.BaseView_Java;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.EmptyHintVew;
import acore.widget.KeyboardLayout;
import acore.widget.rvlistview.RvListView;

import amodule.home.adapter.CommentListAdapter;
import amodule.home.params.ReplayParam;
import amodule.home.view.BottomDialog;
import amodule.home.view.comment.item.CommentHeader;
import amodule.user.activity.UserLoginPhoneActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import com.annimon.stream.Stream;
import com.norletix.R;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;
import com.xh.view.TitleView;

import core.garretix.emj.view.EditTextShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor inflates view_comment_list through BaseView_Java and then runs initView, so
 * every view reference below is set before any public method can be called.
 */
public class CommentList extends BaseView_Java {
    public static final int PAGE_SIZE = 50;
    private static final int LAYOUT_ID = com.dratalin.lbsvideo.R.layout.view_comment_list;
    private KeyboardLayout rootLayout;
    private EmptyHintVew emptyView;
    private RvListView recyclerView;
    private CommentHeader commentHeader;
    private ImageView closeButton;
    private TextView commentCountView;
    private EditTextShow editText;
    private TextView sendButton;
    private CommentBarDialog commentBarDialog;
    private BottomDialog bottomDialog;
    private LoadManager loadManager;
    /**
     * Height of the bottom panel, fixed once in initView at three quarters of the window height.
     */
    private int panelHeight = 0;

    private DialogManager dialogManager = null;
    private CommentListAdapter adapter = null;
    /**
     * Rows shared by reference with CommentListAdapter. A row's "type" decides how it is handled:
     * 1 marks rows deleted through API_DELETE_COMMENT, 2 marks rows deleted through
     * API_DELETE_REPLAY, 911 is the more/less row and 912 is a separator. Insertions and removals
     * must be followed by an adapter notify call, or the list and the RecyclerView drift apart.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();

    private String commentType;
    private String commentTypeCode;
    private String authorUserCode;
    private String extraParam;
    private int commentCount = 0;
    private String commentCountText;
    private String currentType;
    private String currentTypeId;
    /**
     * Paging cursor sent as the commentId query value. "0" requests the first page, any other
     * value is the commentId of the last comment already loaded, and "-1" makes loadComments
     * return at once. Each response sets "-1" first and only advances it when the page contains a
     * type 1 row.
     */
    private String pageCursor = "0";
    /**
     * Gate for loadComments. It stays false until initData runs, and setParams clears it again.
     */
    private boolean dataRequested = false;
    /**
     * Draft being composed: target ids plus content. Null means the next ensureReplayParam builds
     * a fresh top-level draft from the fake edit box text.
     */
    private ReplayParam replayParam;
    /**
     * Mirrors whether the current draft has content; written only through updateSendButtonState.
     */
    private boolean sendButtonActive;

    /**
     * The header tip animation needs both the page load and the header load to have finished;
     * tryShowTip checks these two flags.
     */
    boolean headerLoaded;
    boolean commentsLoaded;

    /**
     * Set by getInsertReplayPosition to the user code of the comment being replied to.
     * addFakeReplay compares it with the reply target to decide whether to attach replayCustomer
     * data.
     */
    String replayToUserCode = "";

    public CommentList(Context context) {
        super(context,com.dratalin.lbsvideo.R.layout.view_comment_list);
        initView();
    }

    public CommentList(Context context, AttributeSet attrs) {
        super(context, attrs, com.dratalin.lbsvideo.R.layout.view_comment_list);
        initView();
    }

    public CommentList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, com.dratalin.lbsvideo.R.layout.view_comment_list);
        initView();
    }

    private void initView() {
        //不消耗评论具以外的其他点击事件
        RelativeLayout bottomLayout = findViewById(com.dratalin.lbsvideo.R.id.content_layout);
        // An empty listener makes the panel consume its own taps, so they do not fall through to
        // the root click listener installed by setOnClickCloseListener, which closes the view.
        bottomLayout.setOnClickListener(v -> {});
        // Example: a window 2400 px tall gives a panel 1800 px tall, pinned to the bottom by the
        // rule below.
        panelHeight = ToolsDevice.getWindowPx(getContext()).heightPixels * 3 / 4;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(lp);
        rootLayout = (KeyboardLayout) findViewById(com.dratalin.lbsvideo.R.id.root_layout);
        emptyView = (EmptyHintVew) findViewById(com.dratalin.lbsvideo.R.id.empty_view);
        emptyView.setHintText(com.dratalin.lbsvideo.R.string.comment_empty_hint);
        emptyView.setHintImage(com.dratalin.lbsvideo.R.drawable.icon_empty_comment);
        recyclerView = findViewById(com.dratalin.lbsvideo.R.id.comment_recyclerview);
        commentHeader = new CommentHeader(getContext());
        commentHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header is added as a list header view, so it scrolls with the rows. The scroll
        // listener later tracks its position on screen.
        recyclerView.addHeaderView(commentHeader);
        closeButton = findViewById(com.dratalin.lbsvideo.R.id.comment_close);
        commentCountView = (TextView) findViewById(com.dratalin.lbsvideo.R.id.comment_count);
        //伪造的 编辑框，当点击后，弹出真正的评论框
        editText = (EditTextShow) findViewById(com.dratalin.lbsvideo.R.id.edit_content_fake);
        sendButton = (TextView) findViewById(com.dratalin.lbsvideo.R.id.btn_send_fake);
        sendButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                // Hides the keyboard, makes sure a draft exists, restyles the button from the
                // draft content and then sends. The result callback runs inside postComment's
                // response handler, after any placeholder row has been inserted.
                ToolsDevice.keyboardControl(false, getContext(), editText);
                ensureReplayParam();
                updateSendButtonState(replayParam);
                sendComment(replayParam,(isSuccess, msg)->{
                    if (isSuccess){
                        //发送成功后
                        replayParam = createReplayParam(editText.getUnicodeText());
                        deactiveSendButton();
                    }
                });
            }
        });
        initCommentBarDialog();
        RelativeLayout commentLayout = findViewById(com.dratalin.lbsvideo.R.id.comment_layout);
        // Tapping the bar area opens the input dialog and keeps any existing draft, including a
        // reply target.
        commentLayout.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View m) {
                showCommentBar();
            }
        });
        editText.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View m) {
                // Clearing the draft first makes the dialog open as a new top-level comment built
                // from the fake box text, dropping any earlier reply target.
                replayParam = null;
                showCommentBar();
            }
        });
        adapter = new CommentListAdapter(getContext(), dataList);
        // Fires on a 911 row. An empty replayId means the last fetch returned nothing more. An
        // isEnable of "1" means a fetch is already running, so repeated taps are ignored. The row
        // is marked busy before the request starts.
        adapter.setOnShowMoreCallback(position -> {
            Map<String, String> data = dataList.get(position);
            if (null == data) {
                return;
            }
            String replayId = data.get("replayId");
            if (TextUtils.isEmpty(replayId) || "1".equals(data.get("isEnable"))) {
                return;
            }
            data.put("isEnable", "1");
            adapter.notifyDataSetChanged();
            loadMoreReplies(position, data);
        });
        // Collapses replies added by expansion. Walking upward from the 911 row, it collects rows
        // until it meets one with isFold "1". Every row from loadComments carries isFold "1", and
        // expanded replies carry isFold "2". Example: [C, R1, R2, E1, E2, 911] collects E1 and E2
        // in order and stops at R2.
        adapter.setOnHideMoreCallback(position -> {
            Map<String, String> data = dataList.get(position);
            if (null == data || "1".equals(data.get("isEnable"))) {
                return;
            }
            data.put("isEnable", "1");
            adapter.notifyDataSetChanged();
            List<Map<String, String>> hideReplies = new ArrayList<>();
            //向上查找所属评论的位置
            int currentPosition = -1;
            for (int i = position - 1; i >= 0; i--) {
                Map<String, String> tempData = dataList.get(i);
                if ("1".equals(tempData.get("isFold"))) {
                    currentPosition = i;
                    break;
                }
                hideReplies.add(0, tempData);
            }
            // The stop row becomes the end of the visible group again, so its "2" flags are
            // restored.
            Map<String, String> currentEndComment = dataList.get(currentPosition);
            currentEndComment.put("isEndCurrent", "2");
            currentEndComment.put("nextIsMore", "2");
            adapter.notifyDataSetChanged();
            // Nothing to hide: the 911 row is dropped. If the row just above it is a reply, that
            // reply gets nextIsMore "1" before the removal.
            if (hideReplies.isEmpty()) {
                if (position > 0) {
                    Map<String, String> item = dataList.get(position - 1);
                    if ("2".equals(item.get("type"))) {
                        item.put("nextIsMore", "1");
                        adapter.notifyDataSetChanged();
                    }
                }
                dataList.remove(data);
                adapter.notifyItemRangeRemoved(position, 1);
                if (position < dataList.size()) {
                    adapter.notifyItemRangeChanged(position, dataList.size() - position);
                }
            } else {
                data.put("isShow", "1");
                data.put("isEnable", "2");
                int totalCount = Tools.parseInt(data.get("totalCount"));
                data.put("currentCount", String.valueOf(totalCount - hideReplies.size()));
                data.put("replayId", data.get("startReplayId"));
                data.put("surplus", "查看" + hideReplies.size() + "条回复");
                adapter.notifyDataSetChanged();
                dataList.removeAll(hideReplies);
                int start = currentPosition + 1;
                // Ranged notifications are used only when the removed block started inside the
                // remaining list; otherwise the whole list is refreshed.
                if (currentPosition >= 0 && start < dataList.size()) {
                    adapter.notifyItemRangeRemoved(start, hideReplies.size());
                    adapter.notifyItemRangeChanged(start, dataList.size() - start);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Reply tapped on a row. After the login check, the row's param becomes the draft and the
        // dialog hint shows "回复：" plus the nickname, or stays blank when there is no nickname.
        adapter.setOnReplayClickListeren((ReplayParam param)->{
            if (redirectToLoginIfNeeded()){
                return;
            }
            replayParam = param;
            ensureReplayParam();
            commentBarDialog.show(TextUtils.isEmpty(replayParam.replayNickName) ?"": "回复："+replayParam.replayNickName,replayParam);
        });
        // Returns true, consuming the long press, only when a delete sheet is shown. That needs a
        // logged-in user, a valid position, and the current user being either the item's author
        // (authorUserCode) or the writer of that row.
        adapter.setCommentLongClickCallback(position -> {
            if (!LoginManager.isLoginUser()) return false;
            if (dataList == null || position < 0 || position >= dataList.size()) {
                return false;
            }
            Map<String, String> data = dataList.get(position);
            Map<String, String> customer = StringManager.getFirstMap(data.get("customer"));
            Map<String, String> userInfo = StringManager.getFirstMap(customer.get("userInfo"));
            boolean isAllowed = LoginManager.isUserMyself(authorUserCode) ||
                    LoginManager.isUserMyself(userInfo.get("userCode"));
            if (isAllowed) {
                showDeleteDialog(data);
                return true;
            }
            return false;
        });
        commentHeader.setOnReplayClickListeren((ReplayParam param)->{
            if (redirectToLoginIfNeeded()){
                return;
            }
            replayParam = param;
            ensureReplayParam();
            commentBarDialog.show(TextUtils.isEmpty(replayParam.replayNickName) ?"": "回复："+replayParam.replayNickName,replayParam);
        });
        // LoadManager gets a detached RelativeLayout and attaches paging to the RecyclerView. Its
        // load-more click asks loadComments for the next page, which loadComments ignores once
        // pageCursor is "-1".
        loadManager = new LoadManager(getContext(), new RelativeLayout(getContext()));
        loadManager.setLoading(recyclerView, adapter, true, new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View m) {
                loadComments();
            }
        });
    }

    /**
     * Opens the input dialog with the generic hint after the login check, keeping any existing
     * draft.
     */
    public void showCommentBar() {
        if (redirectToLoginIfNeeded()){
            return;
        }
        ensureReplayParam();
        commentBarDialog.show(getResources().getString(com.dratalin.lbsvideo.R.string.comment_hint),replayParam);
    }

    private void showDeleteDialog(Map<String, String> data) {
        String deleteBtn = getContext().getString(com.dratalin.lbsvideo.R.string.delete);
        // The sheet is kept in a field so that createDeleteListener can cancel it before the
        // confirmation appears.
        bottomDialog = new BottomDialog(getContext());
        bottomDialog.setOnCancelListener((View.OnClickListener) v -> bottomDialog.cancel());
        bottomDialog.addButton(deleteBtn, createDeleteListener(data));
        bottomDialog.show();
    }

    /**
     * Fetches the replies that follow replayId under commentId and inserts them just above the 911
     * row at position. The row map itself is passed in, so its paging state (replayId, counts,
     * label, isEnable) is updated in place.
     */
    private void loadMoreReplies(int position, Map<String, String> replay) {
        String commentId = replay.get("commentId");
        String replayId = replay.get("replayId");
        String url = StringManager.API_REPLAY_LIST + "?commentId=" + commentId + "&replayId=" + replayId;
        ReqEncyptInternet.in().doGetEncypt(url, new InternetCallback() {
            @Override
            public void loaded(int statusCode, String url, Object returnObj) {
                int temPosition = position;
                // Before inserting real replies, placeholder replies (fakeData "2") above the row
                // are stripped while scanning upward. After each removal the i++ and i-- cancel
                // out, so the row that slid into index i is checked next. temPosition drops by one
                // per removal, so it still points at the 911 row.
                if (statusCode >= 50) {
                    boolean needRemove = false;
                    int i = position;
                    while (i >= 0) {
                        Map<String, String> comment = dataList.get(i);
                        if (TextUtils.equals("2", comment.get("fakeData"))) {
                            dataList.remove(i);
                            i++;
                            needRemove = true;
                            temPosition--;
                        } else if (needRemove && TextUtils.equals(comment.get("type"), String.valueOf(2))) {
                            comment.put("nextIsMore", "2");
                            comment.put("isEndCurrent", "2");
                            break;
                        }
                        i--;
                    }

                    adapter.notifyDataSetChanged();

                    Map<String, String> resultMap = StringManager.getFirstMap(returnObj);
                    List<Map<String, String>> list = StringManager.getListMapByJson(resultMap.get("list"));
                    // An empty page puts the row into its take-up state with replayId cleared. The
                    // show-more callback returns early on an empty replayId, so no further fetches
                    // happen for this group.
                    if (list.isEmpty()) {
                        replay.put("isEnable", "2");
                        replay.put("replayId", "");
                        replay.put("isShow", "2");
                        replay.put("surplus", getResources().getString(com.dratalin.lbsvideo.R.string.take_up));
                        replay.put("currentCount", "0");
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The row just above the 911 row was the group's end. More replies now follow
                    // it, so its flags switch to "1", and the last loaded reply becomes the new
                    // end.
                    Map<String, String> fatherComment = dataList.get(temPosition - 1);
                    fatherComment.put("nextIsMore", "1");
                    fatherComment.put("isEndCurrent", "1");
                    adapter.notifyDataSetChanged();
                    list.get(list.size() - 1).put("isEndCurrent", "2");
                    list.get(list.size() - 1).put("nextIsMore", "2");
                    String lastReplayId = list.get(list.size() - 1).get("replayId");
                    // The last loaded replayId becomes the cursor for the next fetch of this
                    // group.
                    replay.put("replayId", lastReplayId);
                    int currentCount = Tools.parseInt(replay.get("currentCount"));
                    int totalCount = Tools.parseInt(replay.get("totalCount"));
                    // Example on the first expansion: totalCount 10, currentCount 3, and 5 replies
                    // loaded gives 2. The label becomes "查看2条回复", and 8, the number shown, is
                    // written back into currentCount.
                    int surplusCount = totalCount - currentCount - list.size();
                    replay.put("currentCount", String.valueOf(currentCount + list.size()));
                    // When nothing remains, the row switches to the take-up label. Otherwise it
                    // shows how many replies are still unseen.
                    if (surplusCount <= 0) {
                        replay.put("isShow", "2");
                        replay.put("surplus", getResources().getString(com.dratalin.lbsvideo.R.string.take_up));
                    } else {
                        replay.put("isShow", "1");
                        replay.put("surplus", "查看" + surplusCount + "条回复");
                    }
                    replay.put("isEnable", "2");
                    adapter.notifyItemRangeChanged(temPosition, 1);
                    Stream.of(list).forEach(item -> {
                        item.put("type", "2");
                        // isFold "2" marks these rows as expansion-loaded, so the collapse walk in
                        // the hide callback can find and remove them.
                        item.put("isFold", "2");
                        item.put("subType", commentType);
                        item.put("subTypeCode", commentTypeCode);
                    });
                    // Inserting at temPosition puts the new replies above the 911 row, which moves
                    // down by list.size().
                    boolean addSuccess = dataList.addAll(temPosition, list);
                    Log.i("jdoe", "loaded: " + addSuccess);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 回复输入框
     */
    private void initCommentBarDialog() {
        commentBarDialog = new CommentBarDialog(getContext());
        // When the dialog closes, the fake box mirrors the draft text only if the draft has
        // content; otherwise the box is cleared.
        commentBarDialog.setOnCloseCallback((replayParam)->{
            updateSendButtonState(replayParam);
            if (sendButtonActive && replayParam != null) {
                editText.setText(replayParam.content);
            } else {
                editText.setText("");
            }

        });
        // The dialog's own callback is passed through, so the dialog learns the result of the
        // post.
        commentBarDialog.setOnSendClickCallback((param, callback)->{
            ToolsDevice.keyboardControl(false, getContext(), editText);
            updateSendButtonState(param);
            sendComment(param, callback);
        });
    }

    private void updateSendButtonState(ReplayParam replayParam){
        // Both helpers return the state they apply, so this one expression restyles the button and
        // records sendButtonActive.
        sendButtonActive = replayParam != null && !TextUtils.isEmpty(replayParam.content)?activeSendButton():deactiveSendButton();
    }

    /**
     * A non-null draft is kept, so a reply target chosen earlier survives until a send succeeds or
     * resetUI runs.
     */
    private void ensureReplayParam(){
        if (replayParam == null) {
            replayParam = createReplayParam(editText != null? editText.getUnicodeText():"");
        }
    }

    @NonNull
    private ReplayParam createReplayParam(@Nullable String unicodeText) {
        // replayType 1 is routed by sendComment to API_ADD_COMMENT, so every draft built here
        // posts a top-level comment.
        return new ReplayParam(commentType, commentTypeCode, 1,"","",unicodeText);
    }

    private OnClickListener createDeleteListener(Map<String, String> data) {
        // The action sheet is closed before the confirmation dialog opens, so the two never show
        // together.
        return v -> {
            if (bottomDialog != null) {
                bottomDialog.cancel();
            }
            showDeleteConfirm(data);
        };
    }

    /**
     * 删除评论or回复的确认弹框
     */
    private void showDeleteConfirm(Map<String, String> data) {
        dialogManager = new DialogManager(getContext());
        ViewManager vm = new ViewManager(dialogManager);
        String title = "";
        String message = "";
        int type = Tools.parseInt(data.get("type"));
        switch (type) {
            case 1:
                title = getContext().getResources().getString(com.dratalin.lbsvideo.R.string.delete_comment_title);
                message = getContext().getResources().getString(com.dratalin.lbsvideo.R.string.delete_comment_message);
                break;
            case 2:
                title = getContext().getResources().getString(com.dratalin.lbsvideo.R.string.delete_replay_title);
                message = getContext().getResources().getString(com.dratalin.lbsvideo.R.string.delete_replay_message);
                break;
        }
        if (!TextUtils.isEmpty(title)) {
            vm.setView(new TitleView(getContext()).setText(title));
        }
        if (!TextUtils.isEmpty(message)) {
            vm.setView(new TitleMessageView(getContext()).setText(message));
        }
        vm.setView(
                new HButtonView(getContext())
                        .setNegativeText(getResources().getString(com.dratalin.lbsvideo.R.string.cancel), v -> dialogManager.cancel())
                        .setPositiveText(getResources().getString(com.dratalin.lbsvideo.R.string.sure), v -> deleteItem(data))
        );
        dialogManager.createDialog(vm);
        dialogManager.show();
    }

    private void deleteItem(Map<String, String> data) {
        if (dialogManager != null) {
            dialogManager.cancel();
        }
        // Both branches send type, typeCode and commentId. Deleting a type 2 row also sends
        // replayId.
        int type = Tools.parseInt(data.get("type"));
        String commentId = data.get("commentId");
        String replayId = data.get("replayId");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", commentType);
        params.put("typeCode", commentTypeCode);
        params.put("commentId", commentId);
        switch (type) {
            case 1:
                postDeleteRequest(StringManager.API_DELETE_COMMENT, params, (isSuccess, msg) -> {
                    if (isSuccess) {
                        // Removes the comment and every following non-type-1 row (its replies, 911
                        // row and separator) up to the next comment. i never advances, because
                        // each removal shifts the next row into index i. Example: [C1, R1, R2,
                        // 911, 912, C2] deletes C1 at 0 and notifies 5 removed rows.
                        int position = dataList.indexOf(data);
                        int count = 1;
                        //删除后下一条回复移到当前位置
                        for (int i = position + 1; i < dataList.size(); ) {
                            Map<String, String> item = dataList.get(i);
                            if ("1".equals(item.get("type"))) {
                                break;
                            }
                            boolean removeSuccess = dataList.remove(item);
                            if (!removeSuccess) {
                                break;
                            }
                            count++;
                        }
                        if (count > 0 && dataList.remove(data)) {
                            adapter.notifyItemRangeRemoved(position, count);
                            if (position < dataList.size()) {
                                adapter.notifyItemRangeChanged(position, dataList.size() - position);
                            }
                        }
                    }
                });
                break;
            case 2:
                params.put("replayId", replayId);
                postDeleteRequest(StringManager.API_DELETE_REPLAY, params, (isSuccess, msg) -> {
                    if (isSuccess) {
                        // A single row is removed, and the rows after it are rebound so their
                        // positions stay correct.
                        int position = dataList.indexOf(data);
                        boolean removeSuccess = dataList.remove(data);
                        if (removeSuccess) {
                            adapter.notifyItemRemoved(position);
                            if (position < dataList.size()) {
                                adapter.notifyItemRangeChanged(position, dataList.size() - position);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * The request counts as successful only when the flag is at least 50 and the body's state
     * equals "2". A toast shows either way, and the callback receives the same result.
     */
    private void postDeleteRequest(String url, LinkedHashMap<String, String> params, ResultCallback callback) {
        ReqEncyptInternet.in().doPostEncypt(url, params, new InternetCallback() {

            @Override
            public void loaded(int flag, String url, Object returnObj) {
                boolean isSuccess = false;
                if (flag >= 50) {
                    Map<String, String> resultMap = StringManager.getFirstMap(returnObj);
                    isSuccess = "2".equals(resultMap.get("state"));
                }
                Toast.makeText(context, isSuccess ? com.dratalin.lbsvideo.R.string.delete_success : com.dratalin.lbsvideo.R.string.delete_failed, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onResult(isSuccess, "");
                }
            }
        });
    }


    private void sendComment(ReplayParam param,ResultCallback callback) {
        if (param == null){
            return;
        }
        // Validation runs on the decoded text. Empty text or more than 50 characters only shows a
        // toast, with no request sent and no callback invoked. Example: 51 decoded characters are
        // rejected.
        String commentText = Uri.decode(param.content);
        if (TextUtils.isEmpty(commentText)) {
            Toast.makeText(getContext(), com.dratalin.lbsvideo.R.string.comment_content_empty_hint, Toast.LENGTH_SHORT).show();
        } else if (commentText.length() > 50) {
            Toast.makeText(getContext(), com.dratalin.lbsvideo.R.string.comment_content_max_length_hint, Toast.LENGTH_SHORT).show();
        } else if (1 == param.replayType) {
            postComment(StringManager.API_ADD_COMMENT, param,callback);
        } else if (2 == param.replayType) {
            postComment(StringManager.API_ADD_REPLAY, param,callback);
        }
    }

    private void postComment(String url, ReplayParam param, ResultCallback callback) {
        // The request is sent only for the two add endpoints and a non-null param. A reply also
        // carries commentId, replayUserCode and, when present, replayId.
        if ((StringManager.API_ADD_COMMENT.equals(url) || StringManager.API_ADD_REPLAY.equals(url)) && param != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("typeCode", param.typeCode);
            params.put("type", param.type);
            params.put("authorUserCode", authorUserCode);
            params.put("content", param.content);
            if (StringManager.API_ADD_REPLAY.equals(url)) {
                params.put("commentId", param.commentId);
                if (!TextUtils.isEmpty(param.replayId)) {
                    params.put("replayId", param.replayId);
                }
                params.put("replayUserCode", param.replayUserCode);
            }
            ReqEncyptInternet.in().doPostEncypt(url, params, new InternetCallback() {
                @Override
                public void loaded(int flag, String msg, Object returnObj) {
                    boolean isSuccess = false;
                    if (flag >= 50) {
                        Map<String, String> resultMap = StringManager.getFirstMap(returnObj);
                        isSuccess = "2".equals(resultMap.get("state"));
                    }
                    // On success the placeholder row is inserted before the callback runs, then
                    // the draft and fake box are cleared. The toast reports the result either way.
                    if (isSuccess) {
                        onCommentSent(url);
                    }
                    if (callback !=null){
                        callback.onResult(isSuccess,"");
                    }
                    if (isSuccess) {
                        // onCommentSent builds the placeholder from replayParam, so the field may
                        // only be cleared after it. The callback runs after the placeholder is
                        // built, so anything it assigns to replayParam does not change it.
                        replayParam = null;
                        editText.setText("");
                    }
                    Toast.makeText(context, isSuccess ? com.dratalin.lbsvideo.R.string.comment_success : com.dratalin.lbsvideo.R.string.comment_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * A top-level comment on an empty list resets the cursor and reloads from the server instead
     * of inserting a placeholder, so the count then comes from the response. Replies and other
     * comments raise commentCount by one, but only while it is non-negative.
     */
    private void onCommentSent(String url) {
        if (StringManager.API_ADD_COMMENT.equals(url)) {
            if (dataList.isEmpty()) {
                pageCursor = "0";
                loadComments();
            } else {
                addFakeComment();
                if (commentCount >= 0) {
                    commentCount++;
                    setCommentCount(commentCount);
                }
            }
        } else if (StringManager.API_ADD_REPLAY.equals(url)) {
            addFakeReplay();
            if (commentCount >= 0) {
                commentCount++;
                setCommentCount(commentCount);
            }
        }
    }

    /**
     * Builds a local reply row marked fakeData "2", which loadMoreReplies removes once real
     * replies arrive. getInsertReplayPosition must run before the customer JSON is built, because
     * it sets replayToUserCode.
     */
    private void addFakeReplay() {
        Map<String, String> data = new HashMap<>();
        data.put("fakeData", "2");
        data.put("styleType", "2");
        data.put("type", "2");
        data.put("commentId", "");
        data.put("replayId", "");
        data.put("createTime", "刚刚");
        data.put("content", replayParam.content);
        data.put("nextIsMore", "2");
        data.put("isEnd", "2");
        data.put("isEndCurrent", "2");
        int insertPosition = getInsertReplayPosition();
        JSONObject customerObj = new JSONObject();
        JSONObject replayCustomerObj = new JSONObject();
        try {
            customerObj.put("userInfo", getUserInfoJson());
            JSONArray customerArr = new JSONArray();
            if (LoginManager.isUserMyself(authorUserCode)) {
                customerArr.put(getAuthorTagJson());
            }
            customerObj.put("tags", customerArr);
            data.put("customer", customerObj.toString());
            // replayCustomer is attached only when the reply target is someone other than the
            // comment's writer, meaning a reply to a reply. The author tag is added when that
            // target is the item's author.
            if (!TextUtils.isEmpty(replayToUserCode) && !replayToUserCode.equals(replayParam.replayUserCode)) {
                replayCustomerObj.put("userInfo", getReplayUserInfoJson());
                JSONArray replayCustomerArr = new JSONArray();
                if (TextUtils.equals(authorUserCode, replayParam.replayUserCode)) {
                    replayCustomerArr.put(getAuthorTagJson());
                }
                replayCustomerObj.put("tags", replayCustomerArr);
                data.put("replayCustomer", replayCustomerObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        putSubType(data);
        // Nothing is inserted when no position was found, which is the -1 case.
        if (insertPosition >= 0) {
            dataList.add(insertPosition, data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the type 1 row whose commentId matches the draft. From that row on, it writes
     * replayCount + 1 into each row until the first 911 or 912 row, raises that row's totalCount
     * and returns its index. Example: [C(2), R1, R2, 911(5), 912] writes 3 into the first four
     * rows, sets totalCount to 6, flags R2 and returns 3.
     */
    private int getInsertReplayPosition() {
        int size = dataList.size();
        int replayCount = 0;
        int i;
        for (i = 0; i < size; i++) {
            Map<String, String> item = dataList.get(i);
            if (TextUtils.equals(item.get("commentId"), replayParam.commentId) && TextUtils.equals(item.get("type"), String.valueOf(1))) {
                replayCount = Tools.parseInt(item.get("replayCount")) + 1;
                Map<String, String> customer = StringManager.getFirstMap(item.get("customer"));
                Map<String, String> userInfo = StringManager.getFirstMap(customer.get("userInfo"));
                replayToUserCode = userInfo.get("userCode");
            }
            if (replayCount != 0) {
                item.put("replayCount", String.valueOf(replayCount));
            }
            if (replayCount != 0 && (TextUtils.equals(item.get("type"), String.valueOf(911)) || TextUtils.equals(item.get("type"), String.valueOf(912)))) {
                int totalreplayCount = Tools.parseInt(item.get("totalCount"));
                item.put("totalCount", String.valueOf(totalreplayCount + 1));
                break;
            }
        }
        //未找到插入位置
        if (i >= size) {
            i = -1;
        }
        // The row just above the insert point stops being the group end, because the placeholder
        // now follows it.
        if (i - 1 >= 0) {
            Map<String, String> latest = dataList.get(i - 1);
            latest.put("nextIsMore", "1");
            latest.put("isEndCurrent", "1");
        }
        adapter.notifyDataSetChanged();
        return i;
    }

    /**
     * The placeholder has an empty commentId and a separator beneath it. Inserting the separator
     * at 0 and then the row at 0 gives [placeholder, 912, existing rows].
     */
    private void addFakeComment() {
        Log.i("jdoe", "addFakeCommentData: " + replayParam.toString());
        Map<String, String> data = new HashMap<>();
        data.put("styleType", "1");
        data.put("type", "1");
        data.put("commentId", "");
        data.put("createTime", "刚刚");
        data.put("content", replayParam.content);
        data.put("floor_num", "");
        data.put("replayCount", "0");
        JSONObject customerObj = new JSONObject();
        try {
            customerObj.put("userInfo", getUserInfoJson());
            JSONArray customerArr = new JSONArray();
            if (LoginManager.isUserMyself(authorUserCode)) {
                customerArr.put(getAuthorTagJson());
            }
            customerObj.put("tags", customerArr);
            data.put("customer", customerObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        putSubType(data);
        data.put("isCurrentEnd", "2");
        addTopLineItem();
        dataList.add(0, data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the placeholder's user info from the logged-in user held by LoginManager.
     */
    private JSONObject getUserInfoJson() throws JSONException {
        JSONObject userInfoObj = new JSONObject();
        userInfoObj.put("userCode", LoginManager.user.getUserCode());
        userInfoObj.put("nickName", LoginManager.user.getNickName());
        userInfoObj.put("img", LoginManager.user.getImg());
        userInfoObj.put("clickUrl", LoginManager.user.getClickUrl());
        userInfoObj.put("tel", LoginManager.user.getTel());
        return userInfoObj;
    }

    /**
     * The reply target has only a code and nickname, so its click url is built from the code.
     */
    private JSONObject getReplayUserInfoJson() throws JSONException {
        JSONObject userInfoObj = new JSONObject();
        userInfoObj.put("userCode", replayParam.replayUserCode);
        userInfoObj.put("nickName", replayParam.replayNickName);
        userInfoObj.put("clickUrl", "friendHome.app?userCode=" + replayParam.replayUserCode);
        return userInfoObj;
    }

    private JSONObject getAuthorTagJson() throws JSONException {
        JSONObject tagObj = new JSONObject();
        tagObj.put("text", "作者");
        tagObj.put("style", "1");
        return tagObj;
    }

    /**
     * Starts the first page once; a later call does nothing until setParams clears dataRequested.
     */
    public void initData() {
        if (!dataRequested) {
            dataRequested = true;
            loadComments();
        }
    }

    /**
     * 获取评论数据
     */
    private void loadComments() {
        // Nothing loads before initData or after paging has ended.
        if (!dataRequested || "-1".equals(pageCursor)) {
            return;
        }
        synchronized (CommentList.class) {
            loadManager.changeMoreBtn(50, -1, -1, 2, false);
            // pageCursor travels as the commentId query value, so each page starts after the last
            // comment of the previous page.
            String url = StringManager.API_COMMENT_LIST + "?type=" + commentType + "&typeCode=" + commentTypeCode + "&commentId=" + pageCursor;
            ReqEncyptInternet.in().doGetEncypt(url, new InternetCallback() {

                @Override
                public void loaded(int flag, String url, Object returnObj) {
                    // isFirstLoading is read before the cursor is overwritten. Setting "-1" first
                    // means that a failed request, or a page without comments, ends paging.
                    boolean isFirstLoading = TextUtils.equals("0", pageCursor);
                    pageCursor = "-1";
                    int size = -1;
                    if (flag >= 50) {
                        Map<String, String> resultMap = StringManager.getFirstMap(returnObj);
                        Map<String, String> infoMap = StringManager.getFirstMap(resultMap.get("info"));
                        commentCount = Tools.parseInt(infoMap.get("commentNum"));
                        // A negative count shows the raw server value after "评论 " instead of the
                        // formatted resource label.
                        if (commentCount < 0) {
                            setCommentCountStr("评论 " + infoMap.get("commentNum"));
                        } else {
                            setCommentCount(commentCount);
                        }
                        List<Map<String, String>> list = StringManager.getListMapByJson(resultMap.get("list"));
                        size = list.size();
                        int replyCount = 0;
                        int totalReplyCount = 0;
                        int listSize = list.size();
                        // Every row from this response gets isFold "1", which the collapse walk in
                        // the hide callback treats as a boundary that must stay visible.
                        for (int i = 0; i < listSize; i++) {
                            Map<String, String> data = list.get(i);
                            data.put("isFold", "1");
                            String type = data.get("type");
                            if (String.valueOf(1).equals(type)) {
                                replyCount = 0;
                                totalReplyCount = Tools.parseInt(data.get("replayCount"));
                                pageCursor = data.get("commentId");
                                putSubType(data);
                                data.put("isCurrentEnd", "1");
                                dataList.add(data);
                                // A comment followed by another comment, or by the end of the
                                // page, has no replies here, so it closes its group with a
                                // separator right away.
                                if (isLastOfGroup(list,i,listSize)) {
                                    data.put("isCurrentEnd", "2");
                                    replyCount = 0;
                                    addLineItem();
                                }
                            } else if (String.valueOf(2).equals(type)) {
                                boolean isEnd = isLastOfGroup(list,i,listSize);
                                data.put("isEnd", isEnd ? "2" : "1");
                                ++replyCount;
                                putSubType(data);
                                data.put("nextIsMore", "1");
                                dataList.add(data);
                                if (isEnd) {
                                    data.put("isEndCurrent", "2");
                                    // When the server reports more replies than this page
                                    // delivered, a 911 row is added. Example: replayCount 10 with
                                    // 3 replies delivered adds "查看7条回复" with totalCount 10 and
                                    // currentCount 3, followed by a separator.
                                    if (totalReplyCount > replyCount) {
                                        data.put("nextIsMore", "2");
                                        data.put("fristReplayId", data.get("replayId"));
                                        addMoreReplayItem(replyCount, totalReplyCount, data);
                                    }
                                    addLineItem();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The pinned header is requested only for the first page, and only when that
                    // page has more than two rows.
                    if (isFirstLoading && size > 2) {
                        loadCurrentReplay(currentType, currentTypeId);
                    }
                    // The header tip can run only once both loads are done, so whichever load
                    // finishes second starts it.
                    if (!commentsLoaded) {
                        commentsLoaded = true;
                        tryShowTip();
                    }

                    if (dataList.isEmpty()) {
                        setCommentCount(0);
                    }
                    recyclerView.setVisibility(dataList.isEmpty() ? GONE : VISIBLE);
                    emptyView.setVisibility(dataList.isEmpty() ? VISIBLE : GONE);
                    // size stays -1 on failure. LoadManager receives the flag and the row count to
                    // update its load-more state.
                    loadManager.changeMoreBtn(flag, LoadManager.DEFAULT_PAGE_SIZE, size, 2, dataList.isEmpty());
                }
            });
        }
    }

    /**
     * Stamps the item's type and code onto a row, since the adapter gets only the row maps.
     */
    private void putSubType(Map<String, String> data) {
        data.put("subType", commentType);
        data.put("subTypeCode", commentTypeCode);
    }

    @SuppressLint("SetTextI18n")
    private void setCommentCount(int count) {
        commentCount = count;
        if (count >= 0) {
            commentCountText = getContext().getResources().getString(com.dratalin.lbsvideo.R.string.comment) + " " + count;
            setCommentCountStr(commentCountText);
        }
    }

    private void setCommentCountStr(String text) {
        commentCountText = text;
        commentCountView.setTextColor(Color.parseColor("#666666"));
        commentCountView.setText(commentCountText);
        // The header's count is updated only while current-comment params are set.
        // loadCurrentReplay clears them after its response.
        if (commentHeader != null && !TextUtils.isEmpty(currentType) && !TextUtils.isEmpty(currentTypeId)) {
            commentHeader.setComentCount(commentCountText);
        }
    }

    /**
     * startReplayId keeps the first cursor, so a collapse can rewind replayId to it.
     */
    private void addMoreReplayItem(int count, int totalReplayCount, Map<String, String> data) {
        Map<String, String> more = new HashMap<>();
        more.put("type", String.valueOf(911));
        more.put("isEnable", "2");
        more.put("commentId", data.get("commentId"));
        more.put("startReplayId", data.get("replayId"));
        more.put("replayId", data.get("replayId"));
        more.put("isShow", "1");
        more.put("surplus", "查看" + (totalReplayCount - count) + "条回复");
        more.put("totalCount", String.valueOf(totalReplayCount));
        more.put("currentCount", String.valueOf(count));
        dataList.add(more);
    }

    private void addLineItem() {
        Map<String, String> more = new HashMap<>();
        more.put("type", String.valueOf(912));
        dataList.add(more);
    }

    private void addTopLineItem() {
        Map<String, String> more = new HashMap<>();
        more.put("type", String.valueOf(912));
        dataList.add(0, more);
    }

    /**
     * Returns true at the end of the page or when the next row is a type 1 comment, so a reply
     * group closes before the next comment.
     */
    private boolean isLastOfGroup(List<Map<String, String>> list,int position,int size) {
        Map<String, String> next = null;
        int index = position + 1;
        if (index < size) {
            next = list.get(index);
        }
        return next == null || String.valueOf(1).equals(next.get("type"));
    }

    /**
     * 获取评论头数据
     */
    private void loadCurrentReplay(String type, String typeId) {
        // Without a current target, the title just shows the count text.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(typeId)) {
            commentCountView.setTextColor(Color.parseColor("#666666"));
            commentCountView.setText(commentCountText);
            return;
        }
        String url = StringManager.API_CURRENT_COMMENT + "?type=" + type + "&typeId=" + typeId;
        ReqEncyptInternet.in().doGetEncypt(url, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                if (flag >= 50) {
                    Map<String, String> resultMap = StringManager.getFirstMap(returnObj);
                    List<Map<String, String>> list = StringManager.getListMapByJson(resultMap.get("list"));
                    // The first entry fills the header. An optional second entry is attached as a
                    // reply and marked as the end of its group. The title switches to "当前评论" in
                    // yellow, and the scroll listener switches it back.
                    if (list.isEmpty()) {
                        commentHeader.setVisibility(GONE);
                    } else {
                        addScrollListenerOnce();
                        commentCountView.setText("当前评论");
                        commentCountView.setTextColor(Color.parseColor("#FFDA44"));
                        putSubType(list.get(0));
                        commentHeader.setReplayData(list.get(0));
                        if (list.size() > 1) {
                            Map<String, String> data = list.get(1);
                            data.put("isEnd", "2");
                            data.put("isEndCurrent", "2");
                            data.put("nextIsMore", "1");
                            putSubType(data);
                            commentHeader.setReplayOrigalData(data);
                        }
                        commentHeader.setVisibility(VISIBLE);
                        headerLoaded = true;
                        tryShowTip();
                    }
                    // Params are cleared and headerLoaded is set after any successful response, so
                    // this lookup happens once. A failed request leaves headerLoaded false.
                    clearCurrentParams();
                    headerLoaded = true;
                }
            }
        });
    }

    private void tryShowTip() {
        if (headerLoaded && commentsLoaded) {
            // The 500 ms delay runs the header tip after the rows have had time to lay out.
            postDelayed(() -> {
                commentHeader.executeTipAnimation();
            }, 500);
        }
    }

    boolean scrollListenerAdded;

    /**
     * Guards against adding the same listener twice if the header loads again.
     */
    private void addScrollListenerOnce() {
        if (!scrollListenerAdded) {
            scrollListenerAdded = true;
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Once the header's count text scrolls up to the panel top plus 35dp, the title shows the
     * count; while it sits lower, the title shows "当前评论". The panel is bottom-aligned at three
     * quarters of the window height, so heightPixels/4 marks its top. Example: 2000 px gives 500
     * px plus dp_35.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (commentHeader != null) {
                TextView commentCount = commentHeader.getCommentCount();
                if (commentCount != null && !TextUtils.isEmpty(commentCount.getText().toString())) {
                    int[] location = new int[2];
                    commentCount.getLocationOnScreen(location);
                    DisplayMetrics displayMetrics = ToolsDevice.getWindowPx(getContext());
                    int diff = displayMetrics.heightPixels / 4 + Tools.getDimen(getContext(), R.dimen.dp_35);
                    if (location[1] <= diff) {
                        CommentList.this.commentCountView.setTextColor(Color.parseColor("#666666"));
                        CommentList.this.commentCountView.setText(commentCountText);
                    } else {
                        CommentList.this.commentCountView.setTextColor(Color.parseColor("#FFDA44"));
                        CommentList.this.commentCountView.setText("当前评论");
                    }
                }
            }
        }

    };



    /**
     * 监听是否点击返回键.
     *
     * @return Boolean true表示已经处理点击事件. false表示没有处理点击事件
     */
    public boolean onBackPressed() {
        boolean isShowing = false;
        if (commentBarDialog.isShowing()) {
            commentBarDialog.dismiss();
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Both style helpers return the state they apply, which updateSendButtonState stores.
     */
    public boolean activeSendButton() {
        sendButton.setBackgroundResource(com.dratalin.lbsvideo.R.drawable.bg_comment_send_light_active);
        sendButton.setTextColor(getContext().getResources().getColor(com.dratalin.lbsvideo.R.color.text_comment_light_active));
        return true;
    }

    public boolean deactiveSendButton() {
        sendButton.setBackgroundResource(com.dratalin.lbsvideo.R.drawable.bg_comment_send_dark);
        sendButton.setTextColor(getContext().getResources().getColor(com.dratalin.lbsvideo.R.color.text_comment_dark));
        return false;
    }

    /**
     * Clears the rows, the draft and the header but leaves paging untouched; setParams resets
     * paging.
     */
    public void resetUI() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(GONE);
        commentBarDialog.resetUI();
        replayParam = null;
        editText.setText("");
        editText.setHint(com.dratalin.lbsvideo.R.string.comment_hint);
        deactiveSendButton();
        commentHeader.reset();
    }

    /**
     * Rebinds the view to another item and resets paging, so the next initData fetches from the
     * first page. Existing rows stay until resetUI.
     */
    public void setParams(String commentType, String typeCode, String authorUserCode, String out) {
        this.commentType = commentType;
        this.commentTypeCode = typeCode;
        this.authorUserCode = authorUserCode;
        extraParam = out;
        resetState();
    }

    private void resetState(){
        pageCursor = "0";
        dataRequested = false;
        headerLoaded = false;
        commentsLoaded = false;
    }

    /**
     * Must be set before the first page arrives for the pinned header to be fetched;
     * loadCurrentReplay clears it after use.
     */
    public void setCurrentParams(String currentType, String currentTypeId) {
        this.currentType = currentType;
        this.currentTypeId = currentTypeId;
    }

    private void clearCurrentParams() {
        setCurrentParams("", "");
    }

    public void setOnClickCloseListener(OnClickListener listener) {
        // A null listener leaves the current handlers in place. Otherwise taps on the root outside
        // the panel, and on the close button, both invoke it.
        if (listener != null) {
            setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
                @Override
                public void onClicked(View m) {
                    listener.onClick(m);
                }
            });
            if (closeButton != null) {
                closeButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
                    @Override
                    public void onClicked(View m) {
                        listener.onClick(m);
                    }
                });
            }
        }
    }

    /**
     * Opens phone login and returns true when nobody is logged in, so callers stop before touching
     * the draft.
     */
    private boolean redirectToLoginIfNeeded(){
        if (!LoginManager.isLoginUser()){
            getContext().startActivity(new Intent(getContext(), UserLoginPhoneActivity.class));
            return true;
        }
        return false;
    }

    /**
     * May be negative, in which case the label holds the raw server value instead of a number.
     */
    public int getCommentCount() {
        return commentCount;
    }
}
