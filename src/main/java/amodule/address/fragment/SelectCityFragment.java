/*
 * City picker. A header row shows the located city, followed by hot cities and letter-grouped
 * cities fetched through SelectCityHelper. A side index bar stays in step with the list in both
 * directions. initData builds cityItems and indexBeans together: each bean records the cityItems
 * index where its section starts. List positions are one higher than cityItems indexes because of
 * the header. Choices are reported as "selectedCity" through handleFunClickCallBack or the
 * adapter's FunClickCallBack, and closing is reported as "closeSelectCity".
 */
package amodule.address.fragment;

import acore.interfaces.OnClickListenerStat;
import acore.override.fragment.BaseFragment_Java;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.BindexNavigationView;
import acore.widget.rvlistview.RvListView;

import amodule.address.adapter.SelectCityAdapter;
import amodule.address.hepler.LocationCityHelper;
import amodule.address.hepler.SelectCityHelper;
import amodule.home.interfaces.FunClickCallBack;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityFragment extends BaseFragment_Java {
    private View rootView;

    /**
     * realPosition is an index into cityItems, not a list position; the "↑" bean uses -1 to stand
     * for the header row.
     */
    class CityIndexBean extends BindexNavigationView.IndexBean {
        private final int realPosition;

        public CityIndexBean(@NonNull String index, int realPosition) {
            super(index);
            this.realPosition = realPosition;
        }

        public int getRealPosition() {
            return realPosition;
        }

        @Override
        public String toString() {
            return "CityIndexBean{" +
                "realPosition=" + realPosition +
                '}';
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seelct_city, container, false);
        setupViews();
        resetFlags();
        lazyLoad();
        return rootView;
    }

    private TextView currentCityView;
    private BindexNavigationView indexView;
    private RvListView listView;
    private void resetFlags() {
        // The next selection event from the index bar is ignored once, so it does not scroll the
        // list.
        skipNextIndexSelect = true;
        prepared = true;
        dataLoaded = false;
        visible = true;
    }

    private void setupViews() {
        setupTitleBar();
        setupCurrentLocation();

        indexView = rootView.findViewById(R.id.indexView);
        indexView.addOnItemSelectedListener((oldIndex, newIndex) -> {
            if (skipNextIndexSelect) {
                skipNextIndexSelect = false;
            } else {
                if (newIndex instanceof CityIndexBean && layoutManager != null) {
                    // Adds one for the header; for example, "↑" with -1 scrolls to position 0, the
                    // header itself.
                    scrollToPosition(((CityIndexBean) newIndex).getRealPosition() + 1);
                }
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Subtracting one turns a list position into a cityItems index; while the
                    // header is the first visible row, this gives -1.
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 1;
                    Log.i("logTag", "onScrolled: position=" + firstVisiblePosition);
                    // Selects the section that contains the first visible item. With beans ↑:-1,
                    // ☆:0, A:1, B:5 and index 3, the loop reaches B, sees 3 < 5 and selects index
                    // 2 (A). An index past the last section start selects the last bean.
                    for (int index = 0; index < indexBeans.size(); index++) {
                        CityIndexBean indexBean = indexBeans.get(index);
                        if (firstVisiblePosition < 0) {
                            indexView.setSelectPosition(0);
                            break;
                        }
                        if (firstVisiblePosition < indexBean.getRealPosition()) {
                            indexView.setSelectPosition(index - 1);
                            break;
                        }
                        if (firstVisiblePosition == indexBean.getRealPosition()) {
                            indexView.setSelectPosition(index);
                            break;
                        }
                        if (index == indexBeans.size() - 1) {
                            indexView.setSelectPosition(index);
                        }
                    }
                }
            }
        });
    }

    private void scrollToPosition(int position) {
        if (listView != null) listView.scrollToPosition(position);
        // scrollToPositionWithOffset with offset 0 places the target row at the top edge, not
        // merely somewhere on screen.
        if (layoutManager != null) layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void setupCurrentLocation() {
        listView = rootView.findViewById(R.id.rvListView);
        View currentLocationView = LayoutInflater.from(activity).inflate(R.layout.item_current_location, null);
        currentLocationView.setLayoutParams(new LinearLayout.LayoutParams(-1, Tools.getDimen(activity, com.norletix.R.dimen.dp_55)));
        currentCityView = currentLocationView.findViewById(R.id.current_city);
        // This map is captured by both lambdas below; a successful location fills it in place, so
        // later clicks see the located city.
        Map<String, String> cityInfo = StringManager.getFirstMap(LocationCityHelper.instance().getCityInfo());
        if (cityInfo.isEmpty() || TextUtils.isEmpty(cityInfo.get("id")) || TextUtils.isEmpty(cityInfo.get("name"))) {
            LocationCityHelper.instance().location(activity, (success, cityStr) -> {
                if (success) {
                    Map<String, String> locationCity = StringManager.getFirstMap(cityStr);
                    cityInfo.putAll(locationCity);
                    currentCityView.setText(cityInfo.get("name"));
                }
            });
        } else {
            currentCityView.setText(cityInfo.get("name"));
        }
        currentLocationView.setOnClickListener(new OnClickListenerStat(activity, null, null) {
            @Override public void onClicked(View v) {
                // Reports only when both id and name are present, and sends the map's toString as
                // the payload.
                if (!TextUtils.isEmpty(cityInfo.get("id")) && !TextUtils.isEmpty(cityInfo.get("name"))) {
                    handleFunClickCallBack("selectedCity", cityInfo.toString());
                }
            }
        });
        listView.addHeaderView(currentLocationView);
    }

    private void setupTitleBar() {
        TextView titleView = rootView.findViewById(com.norletix.R.id.title);
        titleView.setText("切换城市");
        View backView = rootView.findViewById(R.id.back);
        backView.setVisibility(View.GONE);
        ImageView closeView = rootView.findViewById(R.id.close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(v -> {
            handleFunClickCallBack("closeSelectCity", "");
        });
    }

    public static final String CITY_LIST = "cityList";
    private List<Map<String, String>> cityItems = new ArrayList<>();
    private SelectCityAdapter adapter;
    @Override
    protected void initData() {
        // Runs once per created view, because resetFlags clears dataLoaded in onCreateView.
        if (!dataLoaded) {
            adapter = new SelectCityAdapter(activity, cityItems);
            adapter.setFunClickCallBack(funClickCallBack);
            listView.setAdapter(adapter);
            // Stays null if the list has no layout manager; both scroll paths check for null.
            layoutManager = ((LinearLayoutManager) listView.getLayoutManager());
            SelectCityHelper.requestCityList(activity, (success, requestCityInfo) -> {
                if (success) {
                    cityItems.clear();
                    indexBeans.clear();
                    Map<String, String> cityData = StringManager.getFirstMap(requestCityInfo);
                    Map<String, String> cityList = StringManager.getFirstMap(cityData.get(CITY_LIST));
                    indexBeans.add(new CityIndexBean("↑", -1));
                    // The hot-city row is a single item with viewType 3 that carries the raw
                    // hotCity string.
                    if (cityList.containsKey("hotCity") && !TextUtils.isEmpty(cityList.get("hotCity"))) {
                        indexBeans.add(new CityIndexBean("☆", cityItems.size()));

                        Map<String, String> hotCity = new HashMap<>();
                        hotCity.put("viewType", String.valueOf(3));
                        hotCity.put("hotCity", cityList.get("hotCity"));
                        cityItems.add(hotCity);
                    }
                    // Each group with a non-empty list adds a bean at the current size, a letter
                    // row with viewType 1, and its city rows with viewType 2. The parsed maps are
                    // changed in place.
                    Stream.of(StringManager.getListMapByJson(cityList.get("comCity"))).forEach(comCity -> {
                        List<Map<String, String>> cityData2 = StringManager.getListMapByJson(comCity.get("list"));
                        if (!cityData2.isEmpty()) {
                            indexBeans.add(new CityIndexBean(comCity.get("flag"), cityItems.size()));

                            Map<String, String> word = new HashMap<>();
                            word.put("viewType", String.valueOf(1));
                            word.put("word", comCity.get("flag"));
                            cityItems.add(word);

                            Stream.of(cityData2).forEach(city -> {
                                city.put("viewType", String.valueOf(2));
                                cityItems.add(city);
                            });
                        }
                    });

                    indexView.setData(indexBeans);
                    adapter.notifyDataSetChanged();
                    scrollToPosition(0);
                }
            });
            // Set at once, before the request answers, so a failed request is not retried by
            // initData.
            dataLoaded = true;
        }
    }

    @Override
    public void setFunClickCallBack(FunClickCallBack callBack) {
        super.setFunClickCallBack(callBack);
        // The adapter may not exist yet; in that case initData passes the stored callback when it
        // builds the adapter.
        if (adapter != null) adapter.setFunClickCallBack(callBack);
    }

    private ArrayList<CityIndexBean> indexBeans = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Starts true and is set true again by resetFlags on each view creation.
     */
    private boolean skipNextIndexSelect = true;
}
