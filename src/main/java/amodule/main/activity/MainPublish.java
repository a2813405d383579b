/*
 * Edits and publishes a recorded video post. The post data arrives as a serialized bean in the
 * intent, fills the views, and immediately starts uploading the cover and video through a queue
 * registered with the upload manager under the bean's creation time. Publishing needs two events
 * in either order: the user passing validation (publishRequested) and the queue finishing
 * (uploadFinished). Whichever comes second saves the draft and hands the bean to the publish
 * manager. A save-draft button stores the bean in the draft database, capped at ten drafts. A
 * location picked in the address screen fills the location JSON that validation requires. The
 * upload is cancelled on destroy only if neither event has happened.
 */
package amodule.main.activity;

import acore.interfaces.OnClickListenerStat;
import acore.logic.NetStateManager;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.logic.upload.UploadData;
import acore.logic.upload.UploadManager;
import acore.logic.upload.UploadQueue;
import acore.override.activity.BaseActivity;
import acore.tools.FileManager;
import acore.tools.ToolsDevice;

import amodule.address.activity.SelectAddressActivity;
import amodule.home.activity.MainAttention;
import amodule.home.activity.VideoPreviewActivity;
import amodule.main.Main;
import amodule.main.controller.PublishManager;
import amodule.main.controller.PublishResponse;
import amodule.main.db.PublishDraftDBHelper;
import amodule.main.db.video.PublishVideoBean;
import amodule.main.view.taggrid.TagGridView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.breakpoint.BreakPointUploadManager;
import obtarel.basic.breakpoint.UploadListNetCallBack;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.bumptech.glide.Glide;
import com.dratalin.lbsvideo.R;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;
import com.xh.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import third.aliyun.work.AliyunCommon;
import third.location.LocationHelper;

public class MainPublish extends BaseActivity {


