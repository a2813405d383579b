/*
 * Builds a city picker list with three row kinds chosen by the "viewType" value stored in each row
 * map: section titles, single city rows, and a grid of hot cities whose JSON list sits in the
 * row's "hotCity" value. A tap on a city row or on a grid cell goes through handleFunClickCallBack
 * with type "selectedCity" and the tapped map's toString text, reaching whichever FunClickCallBack
 * was set. The hot-city holder owns a nested HotCityAdapter over its own list, which is refilled
 * on each bind.
 */
package amodule.address.adapter;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.rvlistview.AutoFitRvGridView;
import acore.widget.rvlistview.MyDividerItemDecoration;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.home.interfaces.FunClickCallBack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCityAdapter extends RvBaseAdapter<Map<String, String>> {
    /**
     * Rows must store one of the TYPE_ constants under this key as a numeric string, e.g. "2" for
     * a city row.
     */
    public static final String VIEW_TYPE_KEY = "viewType";
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_HOT_CITY = 3;

    public SelectCityAdapter(Context context, @Nullable List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RvBaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE: {
                view = layoutInflater.inflate(R.layout.item_city_title, parent, false);
                holder = new CityTitleViewHolder(view);

                break;
            }
            case TYPE_CONTENT: {
                view = layoutInflater.inflate(R.layout.item_city_content, parent, false);
                holder = new CityContentViewHolder(view);
                break;

            }
            case TYPE_HOT_CITY: {
                // Inflated with a null parent, so the layout params declared on the grid row's
                // root in XML are not applied.
                view = layoutInflater.inflate(R.layout.item_hot_city, null);
                holder = new HotCityGridViewHolder(view);
                break;

            }
            default: {
                break;
            }

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the row map itself, so the data list alone decides which layout
        // each position gets.
        return Tools.parseInt(getItem(position).get(VIEW_TYPE_KEY));
    }


    class CityTitleViewHolder extends RvBaseViewHolder {
        @Override
        public void bindData(int position, @Nullable Object item) {
            bindItem(position, (Map<String, String>) item);
        }

        public CityTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindItem(int position, @Nullable Map<String, String> content) {
            // Section rows show the "word" value; the title view is looked up on every bind rather
            // than cached.
            setTextToView(findViewById(com.norletix.R.id.title), content.get("word"));
        }
    }

    class CityContentViewHolder extends RvBaseViewHolder {
        @Override
        public void bindData(int position, @Nullable Object item) {
            bindItem(position, (Map<String, String>) item);
        }

        public CityContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindItem(int position, @Nullable Map<String, String> content) {
            setTextToView(findViewById(R.id.content), content.get("name"));
            // A new listener is set on each bind so that it captures the map currently bound to
            // this recycled row.
            itemView.setOnClickListener(new OnClickListenerStat(SelectCityAdapter.this.context, null, null) {
                @Override
                public void onClicked(View v) {
                    handleFunClickCallBack("selectedCity", content.toString());
                }
            });
        }
    }

    /**
     * Does nothing until setFunClickCallBack has supplied a callback.
     */
    public void handleFunClickCallBack(String type, String msg) {
        if (clickCallBack != null) {
            clickCallBack.funClick(type, msg);
        }
    }

    public FunClickCallBack clickCallBack;

    public void setFunClickCallBack(FunClickCallBack callBack) {
        clickCallBack = callBack;
    }

    class HotCityGridViewHolder extends RvBaseViewHolder {

        private AutoFitRvGridView gridView;

        private List<Map<String, String>> cities = new ArrayList<>();

        private HotCityAdapter hotCityAdapter;

        @Override
        public void bindData(int position, @Nullable Object item) {
            bindItem(position, (Map<String, String>) item);
        }

        public HotCityGridViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.autoFitRvGridView);
            // Nested scrolling is turned off so that the grid scrolls as part of the outer city
            // list.
            gridView.setNestedScrollingEnabled(false);
            gridView.setHasFixedSize(true);
            // Built over cities, which bindItem refills before notifying this adapter.
            hotCityAdapter = new HotCityAdapter(SelectCityAdapter.this.context, cities);
            gridView.setAdapter(hotCityAdapter);
            Drawable drawable = SelectCityAdapter.this.context.getResources().getDrawable(R.drawable.bg_hot_city_divider);
            // Both decorations draw the same divider drawable, one set up for the vertical
            // orientation and one for the horizontal.
            MyDividerItemDecoration h = new MyDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, false);
            h.setDrawable(drawable);
            DividerItemDecoration v = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
            v.setDrawable(drawable);
            gridView.addItemDecoration(h);
            gridView.addItemDecoration(v);
        }

        public void bindItem(int position, @Nullable Map<String, String> content) {
            gridView.setOnItemClickListener(new OnItemClickListenerRvStat(SelectCityAdapter.this.context, null, null) {
                @Override
                public void onItemClicked(View view, RecyclerView.ViewHolder holder, int position) {
                    // Here position is the index of the grid cell, not of the outer row, and it
                    // indexes the holder's cities list.
                    handleFunClickCallBack("selectedCity", cities.get(position).toString());
                }
            });
            cities.clear();
            // Clearing first makes a rebind replace the grid's cities instead of appending to
            // them.
            cities.addAll(StringManager.getListMapByJson(content.get("hotCity")));
            hotCityAdapter.notifyDataSetChanged();
        }
    }
}
