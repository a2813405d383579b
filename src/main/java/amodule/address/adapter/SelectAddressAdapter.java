/*
 * Lists map POI results as selectable rows that reuse the address row layout. The adapter keeps
 * two pieces of state that every bind reads: a keyword passed to both text views, and the index of
 * the selected row, which toggles a check image. Both setters rebind every row through
 * notifyDataSetChanged, so changes made through them show at once.
 */
package amodule.address.adapter;

import acore.widget.SignKeyWordTextView;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.services.core.PoiItem;
import com.norletix.R;

import java.util.List;

public class SelectAddressAdapter extends RvBaseAdapter<PoiItem> {

    public SelectAddressAdapter(Context context, @Nullable List<PoiItem> data) {
        super(context, data);
    }

    @Override
    public RvBaseViewHolder<PoiItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectAddressViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private String signText = "";

    public void setSignText(String text) {
        signText = text;
        notifyDataSetChanged();
    }

    /**
     * -1 matches no adapter position, so no row shows the check image until a caller sets a
     * position.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class SelectAddressViewHolder extends RvBaseViewHolder {
        SignKeyWordTextView titleView;
        SignKeyWordTextView descView;
        ImageView selectedView;

        @Override
        public void bindData(int position, @Nullable Object item) {
            bindItem(position, (PoiItem) item);
        }

        {
            titleView = findViewById(R.id.title);
            descView = findViewById(com.dratalin.lbsvideo.R.id.desc);
            selectedView = findViewById(com.dratalin.lbsvideo.R.id.selected);
        }

        SelectAddressViewHolder(ViewGroup parent) {
            super(SelectAddressAdapter.this.layoutInflater.inflate(com.dratalin.lbsvideo.R.layout.item_address, parent, false));
        }

        public void bindItem(int position, @Nullable PoiItem item) {
            titleView.setSignText(signText);
            descView.setSignText(signText);
            // INVISIBLE rather than GONE keeps the image's space, so rows do not shift when the
            // selection moves.
            selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
            setTextToView(titleView, item.getTitle());
            // Empty or null parts become "", and the three are joined with no separator, e.g. city
            // "A", district "B", snippet "C" gives "ABC".
            String cityName = TextUtils.isEmpty(item.getCityName()) ? "" : item.getCityName();
            String adName = TextUtils.isEmpty(item.getAdName()) ? "" : item.getAdName();
            String snippet = TextUtils.isEmpty(item.getSnippet()) ? "" : item.getSnippet();
            setTextToView(descView, cityName + adName + snippet);
        }
    }
}