    /**
     * Page id passed with every statistics event sent from this screen.
     */
    public static final String STAT_PAGE_ID = "a_postTab";
    /**
     * Values of EXTRA_FROM; loadFromIntent picks its loading path from them.
     */
    public static final String FROM_DEBUG = "debug";
    public static final String EXTRA_DATA = "extraData";
    public static final String EXTRA_FROM = "extraFrom";
    public static final String FROM_PUBLISH = "publish";
    public static final String FROM_DRAFT = "draft";
    public static final int REQUEST_SELECT_ADDRESS = 1;
    public static final String LOG_TAG = "tzy";
    private PublishVideoBean publishBean;
    private TagGridView tagGrid;
    private EditText contentEdit;
    private TextView durationText;
    private ImageView coverImage;
    private DialogManager dialogManager;
    private TextView locationDesc;
    /**
     * Maximum content length in characters, checked both while typing and at publish time.
     */
    final int initialContentLimit = 50;
    private int contentLimit = initialContentLimit;
    /**
     * Set only by the upload queue's end callback; publishIfUploaded and onDestroy read it.
     */
    private boolean uploadFinished = false;
    /**
     * Holds the result of the last validation in attemptPublish; the queue's end callback
     * publishes only when it is true.
     */
    private boolean publishRequested = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 2, 0, 0, R.layout.a_mian_publish);
        initViewsAndListeners();
        // When no usable post data can be loaded, the activity closes before a location request is
        // made.
        if (!loadFromIntent()) {
            finish();
            return;
        }
        requestLocation();
    }

    @SuppressLint("SetTextI18n")
    private void requestLocation() {
        // When the one-shot location arrives, the callback only marks InternetCallback's cookie
        // state as changed.
        LocationHelper.getInstance().startLocationOnce(this, location -> {
            InternetCallback.setIsCookieChange(true);
        });
    }

    /**
     * Collects the non-empty administrative fields of a reverse-geocoded address into a JSON
     * string.
     */
    private String buildAddressJson(RegeocodeAddress address) throws JSONException {
        JSONObject json = new JSONObject();
        putIfNotEmpty(json, "country", address.getCountry());
        putIfNotEmpty(json, "province", address.getProvince());
        putIfNotEmpty(json, "city", address.getCity());
        putIfNotEmpty(json, "district", address.getDistrict());
        putIfNotEmpty(json, "town", address.getTownship());
        putIfNotEmpty(json, "adCode", address.getAdCode());
        return json.toString();
    }

    /**
     * Null or empty values are skipped, so absent fields never appear as keys; putting an existing
     * key replaces its value.
     */
    private void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value) && json != null) {
            json.put(key, value);
        }
    }

    private void fillViews() {
        if (!TextUtils.isEmpty(publishBean.contentText)) {
            contentEdit.setText(publishBean.contentText);
        }
        // When no cover path is set, the video path is loaded into the cover view instead.
        String cover = publishBean.coverLocalPath;
        if (TextUtils.isEmpty(cover)) {
            cover = publishBean.videoLocalPath;
        }
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(cover).into(coverImage);
        }
        if (!TextUtils.isEmpty(publishBean.addressName)) {
            locationDesc.setText(publishBean.addressName);
        }
        //format : "mm:ss" to "15:30"
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // The duration is formatted as an offset from the epoch, so UTC keeps time zones with
        // non-hour offsets from shifting the minutes.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (publishBean.videoDuration == 2) {
            publishBean.videoDuration = 3;
        }
        // For example, 90 seconds gives Date(90000), shown as "01:30". Only minutes and seconds
        // are printed, so 3700 seconds shows as "01:40".
        String formatDuration = simpleDateFormat.format(new Date(publishBean.videoDuration * 1000));
        durationText.setText(formatDuration);
        // The upload starts as soon as the views are filled, before the user presses publish;
        // every call to fillViews starts a new queue.
        startUpload();
    }


    /**
     * Queues the cover first and then the video. onSuccess matches each finished item's tag
     * against the two local paths to decide which remote URL field to fill.
     */
    private void startUpload() {
        UploadQueue queue = new UploadQueue(this);
        queue.setCallBack(new UploadListNetCallBack() {
            @Override
            public void onProgress(double progress, String tag) {
            }

            @Override
            public void onSuccess(String url, String tag, JSONObject dataObj) {
                Log.i(LOG_TAG, "onSuccess: url=" + url);
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(url)) {
                    if (tag.equals(publishBean.coverLocalPath)) {
                        publishBean.coverRemoteUrl = url;
                    } else if (tag.equals(publishBean.videoLocalPath)) {
                        publishBean.videoRemoteUrl = url;
                    }
                }
            }

            @Override
            public void onFailed(String url, String tag) {
                // Any failed item reports an unsuccessful end to the publish manager, with empty
                // strings for the remaining fields.
                PublishManager.getInstance().notifyOnEnd(new PublishResponse(false, "", "", ""));
            }

            @Override
            public void onProgressSpeed(String tag, long uploadBytes) {
            }
        });
        // The end callback publishes here only if the user has already asked to publish; otherwise
        // attemptPublish does it later through publishIfUploaded. In both cases the queue is then
        // removed from the manager.
        queue.setEndCallback(() -> {
            uploadFinished = true;
            if (publishRequested) {
                saveDraft();
                Log.i(LOG_TAG, "uploadData:video " + publishBean.videoRemoteUrl);
                Log.i(LOG_TAG, "uploadData:img " + publishBean.coverRemoteUrl);
                PublishManager.getInstance().publish(publishBean);
            }
            UploadManager.getInstance().removeQueue(publishBean.createTime);
        });
        // Registering under createTime lets onDestroy find and cancel this queue later.
        UploadManager.getInstance().addQueue(publishBean.createTime, queue);
        List<UploadData> datas = new ArrayList<>();
        UploadData data = new UploadData(publishBean.coverLocalPath);
        data.setType(BreakPointUploadManager.TYPE_IMG);
        datas.add(data);
        UploadData data1 = new UploadData(publishBean.videoLocalPath);
        data1.setType(BreakPointUploadManager.TYPE_VIDEO);
        datas.add(data1);
        queue.addUploadData(datas);
        queue.startUpload();
    }

    /**
     * Returns whether the screen has a usable post. A debug start returns true without filling
     * views or uploading. A draft start needs a bean whose video file still exists; otherwise the
     * draft case fails the publish check below and returns false. A publish start creates a bean
     * if none was passed.
     */
    private boolean loadFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }
        publishBean = (PublishVideoBean) extras.getSerializable(EXTRA_DATA);
        String from = extras.getString(EXTRA_FROM);
        if (FROM_DEBUG.equals(from)) {
            return true;
        }
        if (FROM_DRAFT.equals(from)) {
            if (publishBean != null && FileManager.fileExists(publishBean.videoLocalPath)) {
                fillViews();
                setupTagGrid();
                return true;
            }
        }
        if (FROM_PUBLISH.equals(from)) {
            if (publishBean == null) {
                publishBean = new PublishVideoBean();
            }
            // The duration arrives in milliseconds; for example, 15000 becomes 15.
            publishBean.videoDuration /= 1000;//milliseconds to seconds
            publishBean.lastModifyTime = System.currentTimeMillis();
            // Also keys the upload queue, so each publish session gets its own queue entry.
            publishBean.createTime = System.currentTimeMillis();
            fillViews();
            setupTagGrid();
            return true;
        }
        return false;
    }

    private void initViewsAndListeners() {
        initTopBar();
        initContentViews();
        tagGrid = findViewById(R.id.tag_gridview);
        tagGrid.setSelectMode(1);
        tagGrid.setOnSelectCallback((view, position, map) -> {
            // The statistics event is sent only for a valid position with a non-empty name; the
            // label uses a 1-based position, so position 0 named "food" sends "tag1_food".
            if (position >= 0 && null != map && !TextUtils.isEmpty(map.get("name"))) {
                ThirdPartyStatisticsHelper.mapStat(this, STAT_PAGE_ID, "标签点击次数", "tag" + (position + 1) + "_" + map.get("name"));
            }
        });
        findViewById(R.id.video_cover).setOnClickListener(new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                previewVideo();
            }
        });
        findViewById(R.id.publish_view).setOnClickListener(new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                attemptPublish();
            }
        });
    }


    private void initTopBar() {
        // The status bar takes the colour stored as a string resource, parsed with
        // Color.parseColor.
        ToolsDevice.setStatusBarColor(this, Color.parseColor(getResources().getString(R.color.common_top_bg)));
        final TextView backText = findViewById(com.norletix.R.id.title);
        backText.setText(R.string.publish_text);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.close).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new OnClickListenerStat(this, null, null) {

            @Override
            public void onClicked(View v) {
                onBackPressed();
                ThirdPartyStatisticsHelper.mapStat(MainPublish.this, STAT_PAGE_ID, "返回按钮点击次数", "");
            }
        });
        TextView saveAsDraftView = findViewById(R.id.rightText);
        saveAsDraftView.setText(R.string.publish_save_draft);
        saveAsDraftView.setVisibility(View.VISIBLE);
        saveAsDraftView.setOnClickListener(new OnClickListenerStat(this, null, null) {

            @Override
            public void onClicked(View v) {
                PublishDraftDBHelper dbHelper = PublishDraftDBHelper.getInstance(MainPublish.this);
                int count = dbHelper.draftSize();
                // At ten or more saved drafts, a notice dialog is shown and nothing is saved or
                // closed.
                if (count >= 10) {
                    DialogManager dialogManager = new DialogManager(MainPublish.this);
                    ViewManager viewManager = new ViewManager(dialogManager);
                    viewManager.setView(new TitleView(MainPublish.this).setText("温馨提示"))
                            .setView(new TitleMessageView(MainPublish.this).setText("最多存十个草稿，请继续发布或清理草稿箱~"))
                            .setView(new HButtonView(MainPublish.this).setPositiveText(R.string.sure, view -> dialogManager.cancel()));
                    dialogManager.createDialog(viewManager);
                    dialogManager.show();
                    return;
                }
                Toast.makeText(MainPublish.this, R.string.publish_saved_draft, Toast.LENGTH_SHORT).show();
                ThirdPartyStatisticsHelper.mapStat(MainPublish.this, STAT_PAGE_ID, "编辑帖子内容页面", "存草稿次数");
                ToolsDevice.keyboardControl(false, MainPublish.this, contentEdit);
                // The draft is saved before the activity closes. The close level is set to 1 and
                // the recording activity is closed, so the user leaves the whole publish flow.
                saveDraft();
                Main.Companion.setColse_level(1);
                finish();
                AliyunCommon.getInstance().closeAliyunActivity();
            }
        });
    }

    private void initContentViews() {
        TextView atText = findViewById(R.id.at);
        atText.setText(R.string.publish_at);
        coverImage = findViewById(R.id.video_cover);
        durationText = findViewById(R.id.video_durtaion_text);
        findViewById(R.id.video_duration_layout);
        RelativeLayout editLayout = findViewById(R.id.edit_layout);
        ViewGroup.LayoutParams layoutParams = editLayout.getLayoutParams();
        DisplayMetrics metrics = ToolsDevice.getWindowPx(this);
        // The edit area height is 500/750 of the screen width; for example, a width of 1080 px
        // gives 720 px.
        layoutParams.height = (int) (metrics.widthPixels * 500 / 750f);
        contentEdit = findViewById(R.id.edit_text);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only shows a hint and never trims the text. The hint appears from
                // exactly 50 characters, while checkContentLength rejects only lengths above the
                // limit.
                if (s.length() >= contentLimit) {
                    showContentLimitHint();
                }
            }
        });


        RelativeLayout locationLayout = findViewById(R.id.location_layout);
        locationDesc = findViewById(R.id.location_desc);
        locationLayout.setOnClickListener(new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                chooseLocation();
                ThirdPartyStatisticsHelper.mapStat(MainPublish.this, STAT_PAGE_ID, "编辑帖子内容页面", "点击添加地理位置次数");
            }
        });
    }

    private void showContentLimitHint() {
        Toast.makeText(this, R.string.publish_content_beyond_hint, Toast.LENGTH_SHORT).show();
    }


    private void setupTagGrid() {
        // Needs publishBean to be loaded, so it runs only after loadFromIntent or onNewIntent has
        // a bean.
        tagGrid.setType(publishBean.tagsType);
        tagGrid.setTags(publishBean.tags);
        tagGrid.initData();
    }

    /**
     * Copies the current text and selected tags into the bean, sets publishState to 1, and writes
     * it through the draft database's update. The returned id is adopted only when the bean has no
     * draft id yet (a negative value), so later saves update the same row.
     */
    private void saveDraft() {
        publishBean.lastModifyTime = System.currentTimeMillis();
        publishBean.contentText = contentEdit.getText().toString();
        publishBean.publishState = 1;
        publishBean.tags = joinTags(tagGrid.getSelectId());
        Log.i(LOG_TAG, "saveDraft: " + publishBean.tags);
        long id = PublishDraftDBHelper.getInstance(this).update(publishBean);
        if (publishBean.draftId < 0) {
            publishBean.draftId = (int) id;
            Log.i(LOG_TAG, "saveDraft: " + id);
        }
    }

    /**
     * Joins ids with commas and drops the trailing one; for example, ["3","7"] gives "3,7", and a
     * null or empty list gives "".
     */
    private String joinTags(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String index : list) {
            builder.append(index).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private void attemptPublish() {
        // Any failed check leaves publishRequested false, so the end callback will not publish and
        // onDestroy can still cancel the upload.
        publishRequested = validateAll();
        if (publishRequested) {
            ThirdPartyStatisticsHelper.mapStat(this, STAT_PAGE_ID, "编辑帖子内容页面", "点击发布按钮次数");
            // The activity finishes right after this call whether or not the upload is done. An
            // unfinished queue stays registered with the upload manager and publishes from its end
            // callback.
            publishIfUploaded();
            Main.Companion.setColse_level(1);
            finish();
            AliyunCommon.getInstance().closeAliyunActivity();
            if (Main.Companion.getAllMain() != null) {
                Main.Companion.getAllMain().setCurrentTabByClass(MainAttention.class);
            }
            PublishManager.getInstance().notifyOnPreStart();
        }
    }

    private void publishIfUploaded() {
        if (uploadFinished) {
            saveDraft();
            PublishManager.getInstance().publish(publishBean);
        }
    }

    private boolean validateAll() {
        // The checks short-circuit in this order, so only the first failing check shows its
        // message.
        return checkContentLength()
                && checkTags()
                && checkLocation()
                && checkNetwork();
    }

    private boolean checkLocation() {
        if (TextUtils.isEmpty(publishBean.locationJson)) {
            Toast.makeText(this, "请选择地理位置", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkNetwork() {
        if (!ToolsDevice.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.check_network_hint, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Publishing goes ahead on Wi-Fi, or on mobile data once the global trafficAllowed
            // flag is set; otherwise the warning dialog is shown.
            boolean result = "wifi".equals(ToolsDevice.getNetWorkSimpleType(this)) || NetStateManager.trafficAllowed;
            if (!result) {
                showWifiWarning();
                return false;
            }
            return true;
        }
    }

    private void showWifiWarning() {
        // The dialog is built once and reused on later warnings.
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
            ViewManager viewManager = new ViewManager(dialogManager);
            viewManager.setView(new TitleView(this).setText(R.string.publish_continue))
                    .setView(new TitleMessageView(this).setText(R.string.publish_wifi_hint))
                    .setView(new HButtonView(this).setNegativeText(R.string.cancel, view -> dialogManager.cancel()).setPositiveText(R.string.sure, view -> {
                        // Confirming allows traffic and runs the publish flow again, which now
                        // passes the network check, requests the publish and finishes the activity.
                        NetStateManager.trafficAllowed = true;
                        dialogManager.cancel();
                        attemptPublish();
                    }));
            dialogManager.createDialog(viewManager);
        }
        dialogManager.show();

    }

    private boolean checkContentLength() {
        // A missing edit view is treated as a failed check.
        if (contentEdit == null || contentEdit.getText().length() > contentLimit) {
            showContentLimitHint();
            return false;
        }
        return true;
    }

    private boolean checkTags() {
        if (tagGrid == null || tagGrid.getSelectId().isEmpty()) {
            Toast.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void previewVideo() {
        VideoPreviewActivity.startActivity(this, publishBean.videoLocalPath);
    }

    private void chooseLocation() {
        // The picker opens only if the GPS check passes, and it receives the current coordinates
        // and address so it can start from them.
        if (LocationHelper.autoCheckGPS(this)) {
            Intent intent = new Intent(this, SelectAddressActivity.class)
                    .putExtra("latitude", publishBean.latitude)
                    .putExtra("longitude", publishBean.longitude)
                    .putExtra("address", publishBean.addressName)
                    .putExtra("address_desc", publishBean.addressDesc);
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the composed video and image are deleted; the
        // save-draft path does not call this.
        super.onBackPressed();
        AliyunCommon.getInstance().deleteComPoundVideoAndImg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once publishing is requested, the queue keeps running after the activity is gone so its
        // end callback can publish; the queue is cancelled only when neither upload nor publish
        // has happened.
        if (!uploadFinished && !publishRequested && publishBean != null) {
            UploadQueue queue = UploadManager.getInstance().removeQueue(publishBean.createTime);
            if (queue != null) {
                queue.cannelUpload();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (publishBean != null) {
            // The bean is stored under EXTRA_DATA, the same key loadFromIntent reads.
            outState.putSerializable(EXTRA_DATA, publishBean);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //put bundle to intent
        Intent intent = new Intent();
        // Swaps in an intent carrying the saved extras, so later getIntent reads see the saved
        // bean.
        intent.putExtras(savedInstanceState);
        setIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refills the views from the current bean rather than from the new intent, and through
        // fillViews starts another upload queue.
        fillViews();
        setupTagGrid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    RegeocodeAddress regeocodeAddress = data.getParcelableExtra("regeo");//RegeocodeAddress
                    LatLonPoint latLonPoint = data.getParcelableExtra("regeo_point");
                    PoiItem poiItem = data.getParcelableExtra("poi");
                    // A missing POI leaves the bean unchanged and asks the user to pick again.
                    if (poiItem == null) {
                        Toast.makeText(this, "请重新选择位置", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Without POI coordinates, no fields are added and locationJson becomes
                        // "{}", which is not empty and so passes checkLocation.
                        if (poiItem.getLatLonPoint() != null) {
                            publishBean.latitude = poiItem.getLatLonPoint().getLatitude();
                            publishBean.longitude = poiItem.getLatLonPoint().getLongitude();
                            putIfNotEmpty(jsonObject, "province", poiItem.getProvinceName());
                            putIfNotEmpty(jsonObject, "city", poiItem.getCityName());
                            // The reverse-geocoded province and city replace the POI's values,
                            // because putting an existing key overwrites it.
                            if (latLonPoint != null && regeocodeAddress != null) {
                                putIfNotEmpty(jsonObject, "country", regeocodeAddress.getCountry());
                                putIfNotEmpty(jsonObject, "province", regeocodeAddress.getProvince());
                                putIfNotEmpty(jsonObject, "city", regeocodeAddress.getCity());
                                putIfNotEmpty(jsonObject, "district", regeocodeAddress.getDistrict());
                                putIfNotEmpty(jsonObject, "town", regeocodeAddress.getTownship());
                                putIfNotEmpty(jsonObject, "adCode", regeocodeAddress.getAdCode());
                            }
                        }
                        publishBean.locationJson = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i(LOG_TAG, "onActivityResult: poiItem = " + poiItem.toString());
                    publishBean.addressName = poiItem.getTitle();
                    // Missing parts become empty strings before they are joined; for example, city
                    // "A", area "B" and no snippet give "AB".
                    String cityName = TextUtils.isEmpty(poiItem.getCityName()) ? "" : poiItem.getCityName();
                    String adName = TextUtils.isEmpty(poiItem.getAdName()) ? "" : poiItem.getAdName();
                    String snippet = TextUtils.isEmpty(poiItem.getSnippet()) ? "" : poiItem.getSnippet();
                    publishBean.addressDesc = cityName + adName + snippet;
                    locationDesc.setText(publishBean.addressName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes only EXTRA_FROM and no bean, so a FROM_PUBLISH start makes loadFromIntent create a
     * new PublishVideoBean.
     */
    public static void startActivity(@NotNull Main mainContext, String from) {
        Intent intent = new Intent(mainContext, MainPublish.class);
        intent.putExtra(EXTRA_FROM, from);
        mainContext.startActivity(intent);
    }
}
