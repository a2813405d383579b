/*
 * Shows a vertically swiping pager whose pages come from the ListToDetailMiddleContorl singleton,
 * not from the intent. The activity registers itself as that controller's data receiver, asks for
 * detail data and gets the list through getData. Page selections report the current index back and
 * ask for more data at the end of the list. The intent carries only a start index, which getData
 * applies once. Pause and destroy notify the controller so it can sync the list's scroll position
 * and drop this receiver.
 */
package amodule.home.activity;

import acore.override.activity.BaseActivity;
import acore.widget.viewpager.VerticalViewPager;

import amodule.home.helper.ListToDetailMiddleContorl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频详情页
 */

public class DetailActivity extends BaseActivity implements ListToDetailMiddleContorl.ListToDetailMiddleGetDataInterface {


    private VerticalViewPager viewPager;
    private DetailPagerAdapter adapter;
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * Start index from the intent; -1 means no pending jump, and getData resets it to -1 after
     * using it.
     */
    private int position = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("视频详情页", 2, 0, 0, R.layout.a_detail_video);
        viewPager = (VerticalViewPager) findViewById(R.id.viewPager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position", -1);
        }

        initViewPager();
    }

    private void initViewPager() {

        // Registration has to come before getDetailData, because the data is delivered back
        // through this activity's getData.
        ListToDetailMiddleContorl.getInstance().regiseterGetDataObject(this);
        adapter = new DetailPagerAdapter(dataList);
        viewPager.setAdapter(adapter);

        ListToDetailMiddleContorl.getInstance().getDetailData();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //处理页面刷新
                scrollPosition = position;
                // Reaching the last page asks the controller for the next batch; with 10 items,
                // selecting page 9 (9 >= 10 - 1) triggers it.
                if (position >= adapter.getData2().size() - 1) {
                    ListToDetailMiddleContorl.getInstance().handleNextData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void getData(ArrayList<Map<String, String>> list) {
        adapter.setData(list);
        // Index 0 needs no jump, so only positive indexes move the pager. Clearing position
        // afterwards stops later deliveries from jumping again, and the same end-of-list check as
        // in onPageSelected runs for the start page.
        if(position>0){
            scrollPosition = position;
            viewPager.setCurrentItem(position);
            if (position >= adapter.getData2().size() - 1) {
                ListToDetailMiddleContorl.getInstance().handleNextData();
            }
            position = -1;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getNextPageData(ArrayList<Map<String, String>> list) {
    }

    class DetailPagerAdapter extends PagerAdapter {
        private ArrayList<Map<String, String>> data;

        DetailPagerAdapter(ArrayList<Map<String, String>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public void setData(ArrayList<Map<String, String>> data) {
            this.data = data;
        }

        public ArrayList<Map<String, String>> getData2() {
            return data;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every existing page be rebuilt on
            // notifyDataSetChanged, so data replaced by setData is shown.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = inflater.inflate(R.layout.view_viewpager_item, null);
            final TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(String.valueOf(position));
            // The page index becomes the view id so destroyItem can find the view again by
            // position inside the container.
            view.setId(position);
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = container.findViewById(position);
            container.removeView(view);
        }
    }

    @Override
    public void handleDataOk() {
        // When the controller reports its data is ready, the activity requests the detail data
        // again.
        ListToDetailMiddleContorl.getInstance().getDetailData();
    }

    /**
     * Last selected page, returned to the controller through setScrollPosition; stays -2 until a
     * page is selected or a start index is applied.
     */
    private int scrollPosition = -2;

    @Override
    public int setScrollPosition() {
        return scrollPosition;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListToDetailMiddleContorl.getInstance().setListScrollPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListToDetailMiddleContorl.getInstance().onGetDataDestory();
    }
}
