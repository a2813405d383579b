/*
 * Binds each fan or follower row from a string map: avatar, nickname, info text and a
 * FollowButton. Tapping the avatar or the row layout opens the user's clickUrl. Tapping the button
 * sends a follow request through followUser, whose network callback reports back to the row.
 * updateFollowState then writes the server's state to the button and into the row map.
 */
package amodule.user.adapter;

import acore.logic.AppCommon;
import acore.override.interfaces.ResultCallback;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.home.view.VideoDescItemView;
import amodule.user.view.FollowButton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import obtarel.basic.InternetCallback;

import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCImageView;
import com.dratalin.lbsvideo.R;

import java.util.List;
import java.util.Map;

public class FanFollowerAdapter extends RvBaseAdapter<Map<String, String>> {
    public FanFollowerAdapter(Context context, @Nullable List<Map<String, String>> dataList) {
        super(context, dataList);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_fan_follower_layout, parent, false);
        return new RvBaseViewHolder(view) {
            @Override
            public void bindData(int position, @Nullable Object data) {
                bindUser(position, (Map<String, String>) data);
            }

            public void bindUser(int position, @Nullable final Map<String, String> data) {
                if (data == null) {
                    // A null row is hidden rather than bound; the non-null branch makes it visible
                    // again because holders are reused.
                    setItemVisibility(View.GONE);
                } else {
                    final LinearLayout layout = view.findViewById(R.id.layout);
                    final RCImageView ivIcon = findViewById(com.norletix.R.id.icon);
                    Glide.with(FanFollowerAdapter.this.getContext())
                            .load(data.get("img"))
                            .placeholder(R.drawable.bg_round_user_icon)
                            .into(ivIcon);
                    final View.OnClickListener onClickListener = v -> AppCommon.openUrl(data.get("clickUrl"));
                    ivIcon.setOnClickListener(onClickListener);
                    layout.setOnClickListener(onClickListener);
                    TextView tvName = findViewById(R.id.name);
                    tvName.setText(data.get("nickName"));
                    TextView tvDesc = findViewById(R.id.desc);
                    tvDesc.setText(data.get("info"));
                    final FollowButton followButton = findViewById(R.id.follow_button);
                    followButton.setFollowState(Tools.parseInt(data.get("followState")));
                    // The request is keyed by the row's userCode. The button only changes when the
                    // response carries content and a non-empty follow state, which is parsed by
                    // Tools.parseInt with clickState as its second argument.
                    followButton.setOnClickCallback((followButton1, clickState) -> followUser(data.get("userCode"), (hasContent, followState1) -> {
                        if (hasContent && !TextUtils.isEmpty(followState1)) {
                            int realFollowState = Tools.parseInt(followState1, clickState);
                            // position and data are the ones captured when this row was bound.
                            updateFollowState(position, data, followButton, realFollowState);
                        }
                    }));

                    setItemVisibility(View.VISIBLE);
                }
            }

            private void setItemVisibility(final int visibility) {
                if (itemView != null) itemView.setVisibility(visibility);
            }
        };
    }

    private void updateFollowState(final int position, @NonNull Map<String, String> data, FollowButton followButton, final int realFollowState) {
        // The button is set at once, and the state is stored back under followState, so a later
        // rebind of this row shows the new value instead of the old one.
        followButton.setFollowState(realFollowState);
        data.put("followState", String.valueOf(realFollowState));
        notifyItemChanged(position);
        notifyItemRangeChanged(position, 1);
    }

    private void followUser(final String userCode, final ResultCallback callback) {
        // An empty userCode sends nothing and never calls back, so the button stays as it was.
        if (!TextUtils.isEmpty(userCode)) {
            AppCommon.goFollowUser(userCode, new InternetCallback() {
                @Override
                public void loaded(int flag, String url, Object returnObj) {
                    boolean hasContent = false;
                    String followState = "";
                    // Only a flag of 50 or more, with a first map whose state is 2, counts as
                    // content; in every other case the callback still runs, with false and an
                    // empty state.
                    if (flag >= 50) {
                        Map<String, String> map = StringManager.getFirstMap(returnObj);

                        if ("2".equals(map.get("state"))) {
                            hasContent = true;
                            followState = map.get("isFollow");
                            // The new state is also cached by user code in
                            // VideoDescItemView.followStateCache, so the value is kept beyond this
                            // adapter's row map.
                            VideoDescItemView.followStateCache.put(userCode, followState);
                        }
                    }

                    if (callback != null) callback.onResult(hasContent, followState);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row layout is used.
        return 0;
    }
}
