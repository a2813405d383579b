/*
 * Binds hot-city entries to a RecyclerView with a single view type: each row is a map whose "name"
 * value is written into a tag text view inflated from item_hot_city_item. bindData casts the
 * untyped item and forwards it to bindItem, while the instance initializer looks up the name view
 * once per holder.
 */
package amodule.address.adapter;

import acore.widget.TagTextView;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dratalin.lbsvideo.R;

import java.util.List;
import java.util.Map;

public class HotCityAdapter extends RvBaseAdapter<Map<String, String>> {

    public HotCityAdapter(Context context, @Nullable List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_hot_city_item, parent, false);
        return new HotCityViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares view type 0, so any recycled holder can serve any row.
        return 0;
    }

    class HotCityViewHolder extends RvBaseViewHolder {
        TagTextView nameView;

        @Override
        public void bindData(int position, @Nullable Object item) {
            bindItem(position, (Map<String, String>) item);
        }

        {
            // Instance initializers run right after the superclass constructor returns, so the
            // item view is already set when this lookup happens.
            nameView = findViewById(R.id.name);
        }

        public HotCityViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindItem(int position, @Nullable Map<String, String> city) {
            nameView.setText(city.get("name"));
        }
    }
}
