/*
 * Shows tag maps as fixed-size cells in a recycler grid and reports taps to one listener. The
 * constructor works out a cell size from the window width once, and createTagView applies it to
 * every inflated cell. PublishTagViewHolder fills the tag_text view from a map's "name" and
 * "select" entries. A tap goes through notifySelect to the OnSelectCallback set with
 * setOnSelectCallback. The adapter never changes the map itself, so the listener decides selection
 * and must refresh the grid.
 */
package amodule.main.view.taggrid;

import acore.interfaces.OnClickListenerStat;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norletix.R;

import java.util.List;
import java.util.Map;

public class TagAdapter extends RvBaseAdapter<Map<String, String>> {
    private OnSelectCallback selectCallback;
    private int itemWidth;
    private int itemHeight;

    TagAdapter(Context context, @Nullable List<Map<String, String>> data) {
        super(context, data);

        // Four columns share the window width minus the dp_35 dimen. For example, a 1080px window
        // and a 140px dimen give (1080 - 140) / 4 = 235px, and the int cast drops any fraction.
        itemWidth = (int) ((ToolsDevice.getWindowPx(context).widthPixels - Tools.getDimen(context, R.dimen.dp_35)) / 4f);

        int space = Tools.getDimen(context, com.xh.dialog.R.dimen.dp_5);
        // Height keeps a 54:160 ratio to the width less the dp_5 gap, then adds the gap back. With
        // a 235px width and a 15px gap, 220 * 54 / 160 = 74.25 becomes 74, so itemHeight is 89.
        int scaledHeight = (int) ((itemWidth - space) * 54/160f);
        itemHeight = space + scaledHeight;
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        View tagView = createTagView(parent);
        return new PublishTagViewHolder(tagView);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private View createTagView(ViewGroup parent) {
        View tagView = layoutInflater.inflate(com.dratalin.lbsvideo.R.layout.item_publish_tag, parent, false);
        tagView.getLayoutParams().width = itemWidth;
        tagView.getLayoutParams().height = itemHeight;
        return tagView;
    }

    public void setOnSelectCallback(OnSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    private void notifySelect(int position, @NonNull Map<String, String> data, TextView tvTag) {
        // With no listener set, a tap is ignored.
        if (selectCallback != null) {
            selectCallback.onSelect(tvTag, position, data);
        }
    }

    public class PublishTagViewHolder extends RvBaseViewHolder<Map<String, String>> {

        PublishTagViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position, @Nullable Map<String, String> data) {
            final TextView textView = (TextView) findViewById(com.dratalin.lbsvideo.R.id.tag_text);
            // A null map blanks the text and clears the selected state.
            if (data == null) {
                textView.setText("");
                textView.setSelected(false);
            } else {
                final String tag = data.get("name");
                textView.setText(TextUtils.isEmpty(tag) ? "" : tag);

                // Only the string "2" under "select" shows the tag as selected; any other value or
                // a missing key shows it unselected.
                textView.setSelected("2".equals(data.get("select")));

                textView.setOnClickListener(new OnClickListenerStat(TagAdapter.this.getContext(), null, null) {
                    @Override
                    public void onClicked(View v) {
                        // Passes on the position and map captured at bind time, together with the
                        // tapped text view.
                        notifySelect(position, data, textView);
                    }
                });
            }
        }
    }

    public interface OnSelectCallback {
        void onSelect(View itemView, int position, Map<String, String> data);
    }
}
