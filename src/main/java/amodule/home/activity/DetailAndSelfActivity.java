/*
 * Hosts a two-page horizontal pager: page 0 plays videos and page 1 shows the owner's address
 * page. Intent extras decide how the video fragment is built and which owner the caller expects.
 * The video fragment reports each shown video, and the activity compares its owner with that
 * expected code and passes the result to the pager's setDISABLE. Both fragments can switch pages
 * through click callbacks. The adapter tracks the primary fragment, so the activity's resume,
 * pause and destroy reach it as FragmentLifecycle calls.
 */
package amodule.home.activity;

import acore.logic.AppCommon;
import acore.logic.LoginManager;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.activity.BaseActivity;
import acore.override.fragment.EmptyFragment;
import acore.override.interfaces.FragmentLifecycle;
import acore.tools.StringManager;
import acore.widget.viewpager.CustomViewPager;

import amodule.address.fragment.AddressDetailFragment;
import amodule.home.fragment.BaseSelfHomeFragment;
import amodule.home.fragment.BaseVideoPlayerFragment;
import amodule.home.interfaces.CanScrollRightCallback;
import amodule.home.interfaces.FunClickCallBack;
import amodule.home.interfaces.GetCanScrollRightCallback;
import amodule.home.interfaces.IsSlefCallback;
import amodule.home.interfaces.VideoShowDataCallBack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import third.umeng.XHClick;

/**
 * 视频详情页（含个人信息）
 */

public class DetailAndSelfActivity extends BaseActivity  {

    private CustomViewPager viewPager;
    private DetailFragmentPagerAdapter adapter;
    public static final String STATISTICS_ID_PLAY_PAGE = "a_playPage";//播放页统计ID

