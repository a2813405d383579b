/*
 * Renders one comment row, made of an avatar, a rich-text name line, the comment text and its
 * time, all bound from a string map in setData. The map's "customer" entry supplies the user info.
 * The type and styleType keys choose between a normal style, which follows the name with author
 * tags, and a message style, which follows it with a fixed reply phrase. Tapping the row or its
 * text builds a ReplayParam from the stored map and sends it up through dispatchReplayClick,
 * unless the commenter is the logged-in user.
 */
package amodule.home.view.comment.item;

import acore.interfaces.OnClickListenerStat;
import acore.logic.AppCommon;
import acore.logic.LoginManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.TextViewShow;
import acore.widget.multifunction.view.MultifunctionTextView.MultifunctionText;

import amodule.home.params.ReplayParam;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCImageView;
import com.dratalin.lbsvideo.R;

import java.util.List;
import java.util.Map;

/**
 * 单个评论项目视图
 */

public class ItemComment extends ItemBaseComment {

    private static final int itemLayoutId = R.layout.item_comment;

    private RCImageView userHeader;
    private TextView timeView;
    private TextViewShow userNameView;
    private TextViewShow commentContentView;

    private boolean isNormalStyle = false;

    private Map<String, String> commentData;
    private Map<String, String> userInfo;

    public ItemComment(Context context) {
        super(context, itemLayoutId);
        initViews();
    }

    public ItemComment(Context context, AttributeSet attrs) {
        super(context, attrs, itemLayoutId);
        initViews();
    }

    public ItemComment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, itemLayoutId);
        initViews();
    }

    private void initViews() {
        userHeader = (RCImageView) findViewById(R.id.image_userheader);
        timeView = (TextView) findViewById(com.norletix.R.id.time);
        userNameView = (TextViewShow) findViewById(R.id.text_user_name);
        commentContentView = (TextViewShow) findViewById(R.id.text_comment_conetnet);
    }

    @Override
    public void setData(Map<String, String> data) {
        // The map is stored even when null or empty because the click listeners read commentData
        // and userInfo at tap time, not at bind time.
        this.commentData = data;

        if (data != null && !data.isEmpty()) {

            //styleType 1为正常样式，2为消息样式，
            String type = data.get("type");
            String styleType = data.get("styleType");
            // Normal style needs both keys equal to "1": styleType "1" with type "1" is normal,
            // while styleType "1" with type "2", or styleType "2", falls to the message style.
            isNormalStyle = "1".equals(styleType) && TextUtils.equals(styleType,type);

            if(isNormalStyle){
                setNormalCustomerData(StringManager.getFirstMap(data.get("customer")));
            }else{
                setMessageCustomerData(StringManager.getFirstMap(data.get("customer")));
            }

            setCommentData(data.get("content"));

            setTextViewData(timeView, data.get("createTime"));

            // Only isCurrentEnd "2" adds the dp_4 bottom padding; any other value sets it back to
            // 0, so padding from an earlier binding does not linger.
            int paddingBottom = "2".equals(data.get("isCurrentEnd")) ?  Tools.getDimen(getContext(), com.norletix.R.dimen.dp_4):0;
            commentContentView.setPadding(0,0,0,paddingBottom);

            //显示当前项目
            setVisibility(VISIBLE);
        }else{
            //不显示当前项目
            setVisibility(GONE);
        }
    }

    //消息样式
    private void setMessageCustomerData(Map<String, String> customer) {
        if (customer != null && !customer.isEmpty()) {
            userInfo = StringManager.getFirstMap(customer.get("userInfo"));
            setUserImage(userInfo);

            MultifunctionText userNameText = new MultifunctionText();

            String userName = userInfo.get("nickName");
            if(TextUtils.isEmpty(userName)){
                // INVISIBLE, not GONE, keeps the name line's space when the nickname is missing.
                userNameView.setVisibility(INVISIBLE);
            }else{
                // The trailing space separates the clickable name from the reply phrase that
                // addReplay appends after it.
                addAuthorWithClick(userNameText, userName + " ",(view) -> AppCommon.openUrl(userInfo.get("clickUrl")));
                addReplay(userNameText,"回复了你");

                userNameView.setText(userNameText);
                userNameView.setVisibility(VISIBLE);
            }
        }
    }

    //正常样式
    private void setNormalCustomerData(Map<String, String> customer) {
        if (customer != null && !customer.isEmpty()) {
            userInfo = StringManager.getFirstMap(customer.get("userInfo"));
            setUserImage(userInfo);
            List<Map<String, String>> tags = StringManager.getListMapByJson(customer.get("tags"));
            setUserNameWithTags(userInfo, tags);
        }
    }

    //显示用户头像
    private void setUserImage(Map<String, String> userInfo) {
        //头像
        String imgUrl = userInfo.get("img");
        // The same round drawable is shown while loading and on a load error.
        Glide.with(getContext()).load(imgUrl).placeholder(R.drawable.bg_round_user_icon)
                .error(R.drawable.bg_round_user_icon)
                .into(userHeader);
        userHeader.setOnClickListener((view) -> AppCommon.openUrl(userInfo.get("clickUrl")));
    }

    //显示用户名称及后面跟的tag
    private void setUserNameWithTags(Map<String, String> userInfo, List<Map<String, String>> tags){
        MultifunctionText userNameText = new MultifunctionText();

        String nick = userInfo.get("nickName");
        if(TextUtils.isEmpty(nick)){
            userNameView.setVisibility(INVISIBLE);
        }else{
            // A space is appended only when tags follow: a nickname with one tag gives name,
            // space, tag, and with no tags the name ends flush.
            addAuthorWithClick(userNameText, nick + (tags.isEmpty()?"":" "), (view) -> AppCommon.openUrl(userInfo.get("clickUrl")));
            Stream.of(tags).forEach(tag -> addAuthorTag(userNameText,tag.get("style"),tag.get("text")));

            userNameView.setText(userNameText);
            userNameView.setVisibility(VISIBLE);
        }
    }

    //显示评价消息
    private void setCommentData(String text) {
        setTextViewData(commentContentView,text);
        // Two separate listeners with the same logic go on the text and on the whole row, so a tap
        // on either starts a reply.
        commentContentView.setOnClickListener(createCommentClickListener(null,null));
        setOnClickListener(createCommentClickListener(null,null));
    }

    private OnClickListenerStat createCommentClickListener(View view,String value){
        return new OnClickListenerStat(context, view, value) {
            @Override
            public void onClicked(View v) {
                // Taps on the current user's own comment do nothing; otherwise the ids come from
                // the stored comment map, and the name and code come from userInfo.
                if (!LoginManager.isUserMyself(userInfo.get("userCode"))) {
                    ReplayParam replayParam = new ReplayParam(commentData.get("subType"), commentData.get("subTypeCode"),
                            2, commentData.get("commentId"), commentData.get("replayId"), "");
                    replayParam.setreplayName(userInfo.get("nickName"));
                    replayParam.setreplayUserCode(userInfo.get("userCode"));

                    dispatchReplayClick(replayParam);
                }
            }
        };
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener onLongClickListener) {
        super.setOnLongClickListener(onLongClickListener);
        // Forwarding to the content text makes a long press on the text reach the same listener as
        // a long press on the row.
        commentContentView.setLongClickListener(onLongClickListener);
    }
}
