/*
 * Shows address search results as two-line rows, one per map, with the "address" value as the
 * title and "addressDetail" as the description. onCreateViewHolder passes the parent to the holder
 * constructor, which inflates item_address with the enclosing adapter's inflater. The instance
 * initializer then finds both keyword text views before any bind, and bindData casts the raw item
 * and forwards it to bindItem.
 */
package amodule.address.adapter;

import acore.widget.SignKeyWordTextView;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.norletix.R;

import java.util.List;
import java.util.Map;

public class SearchAddressAdapter extends RvBaseAdapter<Map<String, String>> {

    public SearchAddressAdapter(Context context, @Nullable List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchAddressViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class SearchAddressViewHolder extends RvBaseViewHolder {
        SignKeyWordTextView titleView;
        SignKeyWordTextView descView;

        @Override
        public void bindData(int position, @Nullable Object item) {
            bindItem(position, (Map<String, String>) item);
        }

        {
            // The title id comes from com.norletix.R while the description id and the layout come
            // from com.dratalin.lbsvideo.R. Both ids have to resolve inside item_address.
            titleView = findViewById(R.id.title);
            descView = findViewById(com.dratalin.lbsvideo.R.id.desc);
        }

        SearchAddressViewHolder(ViewGroup parent) {
            // Inflating with attachToRoot false leaves attaching the row to the RecyclerView,
            // while the parent still supplies layout params for the row's root.
            super(SearchAddressAdapter.this.layoutInflater.inflate(com.dratalin.lbsvideo.R.layout.item_address, parent, false));
        }

        public void bindItem(int position, @Nullable Map<String, String> item) {
            setTextToView(titleView, item.get("address"));
            setTextToView(descView, item.get("addressDetail"));
        }

    }
}