    private ArrayList<String> tabNames = new ArrayList<>();
    private String key = "";
    private int position = 0;
    /**
     * Index of the page last selected; used to count swipes from page 0 to page 1 and to decide
     * what back does.
     */
    private int currentPage = 0;
    /**
     * When non-empty, the video fragment is opened for this code together with type and typeId;
     * otherwise it is opened from key and position.
     */
    private String svCode = "";
    private String type = "";
    private String typeId = "";
    /**
     * Owner the caller expects. A video of this user locks the swipe to page 1: the user came
     * from their own page.
     */
    private String userCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            key = bundle.getString("key", "");
            position = bundle.getInt("position", 0);
            svCode = bundle.getString("svCode", "");
            type = bundle.getString("type", "");
            typeId = bundle.getString("typeId", "");
            userCode = bundle.getString("userCode", "");

        }
        // 只保留该Window一直处于开机状态
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i("appTag", "userCode::::____________:::" + userCode + "bundle：：：：" + bundle);

        initActivity("", 0, 0, 0, R.layout.a_detail_self);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);

        // This order sets the page indexes: video is page 0 and address is page 1, which
        // selectViewPager, selectOneView and the back handling rely on.
        tabNames.add("video");
        tabNames.add("address");

        adapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(), tabNames);
        viewPager.setAdapter(adapter);

        initPageListener();
    }


    /**
     * false once a callback matches the video's owner with userCode. It goes to setDISABLE as
     * it is, so false locks the pager on the video page.
     */
    private boolean scrollDisabled = true;

    private void initPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only a move from page 0 to page 1 is counted; currentPage is updated afterwards
                // so the check sees the previous page.
                if (currentPage == 0 && position == 1) {
                    ThirdPartyStatisticsHelper.mapStat(getApplication(), STATISTICS_ID_PLAY_PAGE, "左滑进入个人主页次数_视频播放页", "");
                    XHClick.saveStatictisFile("detail", "list", "", "", "1", "leftSlip", "", "", "", "", "");

                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        handleOnResumeFragment();
        // handleOnResumeFragment runs first, so every BaseSelfHomeFragment already added is told
        // of the resume; then the primary page gets onActivityResume.
        if (adapter != null && adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onActivityDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // On the video page, each BaseVideoPlayerFragment present gets the back press first, and
        // the activity closes only if none consumes it. On the address page, back returns to the
        // video page instead.
        if (currentPage == 0) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            for (Fragment fragment : list) {
                if (fragment instanceof BaseVideoPlayerFragment) {
                    if (((BaseVideoPlayerFragment) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(0, true);
        }
    }


    public void selectViewPager() {
        viewPager.setCurrentItem(1);
    }

    public void selectOneView() {
        viewPager.setCurrentItem(0);
    }

    class DetailFragmentPagerAdapter extends FragmentPagerAdapter {

        private FragmentLifecycle currentFragment = null;

        private ArrayList<String> tabNames;

        public DetailFragmentPagerAdapter(FragmentManager fm, ArrayList<String> tabNames) {
            super(fm);
            this.tabNames = tabNames;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem when it has no fragment for the position yet. A
            // tab name other than video or address gets an EmptyFragment.
            String type = tabNames.get(position);
            Fragment fragment;
            if ("video".equals(type)) {
                BaseVideoPlayerFragment mDetailFragment;
                if (!TextUtils.isEmpty(svCode)) {
                    //进入播放页必须传入type、typeID、视频的svcode
                    mDetailFragment = BaseVideoPlayerFragment.Companion.newInstance(svCode, DetailAndSelfActivity.this.type, typeId);
                    fragment = mDetailFragment;
                } else {
                    mDetailFragment = BaseVideoPlayerFragment.Companion.newInstance(key, DetailAndSelfActivity.this.position);
                    fragment = mDetailFragment;
                }
                if (fragment instanceof BaseVideoPlayerFragment) {
                    ((BaseVideoPlayerFragment) fragment).setVideoShowDataCallBack(new VideoShowDataCallBack() {
                        @Override
                        public void getCurrentVideoData(Map<String, String> oneVideoData) {

                            // Owner check for each shown video. With expected code "u1" and a
                            // userCode of "u1" in the first map of userInfo, both passed through
                            // LoginManager.getUserCode, the flag becomes false and
                            // setDISABLE(false) is called. An empty expected code, missing data or
                            // a mismatch gives true.
                            if (!TextUtils.isEmpty(userCode) && oneVideoData != null && oneVideoData.size() > 0) {
                                String userCodeOIn = StringManager.getFirstMap(oneVideoData.get("userInfo")).get("userCode");
                                if (!TextUtils.isEmpty(userCodeOIn) && LoginManager.getUserCode(userCode).equals(LoginManager.getUserCode(userCodeOIn))) {
                                    scrollDisabled = false;
                                } else {
                                    scrollDisabled = true;
                                }
                            } else {
                                scrollDisabled = true;
                            }
                            viewPager.setDISABLE(scrollDisabled);

                        }
                    });


                    ((BaseVideoPlayerFragment) fragment).setIsSlefCallback(new IsSlefCallback() {
                        @Override
                        public boolean isSelf(Map<String, String> oneVideoData) {
                            if (!TextUtils.isEmpty(userCode) && oneVideoData != null && oneVideoData.size() > 0) {
                                String userCodeOIn1 = StringManager.getFirstMap(oneVideoData.get("userInfo")).get("userCode");
                                // Same check as the show callback, but it compares the raw codes
                                // with TextUtils.equals instead of going through
                                // LoginManager.getUserCode. It also overwrites the shared flag and
                                // returns its inverse, so true means the video belongs to the
                                // expected owner.
                                if (!TextUtils.isEmpty(userCodeOIn1) && TextUtils.equals(userCode, userCodeOIn1)) {
                                    scrollDisabled = false;
                                } else {
                                    scrollDisabled = true;
                                }
                            } else {
                                scrollDisabled = true;
                            }
                            Log.i("selfCheck", "isSelf: 1111" + !scrollDisabled);

                            return scrollDisabled ? false : true;
                        }
                    });
                }
                mDetailFragment.setFunClickCallBack(new FunClickCallBack() {
                    @Override
                    public void funClick(String htmlType, String url) {
                        // Video fragment clicks: address opens page 1, video returns to page 0,
                        // and userHeader opens the given url; other types are ignored.
                        if ("address".equals(htmlType)) {
                            selectViewPager();
                        } else if ("video".equals(htmlType)) {
                            selectOneView();
                        } else if ("userHeader".equals(htmlType)) {
                            AppCommon.openUrl(url);
                        }
                    }
                });
                mDetailFragment.setGetCanScrollRightCallback(new GetCanScrollRightCallback() {
                    @Override
                    public void getCanScrollRightCallback(CanScrollRightCallback canScrollRightCallback) {
                        // A missing callback passes false; otherwise the fragment's canScrollRight
                        // result goes straight to setDISABLE, the same pager flag the owner check
                        // writes.
                        viewPager.setDISABLE(canScrollRightCallback != null && canScrollRightCallback.canScrollRight());
                    }
                });
            } else if ("address".equals(type)) {
                AddressDetailFragment mAddressDetailFragment;
                mAddressDetailFragment = AddressDetailFragment.newInstance();
                mAddressDetailFragment.setStatisticsId("a_OtherPersonalPage");
                // Statistics events from the address page are forwarded only when both id and
                // event id are non-empty.
                mAddressDetailFragment.setThirdPartyStatisticsCallback((id, eventID, eventValue) -> {
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(eventID)) {
                        ThirdPartyStatisticsHelper.mapStat(DetailAndSelfActivity.this, id, eventID, eventValue);
                    }
                });
                mAddressDetailFragment.setFunClickCallBack((htmlType, url) -> {
                    // The address page uses user_header, not userHeader, to move to page 1.
                    if ("user_header".equals(htmlType)) {
                        selectViewPager();
                    } else if ("video".equals(htmlType)) {
                        selectOneView();
                    }
                });
                fragment = mAddressDetailFragment;
            } else {
                fragment = EmptyFragment.of();
            }
            return fragment;
        }


        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            return tabNames.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs on every primary-item update, but the pause/resume pair fires only when the
            // primary fragment changes. Each page fragment is cast to FragmentLifecycle here.
            if (getCurrentFragment() != object) {
                if (currentFragment != null) {
                    currentFragment.onFragmentPause();
                }

                currentFragment = (FragmentLifecycle) object;
                if (currentFragment != null) {
                    currentFragment.onFragmentResume();
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        public FragmentLifecycle getCurrentFragment() {
            return this.currentFragment;
        }
    }
    /**
     * Called from onResume. It forwards the resume to every BaseSelfHomeFragment the fragment
     * manager currently holds, not just the primary one.
     */
    public void handleOnResumeFragment() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof BaseSelfHomeFragment) {
                    ((BaseSelfHomeFragment) list.get(i)).mainHomeOnResume();

                }
            }
        }
    }
}
