/*
 * Binds saved video drafts into list rows, each showing a cover image, the last-modified date, a
 * publish-failed marker, and delete and edit buttons. Delete is handed to whatever callback was
 * set through setDeleteCallback, while edit opens MainPublish with the draft itself. Every row
 * uses one layout and one view type.
 */
package amodule.user.adapter;

import acore.interfaces.OnClickListenerStat;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.main.activity.MainPublish;
import amodule.main.db.video.PublishVideoBean;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratalin.lbsvideo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoDraftAdapter extends RvBaseAdapter<PublishVideoBean>{

    /**
     * Null until setDeleteCallback runs; it is read at click time, so a callback set after rows
     * are bound still takes effect.
     */
    private OnDeleteCallback deleteCallback;

    public VideoDraftAdapter(Context context, @Nullable List<PublishVideoBean> mData) {
        super(context, mData);
    }

    @Override
    public RvBaseViewHolder<PublishVideoBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.item_video_draft,parent,false);
        // The holder is a raw anonymous type, so bindData receives an Object and casts it to
        // PublishVideoBean before handing it to bindItem.
        return new RvBaseViewHolder(root) {
            @Override
            public void bindData(int position, @Nullable Object object) {
                PublishVideoBean bean= (PublishVideoBean) object;
                bindItem(position,bean);
            }

            public void bindItem(final int position, @Nullable final PublishVideoBean bean){
                // A null bean returns before any view is touched, so the row keeps whatever it
                // showed before.
                if (bean == null){
                    return;
                }

                ImageView imgView = (ImageView) findViewById(com.xh.dialog.R.id.image);
                // When coverLocalPath is null or empty, the video's own local path is given to
                // Glide instead.
                String imgPath = bean.coverLocalPath;
                if (TextUtils.isEmpty(imgPath)){
                    imgPath = bean.videoLocalPath;
                }
                Glide.with((Context) VideoDraftAdapter.this.mContext).load(imgPath).into(imgView);

                TextView dateView = (TextView) findViewById(com.norletix.R.id.title);
                String formatStr = VideoDraftAdapter.this.mContext.getResources().getString(R.string.date_format);
                // lastModifyTime is read as milliseconds since the epoch and formatted with the
                // pattern from the date_format string resource, in the default locale.
                String date = new SimpleDateFormat(formatStr).format(new Date(bean.lastModifyTime));
                dateView.setText(date);

                findViewById(R.id.delete).setOnClickListener(new OnClickListenerStat(VideoDraftAdapter.this.mContext,null,null) {
                    @Override
                    public void onClicked(View v) {
                        // Deletion is left to the caller, with the row's position now, which
                        // moves up as rows above it go. With no callback set, the button does
                        // nothing.
                        if (deleteCallback != null){
                            deleteCallback.onDelete(getAdapterPosition(),bean);
                        }
                    }
                });

                findViewById(R.id.edit).setOnClickListener(new OnClickListenerStat(VideoDraftAdapter.this.mContext,null,null) {
                    @Override
                    public void onClicked(View v) {
                        Intent intent = new Intent(VideoDraftAdapter.this.mContext, MainPublish.class);
                        // The draft travels in the intent as the extraData extra, and extraFrom
                        // set to "draft" tells MainPublish where it was opened from.
                        intent.putExtra("extraData",bean);
                        intent.putExtra("extraFrom","draft");
                        VideoDraftAdapter.this.mContext.startActivity(intent);
                    }
                });

                View publishFailedLayout = findViewById(R.id.publish_failed_layout);
                // The failed layout is shown only when publishState is 4 and is hidden otherwise,
                // so a recycled row never keeps it from an earlier item.
                publishFailedLayout.setVisibility(4 == bean.publishState ? View.VISIBLE : View.GONE);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Replaces any earlier callback; passing null turns the delete buttons into no-ops.
     */
    public void setDeleteCallback(OnDeleteCallback callback){
        deleteCallback = callback;
    }

    public interface OnDeleteCallback {

        /**
         * position is the holder's adapter position at click time, and bean is the draft bound to
         * that row.
         */
        void onDelete(int position,@Nullable PublishVideoBean bean);
    }
}
