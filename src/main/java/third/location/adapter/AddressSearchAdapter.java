/*
 * Binds PoiItem search results to list rows, highlighting the current keyword in each row's title
 * and description and marking one selected row with an icon. The adapter holds the keyword and the
 * selected index. Setting either one redraws every row through notifyDataSetChanged, and each
 * holder reads both fields again when it binds. A row hides its title or description view when
 * that text is empty.
 */
package third.location.adapter;

import acore.widget.SignKeyWordTextView;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norletix.R;

import java.util.List;

public class AddressSearchAdapter extends RvBaseAdapter<PoiItem> {

    private String signText = "";
    /**
     * -1 means no row is selected, because no bound position can equal it.
     */
    private int selectedPosition = -1;

    public AddressSearchAdapter(Context context, @Nullable List<PoiItem> datas) {
        super(context, datas);
    }

    @Override
    public RvBaseViewHolder<PoiItem> onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AddressViewHolder(viewGroup);
    }

    @Override
    public int getItemViewType(int viewType) {
        // Every row uses the same single view type.
        return 0;
    }

    public void setSignText(String signText) {
        this.signText = signText;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class AddressViewHolder extends RvBaseViewHolder {

        SignKeyWordTextView titleView = (SignKeyWordTextView) findViewById(R.id.title);
        SignKeyWordTextView descView = (SignKeyWordTextView) findViewById(com.dratalin.lbsvideo.R.id.desc);
        ImageView selectedView = (ImageView) findViewById(com.dratalin.lbsvideo.R.id.selected);

        @Override
        public void bindData(int position, @Nullable Object item) {
            // Casts the untyped item and forwards it to the typed bind.
            bindItem(position, (PoiItem) item);
        }

        AddressViewHolder(ViewGroup parent) {
            super(AddressSearchAdapter.this.layoutInflater.inflate(com.dratalin.lbsvideo.R.layout.item_address, parent, false));
        }

        public void bindItem(int position, @Nullable PoiItem item) {
            titleView.setSignText(signText);
            descView.setSignText(signText);
            // Uses INVISIBLE rather than GONE, so the icon keeps its space and rows stay aligned
            // whether or not they are selected.
            selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

            String title = item.getTitle();
            setTextOrHide(titleView, title);

            // TextUtils.isEmpty treats null as empty, so a missing part becomes "" and never
            // appears as "null". For example, a city of "A", a null district and a snippet of "B"
            // give "AB".
            String city = TextUtils.isEmpty(item.getCityName()) ? "" : item.getCityName();
            String district = TextUtils.isEmpty(item.getAdName()) ? "" : item.getAdName();
            String address = TextUtils.isEmpty(item.getSnippet()) ? "" : item.getSnippet();
            String desc = city + district + address;
            setTextOrHide(descView, desc);
        }

        /**
         * GONE removes the view from the layout, and clearing the text stops an empty view from
         * keeping text from an earlier row.
         */
        private void setTextOrHide(TextView view, String text) {
            if (view != null) {
                if (!TextUtils.isEmpty(text)) {
                    view.setText(text);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setText("");
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
