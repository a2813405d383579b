/*
 * Renders one reply under a comment as a single rich-text line. The line holds the author name and
 * tags, optionally the reply phrase plus the replied-to user and tags, then a colon, clickable
 * content and the time. setData assembles these segments in that order into a reused
 * MultifunctionText and sets bottom padding and the trailing left line from the map's end flags.
 * It hides the row for null or empty data. Tapping the content sends a ReplayParam through
 * dispatchReplayClick unless the author is the logged-in user.
 */
package amodule.home.view.comment.item;

import acore.logic.AppCommon;
import acore.logic.LoginManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.TextViewShow;
import acore.widget.multifunction.view.MultifunctionTextView.MultifunctionText;

import amodule.home.params.ReplayParam;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.annimon.stream.Stream;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单个评论中回复列表的视图，用于评论中的内容
 * */

public class ItemReplay extends ItemBaseComment {

    private static final int itemLayoutId = R.layout.item_replay;

    private RelativeLayout contentLayout;
    private TextViewShow replayText;

    private Map<String, String> commentData;
    private Map<String, String> userInfo;
    private Map<String, String> replyUserInfo;

    private MultifunctionText contentText = new MultifunctionText();

    public ItemReplay(Context context) {
        super(context, itemLayoutId);
        initViews();
    }

    public ItemReplay(Context context, AttributeSet attrs) {
        super(context, attrs, itemLayoutId);
        initViews();
    }

    public ItemReplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, itemLayoutId);
        initViews();
    }

    private void initViews() {
        replayText = (TextViewShow) findViewById(R.id.text_replay);
        contentLayout = (RelativeLayout) findViewById(R.id.text_replay_layout2);
    }

    @Override
    public void setData(Map<String, String> data) {
        // The single contentText field is reused on every bind, so it is reset before any segment
        // is added, including when the data is null.
        contentText.cleanConfig();

        this.commentData = data;
        if (data != null && !data.isEmpty()) {

            //结尾处理
            boolean nextIsShowMore = "2".equals(data.get("nextIsMore"));// 是否显示了更多
            boolean isEnd = "2".equals(data.get("isEndCurrent"));   //结尾
            // Bottom padding of dp_7 applies only when this is the last reply and no more-control
            // follows; for example, isEndCurrent "2" with nextIsMore "2" gets 0.
            contentLayout.setPadding(0,0,0,!nextIsShowMore && isEnd ? Tools.getDimen(getContext(), com.norletix.R.dimen.dp_7):0);

            //是最后一条或后面显示了更多时显示最下面的线条，否则不显示
            findViewById(R.id.left_line_end).setVisibility(isEnd || nextIsShowMore?VISIBLE:GONE);

            /****** 作者处理 ****/
            Map<String, String> author = StringManager.getFirstMap(data.get("customer"));
            userInfo = StringManager.getFirstMap(author.get("userInfo"));
            List<Map<String, String>> authTags = StringManager.getListMapByJson(author.get("tags"));
            // A space follows the nickname only when author tags come after it.
            String authorText = userInfo.get("nickName") + (authTags.isEmpty()? "" : " ");
            addAuthorWithClick(contentText, authorText,(view) -> AppCommon.openUrl(userInfo.get("clickUrl")));
            Stream.of(authTags).forEach(tagMap -> addAuthorTag(contentText,tagMap.get("style"),tagMap.get("text")));

            /**** 回复数据处理 *****/
            Map<String, String> replyAuthor = StringManager.getFirstMap(data.get("replayCustomer"));
            replyUserInfo = StringManager.getFirstMap(replyAuthor.get("userInfo"));
            List<Map<String, String>> replyAuthorTags = new ArrayList<>();
            // The reply-to part is added only when the replayCustomer entry yields user info;
            // otherwise the line goes straight from the author to the colon.
            if(!replyUserInfo.isEmpty()){ //如果存在回复信息的作者信息
                addReplay(contentText," 回复");
                replyAuthorTags = StringManager.getListMapByJson(replyAuthor.get("tags"));
                String replayAuthorText = replyUserInfo.get("nickName") + (replyAuthorTags.isEmpty() ? "" : " ");
                addAuthorWithClick(contentText, replayAuthorText,(view) -> AppCommon.openUrl(replyUserInfo.get("clickUrl")));
                Stream.of(replyAuthorTags).forEach(tagMap -> addAuthorTag(contentText,tagMap.get("style"),tagMap.get("text")));
            }

            /**** 内容数据处理 ****/
            addAuthor(contentText, (replyAuthorTags.isEmpty() ? "" : " ") + ": ");
            // The colon segment just before this is styled as an author segment and gets a leading
            // space only when reply tags precede it; the content segment carries the reply click.
            addContent(contentText, data.get("content"),(view) -> {
                // userInfo and commentData are read at tap time, so the parameter reflects the
                // latest bind.
                if (!LoginManager.isUserMyself(userInfo.get("userCode"))) {
                    ReplayParam replayParam = new ReplayParam(commentData.get("subType"), commentData.get("subTypeCode"),
                            2, commentData.get("commentId"), commentData.get("replayId"), "");
                    replayParam.setreplayName(userInfo.get("nickName"));
                    replayParam.setreplayUserCode(userInfo.get("userCode"));
                    dispatchReplayClick(replayParam);
                }
            });
            // The leading space separates the time from the content before it.
            addTime(contentText," " + data.get("createTime"));

            replayText.setText(contentText);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener onLongClickListener) {
        super.setOnLongClickListener(onLongClickListener);
        // Long presses on the text go to the same listener as long presses on the row.
        replayText.setLongClickListener(onLongClickListener);
    }
}
