/*
 * A full-screen dialog that lets the user pick a province and then a city from two snapping
 * vertical lists built from the bundled "Address.json" asset. The constructor inflates the layout,
 * wires the lists and buttons, then loads the data into province beans that each hold their own
 * city beans. Every list has three blank placeholder beans before and three after its real
 * entries, so the first and last real rows can reach the middle of the visible window. The
 * selected index and id fields are shared state: loading seeds them from the ids passed in, the
 * scroll listeners move them when a list settles, and show() scrolls to them. Confirming hands the
 * selected province and city beans to the result callback and closes the dialog.
 */
package amodule.user.view;

import acore.interfaces.OnClickListenerStat;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.widget.rvlistview.RvListView;

import amodule.user.adapter.SelectAddressAdapter;
import amodule.user.bean.CityBean;
import amodule.user.bean.ProvinceBean;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectAddressView extends Dialog {

    private TextView cancelButton;
    private TextView sureButton;
    private RvListView provinceListView;
    private RvListView cityListView;
    private SelectAddressAdapter provinceAdapter;
    private SelectAddressAdapter cityAdapter;
    private List<ProvinceBean> provinces;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener sureClickListener;
    private OnResultCallback resultCallback;
    /**
     * Holds the id passed to the constructor until loading, then the id of the province row that
     * ends up selected.
     */
    private String selectedProvinceId = null;
    private String selectedCityId = null;
    /**
     * Number of empty placeholder beans put before the real entries of each list; the same number
     * is put after them.
     */
    private final int topPaddingCount = 3;
    /**
     * Placeholders per list, so a list with n real entries holds n + 6 beans; for example 34
     * provinces give 40 rows, with real ones at 3..36.
     */
    private final int paddingItemCount = 2 * topPaddingCount;
    // 默认选中第四个元素
    private final int defaultProvinceIndex = 3;
    // 默认选中第四个元素
    private final int defaultCityIndex = 3;
    // 默认选中的省的位置下标
    private int selectedProvinceIndex = defaultProvinceIndex;
    // 默认选中的市的位置下标
    private int selectedCityIndex = defaultCityIndex;

    private View rootView;

    public SelectAddressView(@NonNull Context context, String selectedProvinceId, String selectedCityId) {
        super(context, R.style.dialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_select_address, null);
        setContentView(rootView);
        Window window = this.getWindow();
        if (window != null) {
            // Clearing the decor padding together with MATCH_PARENT width and height makes the
            // dialog's layout fill the whole window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // The ids must be stored before initAdapters(), because loadAddressData() compares every
        // province and city id against them while building the beans.
        this.selectedProvinceId = selectedProvinceId;
        this.selectedCityId = selectedCityId;
        // initViews() has to run first, since initAdapters() sets the adapters on the list views
        // it looks up.
        initViews();
        initAdapters();

        // Falls back to the default row 3 when the province index reaches past the padded province
        // count, and then does the same for the city index against the chosen province's padded
        // city count.
        if (provinces.size() + paddingItemCount <= selectedProvinceIndex) {
            selectedProvinceIndex = defaultProvinceIndex;
        }
        ProvinceBean provinceBean = provinces.get(selectedProvinceIndex);
        if (provinceBean != null && provinceBean.getCities().size() + paddingItemCount <= selectedCityIndex) {
            selectedCityIndex = defaultCityIndex;
        }
    }

    /**
     * Builds the data before the adapters: the city adapter starts with the city list of the
     * province at selectedProvinceIndex, which loadAddressData() has just set.
     */
    private void initAdapters() {
        provinces = new ArrayList<>();
        loadAddressData();
        provinceAdapter = new SelectAddressAdapter<>(getContext(), provinces);
        cityAdapter = new SelectAddressAdapter<>(getContext(), provinces.get(selectedProvinceIndex).getCities());
        provinceListView.setAdapter(provinceAdapter);
        cityListView.setAdapter(cityAdapter);
    }

    /**
     * Expects a top-level "province" array of id and name maps and a "city" object keyed by
     * province id, each value an array of id and name maps. Returns with provinces still empty
     * when the asset text is empty.
     */
    private void loadAddressData() {
        String address_json = FileManager.getFromAssets(getContext(), "Address.json");
        if (TextUtils.isEmpty(address_json)) {
            return;
        }

        Map<String, String> jsonMap;
        jsonMap = StringManager.getFirstMap(address_json);
        ArrayList<Map<String, String>> provinceList = StringManager.getListMapByJson(jsonMap.get("province"));
        // 省对应的市
        Map<String, String> provinceToCityMap;
        provinceToCityMap = StringManager.getFirstMap(jsonMap.get("city"));
        boolean hasFound = false;
        boolean hasCityFound = false;
        // Walks the padded range; with 34 provinces, i = 0..2 and i = 37..39 become blank beans
        // and i = 3..36 read provinceList entries 0..33.
        for (int i = 0; i < provinceList.size() + paddingItemCount; i++) {
            ProvinceBean provinceBean = new ProvinceBean();
            boolean isProvinceSelected = false;
            // 省的位置index
            if (i < topPaddingCount || i >= provinceList.size() + topPaddingCount) {
                // 前三个和后三个为空的占位元素
                provinces.add(provinceBean);
                continue;
            }
            // 取出省的数据
            Map<String, String> provinceMap = provinceList.get(i - topPaddingCount);
            String pId = provinceMap.get("id");
            String pName = provinceMap.get("name");
            provinceBean.setProvinceId(pId);
            provinceBean.setProvinceName(pName);
            // A province whose id equals the one passed in is flagged, and its padded position,
            // not its position in the JSON, becomes selectedProvinceIndex.
            if (TextUtils.equals(pId, selectedProvinceId)) {
                isProvinceSelected = true;
                provinceBean.setSelect(true);
                selectedProvinceId = pId;
                selectedProvinceIndex = i;
                // 如果找到传入的provinceId用该值作为选中的省
                hasFound = true;
            } else {
                provinceBean.setSelect(false);
            }
            // 根据省的id获取到该省的市数组
            ArrayList<Map<String, String>> cityList = StringManager.getListMapByJson(provinceToCityMap.get(pId));
            for (int j = 0; j < cityList.size() + paddingItemCount; j++) {
                CityBean cityBean = new CityBean();
                boolean isCitySelected = false;
                if (j < topPaddingCount || j >= cityList.size() + topPaddingCount) {
                    // 前三个和后三个为空的占位元素
                    provinceBean.addCity(cityBean);
                    continue;
                }
                Map<String, String> cityMap = cityList.get(j - topPaddingCount);
                String cId = cityMap.get("id");
                String cName = cityMap.get("name");
                if (TextUtils.equals(cId, selectedCityId)) {
                    isCitySelected = true;
                }
                cityBean.setCityId(cId);
                cityBean.setCityName(cName);
                cityBean.setProvince(provinceBean);
                cityBean.setSelect(isCitySelected);
                // A city becomes the selection only inside the selected province; a matching id
                // under another province still gets its flag set but does not move
                // selectedCityIndex or selectedCityId.
                if (isCitySelected && isProvinceSelected) {
                    selectedCityIndex = j;
                    selectedCityId = cId;
                    hasCityFound = true;
                }
                provinceBean.addCity(cityBean);
            }
            provinces.add(provinceBean);
        }
        // With no matching province or city, the rows at the current indices (default 3 and 3)
        // are marked selected and their ids stored.
        ProvinceBean province = provinces.get(selectedProvinceIndex);
        if (!hasFound) {
            selectedProvinceId = province.getProvinceId();
            province.setSelect(true);
        }
        if (!hasCityFound) {
            // When the province has real cities, the default index 3 points at the first of them.
            CityBean city = province.getCities().get(selectedCityIndex);
            city.setSelect(true);
            selectedCityId = city.getCityId();
        }
    }

    private void initViews() {
        // init cancel and sure button
        cancelButton = rootView.findViewById(R.id.cancel);
        sureButton = rootView.findViewById(R.id.sure);

        // init province listview
        provinceListView = rootView.findViewById(R.id.rvListView1);
        cityListView = rootView.findViewById(R.id.rvListView2);
        // Each list needs its own LinearSnapHelper so that a fling settles with a single row
        // snapped in place.
        new LinearSnapHelper().attachToRecyclerView(provinceListView);
        new LinearSnapHelper().attachToRecyclerView(cityListView);

        cancelButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                onCancelClick(v);
            }
        });
        sureButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                onSureClick(v);
            }
        });
        // When a fling settles, the row midway between the first visible and the last fully
        // visible position is taken as the chosen province; for example first 2 and last 8 give
        // round(5.0) = 5.
        provinceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) provinceListView.getLayoutManager();
                    int first = manager.findFirstVisibleItemPosition();
                    Log.i("dev", "province: first = " + first);
                    int last = manager.findLastCompletelyVisibleItemPosition();
                    Log.i("dev", "province: last = " + last);
                    int middle = Math.round((first + last) / 2.0f);
                    Log.i("dev", "province: middle = " + middle);
                    // A negative middle comes from RecyclerView.NO_POSITION when nothing is
                    // visible, so nothing is changed.
                    if (middle < 0) {
                        return;
                    }
                    if (middle == selectedProvinceIndex) {
                        return;
                    }
                    // 滑动了，让之前选中的不再选中
                    ProvinceBean oldProvinceBean = provinces.get(selectedProvinceIndex);
                    CityBean oldCityBean = oldProvinceBean.getCities().get(selectedCityIndex);
                    oldProvinceBean.setSelect(false);
                    provinceAdapter.notifyItemChanged(selectedProvinceIndex);
                    oldCityBean.setSelect(false);
                    cityAdapter.notifyItemChanged(selectedCityIndex);

                    // 重新赋值selectProvinceIndex，让新的选中
                    selectedProvinceIndex = middle;
                    // 城市的索引重置为默认值
                    selectedCityIndex = defaultCityIndex;
                    ProvinceBean newProvinceBean = provinces.get(middle);
                    newProvinceBean.setSelect(true);
                    provinceAdapter.notifyItemChanged(middle);

                    ProvinceBean curProvinceBean = provinces.get(selectedProvinceIndex);
                    selectedProvinceId = curProvinceBean.getProvinceId();
                    List<CityBean> curCityBeans = curProvinceBean.getCities();
                    CityBean curCityBean = curCityBeans.get(selectedCityIndex);
                    selectedCityId = curCityBean.getCityId();
                    curCityBean.setSelect(true);
                    cityAdapter.setData(curCityBeans);
                    cityAdapter.notifyDataSetChanged();
                    // The new city data is shown from its top instead of at the old province's
                    // scroll offset.
                    cityListView.scrollToPosition(0);
                }
            }
        });

        // Unlike the province list, the middle here uses findLastVisibleItemPosition, which also
        // counts a partly visible last row; only cities of the province at selectedProvinceIndex
        // are touched.
        cityListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) cityListView.getLayoutManager();
                    int first = manager.findFirstVisibleItemPosition();
                    Log.i("dev", "city: first =" + first);
                    int last = manager.findLastVisibleItemPosition();
                    Log.i("dev", "city: last =" + last);
                    int middle = Math.round((first + last) / 2.0f);
                    Log.i("dev", "city: middle = " + middle);
                    if (middle < 0) {
                        return;
                    }
                    if (middle == selectedCityIndex) {
                        return;
                    }
                    List<CityBean> curCityBeans = provinces.get(selectedProvinceIndex).getCities();
                    CityBean oldCityBean = curCityBeans.get(selectedCityIndex);
                    oldCityBean.setSelect(false);
                    cityAdapter.notifyDataSetChanged();

                    selectedCityIndex = middle;
                    CityBean curCityBean = curCityBeans.get(middle);
                    selectedCityId = curCityBean.getCityId();
                    curCityBean.setSelect(true);
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Both adapters are refreshed once the dialog is shown, then each list is scrolled to three
     * rows above its selected row; a selected province at row 10 scrolls the list to position 7.
     */
    @Override
    public void show() {
        super.show();
        provinceAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        provinceListView.scrollToPosition(selectedProvinceIndex - topPaddingCount);
        cityListView.scrollToPosition(selectedCityIndex - topPaddingCount);
    }

    /**
     * The external cancel listener runs before the dialog is dismissed.
     */
    private void onCancelClick(View view) {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
        dismiss();
    }

    /**
     * Runs the sure listener, then passes the beans at the current selected indices to the result
     * callback, and only then dismisses.
     */
    private void onSureClick(View view) {
        if (sureClickListener != null) {
            sureClickListener.onClick(view);
        }
        if (resultCallback != null) {
            ProvinceBean selectedProvince = provinces.get(selectedProvinceIndex);
            resultCallback.onResult(selectedProvince, selectedProvince.getCities().get(selectedCityIndex));
        }
        dismiss();
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    public void setSureClickListener(View.OnClickListener listener) {
        this.sureClickListener = listener;
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.resultCallback = onResultCallback;
    }

    /**
     * Receives the province bean and the city bean selected when the confirm button is pressed.
     */
    public interface OnResultCallback {
        void onResult(ProvinceBean p, CityBean c);
    }
}
