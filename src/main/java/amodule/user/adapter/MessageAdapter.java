/*
 * Binds message rows. Each row is a map whose userInfo and data entries hold JSON, parsed into the
 * sender's details and the message content. A row shows the avatar, an @nickname followed by the
 * message title, an optional picture, text, time and a strip of icons, and its background depends
 * on the read state. Taps on the avatar or the nickname open the sender's clickUrl, while taps on
 * the title or the text are passed on to the whole row through performClick.
 */
package amodule.user.adapter;

import acore.interfaces.OnClickListenerStat;
import acore.logic.AppCommon;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.TextViewShow;
import acore.widget.multifunction.ContentBuilder;
import acore.widget.multifunction.view.MultifunctionTextView;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.user.view.IconLayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCImageView;
import com.norletix.R;

import java.util.List;
import java.util.Map;

import xh.basic.internet.img.transformation.RoundTransformation;

public class MessageAdapter extends RvBaseAdapter<Map<String, String>> {

    /**
     * Values of a row's state entry; only STATE_READ changes the look, and every other value, null
     * included, gets the unread background.
     */
    public static final String STATE_FIRST = "1";
    public static final String STATE_SECOND = "2";
    public static final String STATE_READ = "3";

    /**
     * These initializers run after the super constructor returns, so they read context as it
     * stands after construction; avatarRadius rounds the message picture.
     */
    private int avatarSize = Tools.getDimen(context, R.dimen.dp_40);
    private int avatarRadius = Tools.getDimen(context, R.dimen.dp_3);

    public MessageAdapter(Context context, @Nullable List<Map<String, String>> dataList) {
        super(context, dataList);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(com.dratalin.lbsvideo.R.layout.item_message, parent, false);
        return new RvBaseViewHolder(view) {
            @Override
            public void bindData(int position, @Nullable Object data) {
                bindMessage(position, (Map<String, String>) data);
            }

            private void bindMessage(final int position, @Nullable Map<String, String> data) {
                if (data == null) {
                    // Null rows are hidden, and bound rows are made visible again at the end
                    // because holders are reused.
                    itemView.setVisibility(View.GONE);
                } else {
                    // Each nested entry is a JSON string parsed to its first map, so the fields
                    // below come from userInfo or data, not from the row map itself.
                    Map<String, String> userInfo = StringManager.getFirstMap(data.get("userInfo"));
                    Map<String, String> content = StringManager.getFirstMap(data.get("data"));
                    final String state = data.get("state");

                    itemView.setBackgroundResource(STATE_READ.equals(state) ? com.dratalin.lbsvideo.R.color.message_read : com.dratalin.lbsvideo.R.color.message_unread);
                    final View.OnClickListener clickListener = v -> AppCommon.openUrl(userInfo.get("clickUrl"));
                    // Forwards a tap to the row, so parts that set their own listener still
                    // trigger whatever the row does when tapped.
                    final View.OnClickListener clickListener1 = v -> itemView.performClick();

                    // 用户图像
                    String userUrl = userInfo.get("img");
                    RCImageView ivUser = findViewById(com.dratalin.lbsvideo.R.id.icon_user);
                    ivUser.setOnClickListener(clickListener);
                    // Any Exception or Error from the image load is swallowed, leaving the avatar
                    // unset while the rest of the row still binds.
                    try {
                        Glide.with((Context) MessageAdapter.this.context).load(userUrl).into(ivUser);
                    } catch (Exception ignored) {
                    } catch (Error e) {
                    }


                    // 用户昵称 + 引言
                    TextViewShow tvTitle = findViewById(com.dratalin.lbsvideo.R.id.tv_title);
                    tvTitle.setClickable(false);
                    String nickName = userInfo.get("nickName");
                    MultifunctionTextView.MultifunctionText multiText = new MultifunctionTextView.MultifunctionText();
                    // The @nickname part gets its own click listener that opens the sender's page;
                    // the title after it is plain text with no style.
                    ContentBuilder cb = new ContentBuilder(MessageAdapter.this.context, "@" + nickName);
                    cb.setClickListener(clickListener);
                    multiText.addStyle(cb.getText(), cb.build());
                    multiText.addStyle(" " + content.get("title"), null);
                    tvTitle.setText(multiText);
                    tvTitle.setOnClickListener(new OnClickListenerStat(MessageAdapter.this.context, null, null) {
                        @Override
                        public void onClicked(View v) {
                            clickListener1.onClick(v);
                        }
                    });

                    // 配图
                    final String image = content.get("img");
                    ImageView ivImage = findViewById(com.xh.dialog.R.id.image);
                    // The picture is loaded with the rounded-corner transformation at
                    // avatarRadius.
                    Glide.with((Context) MessageAdapter.this.context).load(image).bitmapTransform(new RoundTransformation(MessageAdapter.this.context, avatarRadius)).into(ivImage);

                    // 记录文案
                    String text = content.get("content");
                    TextViewShow tvContent = findViewById(com.dratalin.lbsvideo.R.id.tv_content);
                    tvContent.setText(text);
                    // An empty or missing content string hides the text view so it takes no space.
                    tvContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                    tvContent.setOnClickListener(new OnClickListenerStat(MessageAdapter.this.context, null, null) {
                        @Override
                        public void onClicked(View v) {
                            clickListener1.onClick(v);
                        }
                    });

                    // 时间
                    TextView tvTime = findViewById(com.dratalin.lbsvideo.R.id.tv_time);
                    tvTime.setText(content.get("time"));

                    // 图标
                    String iconStr = content.get("icons");
                    // The icons entry is itself a JSON list; a null or empty result hides the icon
                    // strip instead of binding it.
                    List<Map<String, String>> icons = StringManager.getListMapByJson(iconStr);
                    IconLayout iconLayout = findViewById(com.dratalin.lbsvideo.R.id.icons_layout);
                    if (icons == null || icons.isEmpty()) {
                        iconLayout.setVisibility(View.GONE);
                    } else {
                        iconLayout.setData(icons);
                        iconLayout.setVisibility(View.VISIBLE);
                    }

                    itemView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout.
        return 0;
    }
}
