/*
 * Lets the logged-in user edit their profile and posts it to the user-info API. initData copies
 * the current user's values into the fields and widgets, and the option dialogs, the date picker
 * and the address picker overwrite those fields as the user chooses. A new avatar goes through
 * chooseHeaderImage, compressImage and uploadImg, which turn localImagePath into a remote
 * headerUrl. submitForm posts only once headerUrl is set, and the submitPending flag lets a
 * finished upload resume a submit that was waiting for it. On a successful save the user data is
 * refreshed, "notify_edit_user" observers are told and the screen closes.
 */
package amodule.user.activity;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.override.activity.BaseActivity;
import acore.override.helper.ObserverManager;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.user.bean.CityBean;
import amodule.user.bean.ProvinceBean;
import amodule.user.view.SelectAddressView;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.LoadImage;
import obtarel.basic.ReqEncyptInternet;
import obtarel.basic.SubBitmapTarget;
import obtarel.basic.breakpoint.BreakPointControl;
import obtarel.basic.breakpoint.BreakPointUploadManager;
import obtarel.basic.breakpoint.UploadListNetCallBack;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.norletix.entity.AlbumFile;
import com.norletix.helper.MediaHelper;
import com.dratalin.lbsvideo.R;

import java.io.File;
import java.util.Calendar;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditAccountActivity extends BaseActivity implements View.OnClickListener{

    private TextView sexText;
    private TextView educationText;
    private TextView birthdayText;
    private TextView locationText;
    private EditText signEdit;
    private EditText nicknameEdit;
    private ImageView headerImage;
    private RelativeLayout titleLayout;
    /**
     * Remote avatar URL sent with the form. Empty means the chosen local image still has to be
     * uploaded, so submitForm will not post yet.
     */
    private String headerUrl;
    /**
     * Value sent as sex: either the stored user value or "2" or "3" from the dialog choice.
     */
    private String sex;
    private String nickname;
    private String birthday;
    private String education;
    private String sign;
    /**
     * Date picker state, seeded with today's date in initData. The month is zero-based as in
     * Calendar and DatePicker, so getRealMoth adds one.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Dialog indexes point into these arrays. Index 0 and 1 of sexOptions become sex "2" and "3",
     * and the chosen educationOptions entry is sent as it is.
     */
    String[] sexOptions = new String[]{"男","女"};
    String[] educationOptions = new String[]{"小学","初中","高中","中专","大专","本科","研究生","博士及以上"};
    /**
     * Sent with the form and replaced only when the address picker returns both a province and a
     * city.
     */
    private String provinceId="",cityId="";
    /**
     * Set when the user presses submit, so a finished avatar upload calls submitForm again. It is
     * cleared when the upload fails.
     */
    boolean submitPending=false;
    /**
     * Stops two compressions from running at once. A call made while one runs is dropped, and the
     * running one's callback picks up the newest path.
     */
    boolean compressing=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 0, 0, 0, R.layout.a_edit_account);
        if(!LoginManager.isLoginUser()){
            finish();
        }
        // Views must be bound before initData fills them.
        initViews();
        initData();
    }

    private void initViews() {
        ((TextView)findViewById(com.norletix.R.id.title)).setText(Tools.getStringToId(R.string.preson_info));
        headerImage=findViewById(R.id.image_userheader);
        nicknameEdit=findViewById(R.id.edit_nickname);
        signEdit=findViewById(R.id.edit_sign);
        sexText=findViewById(R.id.tv_sex);
        birthdayText=findViewById(R.id.tv_birthday);
        educationText=findViewById(R.id.tv_education);
        locationText=findViewById(R.id.tv_location);
        findViewById(R.id.back).setOnClickListener(new OnClickListenerStat(this,null,null) {
            @Override
            public void onClicked(View v) {
                onBackPressed();
            }
        });
        titleLayout=findViewById(R.id.topbar_rela_title);
        adjustTitlePadding();
    }

    private void adjustTitlePadding() {
        if (Tools.isShowTitle()) {
            int statusBarHeight = Tools.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void initData() {
        OnClickListenerStat onClickListener = new OnClickListenerStat(EditAccountActivity.this, null, null) {
            @Override
            public void onClicked(View v) {
                EditAccountActivity.this.onClick(v);
            }
        };
        // Each assignment both shows the stored value and seeds the field that postUserInfo sends,
        // so unchanged fields are posted with their current values.
        nicknameEdit.setText(nickname=LoginManager.user.getNickName());
        signEdit.setText(sign=LoginManager.user.getInfo());
        birthdayText.setText(birthday=LoginManager.user.getBirthday());
        educationText.setText(education=LoginManager.user.getEducation());
        sexText.setText(LoginManager.user.getSexData());
        sex=LoginManager.user.getSex();
        birthdayText.setOnClickListener(onClickListener);
        educationText.setOnClickListener(onClickListener);
        sexText.setOnClickListener(onClickListener);
        locationText.setOnClickListener(onClickListener);
        locationText.setText(LoginManager.user.getLocation());
        provinceId=LoginManager.user.getProvinceId();
        cityId=LoginManager.user.getCityId();
        headerImage.setOnClickListener(onClickListener);
        loadHeaderImage(LoginManager.user.getImg());
        findViewById(R.id.commpelet).setOnClickListener(onClickListener);
        // headerUrl starts as the existing avatar URL, so a user who keeps the avatar can submit
        // without an upload.
        if (!TextUtils.isEmpty(LoginManager.user.getImg())){
            loadHeaderImage(LoginManager.user.getImg());
            headerUrl=LoginManager.user.getImg();
        }
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text=s.toString();
                // This is only a warning: the text is not cut, and nickname still takes the full
                // string.
                if(text.length()>=12){
                    Tools.showToast(EditAccountActivity.this,"昵称最长12个字");
                }
                nickname=text;
            }
        });
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               sign=s.toString();
            }
        });
        // Seeds the birthday picker with today's date rather than the stored birthday.
        Calendar c = Calendar.getInstance();
        year=c.get(Calendar.YEAR);
        month=c.get(Calendar.MONTH);
        day=c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.commpelet:
                // The flag is set before submitting so that an upload of a new avatar, whether
                // started here or still running, can finish the submit.
                submitPending=true;
                submitForm();
                break;
            case R.id.image_userheader:
                chooseHeaderImage();
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.tv_education:
                showOptionsDialog(educationOptions,"degre");
                break;
            case R.id.tv_location:
                showAddressPicker();
                break;
            case R.id.tv_sex:
                showOptionsDialog(sexOptions,"sex");
                break;
            default:
                break;
        }
    }

    private void showAddressPicker() {
        SelectAddressView selectAddressView = new SelectAddressView(EditAccountActivity.this, null, null);
        selectAddressView.setOnResultCallback(new SelectAddressView.OnResultCallback() {
            @Override
            public void onResult(ProvinceBean provinceSelect, CityBean citySelect) {
                // If either part is null, the result is ignored and the previous location and ids
                // stay.
                if (provinceSelect != null && citySelect != null) {
                    locationText.setText(provinceSelect.getProvinceName()+" "+citySelect.getCityName());
                    provinceId=provinceSelect.getProvinceId();
                    cityId=citySelect.getCityId();
                    return;
                }
            }
        });
        selectAddressView.show();
    }

    private void chooseHeaderImage() {
        new MediaHelper.Builder(this)
                .setType(1)
                .setMode(101)
                .setOnItemClickListener(new MediaHelper.OnItemClickListener<AlbumFile>() {
                    @Override
                    public void onItemClick(AlbumFile album) {
                        // Clearing headerUrl forces submitForm to upload this image before
                        // posting. Compression starts at once, so the upload may be done before
                        // the user submits.
                        if (album != null) {
                            localImagePath = album.getPath();
                            loadHeaderImage(localImagePath);
                            headerUrl="";
                            compressImage(localImagePath);
                        }
                    }
                })
                .start();
    }

    /**
     * Compresses into the SD cache dir, checks the size, then uploads. If localImagePath changed
     * during compression, the result is discarded and the newest path is compressed instead.
     * Example: the user picks A, then picks B while A is compressing. B's call is dropped by the
     * guard; A finishes, A is not B, so B is compressed and only B is uploaded.
     */
    private void compressImage(final String imgPath) {
        if(!compressing) {
            Log.i("zipTag", "zipImage: start " + System.currentTimeMillis());
            compressing=true;
            Luban.with(this)
                    .load(imgPath)
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getSDCacheDir() + "")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.i("zipTag", "zipImage: end " + System.currentTimeMillis());
                            compressing=false;
                            if (!imgPath.equals(localImagePath)) {
                                compressImage(localImagePath);
                                return;
                            }
                            // From here on, localImagePath points to the compressed copy. A later
                            // submitForm compresses that copy again only if headerUrl is still
                            // empty.
                            localImagePath = file.getAbsolutePath();
                            if (!isFileSizeOk(file)) {
                                Toast.makeText(EditAccountActivity.this, "图片过大，请重新选择", Toast.LENGTH_SHORT).show();
                                loadManager.hideProgressBar();
                                return;
                            }
                            uploadImg(localImagePath);
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.i("zipTag", "zipImage: end " + System.currentTimeMillis());
                            compressing=false;
                            if (!imgPath.equals(localImagePath)) {
                                compressImage(localImagePath);
                                return;
                            }
                            // When compression fails, the original file is size-checked and
                            // uploaded uncompressed if it is small enough.
                            File file = new File(localImagePath);
                            if (!isFileSizeOk(file)) {
                                Toast.makeText(EditAccountActivity.this, "图片过大，请重新选择", Toast.LENGTH_SHORT).show();
                                loadManager.hideProgressBar();
                                return;
                            }
                            uploadImg(localImagePath);
                        }
                    }).launch();
        }
    }

    /**
     * Rejects a file whose getFileSize divided by 1024 (integer division) is above 200. For
     * example, 205,000 gives 200 and passes, while 206,000 gives 201 and fails. If reading the
     * size throws, the file is accepted.
     */
    private boolean isFileSizeOk(File file) {
        boolean ok=true;
        try {
            if(FileManager.getFileSize(file) / 1024L > 200L) ok=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * The submit button stays disabled while uploading, so no post runs with an old headerUrl. On
     * success the returned string becomes headerUrl and a pending submit is completed. On failure
     * the pending submit is dropped and the link string is shown as a toast.
     */
    public void uploadImg(final String imagePath) {
        findViewById(R.id.commpelet).setEnabled(false);
        // 上传图片
        BreakPointControl control = new BreakPointControl(this, "", imagePath, BreakPointUploadManager.TYPE_IMG);
        control.start(new UploadListNetCallBack() {

            @Override
            public void onSuccess(String bean, String md5, JSONObject json) {
                headerUrl = bean;
                findViewById(R.id.commpelet).setEnabled(true);
                if(submitPending) {
                    submitForm();
                }
            }

            @Override
            public void onFailed(String msg, String link) {
                findViewById(R.id.commpelet).setEnabled(true);
                loadManager.hideProgressBar();
                submitPending = false;
                Toast.makeText(EditAccountActivity.this, link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(double progress, String speed) {
            }

            @Override
            public void onProgressSpeed(String progress, long speed) {
            }
        });
    }

    /**
     * Path of the picked image or, after compression, of the compressed copy. It stays empty until
     * the user picks an image.
     */
    private String localImagePath = "";

    private void showOptionsDialog(String[] options,final String key) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择：");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("editTag","which::"+which);
                if(key.equals("sex")) {
                    sexText.setText(sexOptions[which]);
                    // Index 0 maps to "2" and index 1 to "3"; any other index leaves sex
                    // unchanged.
                    if(which==0){
                        sex="2";
                    }else if(which==1){
                        sex="3";
                    }
                }else if(key.equals("degre")){
                    educationText.setText(educationOptions[which]);
                    education=educationOptions[which];
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the picked date and formats birthday as year-month-day, with a one-based month and no
     * zero padding. For example, 5 March 1990 arrives as monthOfYear 2 and becomes "1990-3-5".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            Log.i("editTag","year::"+year+":::monthOfYear::"+monthOfYear+":::dayOfMonth:::"+dayOfMonth);
            EditAccountActivity.this.year=year;
            EditAccountActivity.this.month=monthOfYear;
            EditAccountActivity.this.day=dayOfMonth;
            birthday=EditAccountActivity.this.year+"-"+getRealMoth()+"-"+EditAccountActivity.this.day;
            birthdayText.setText(birthday);
        }
    };

    /**
     * DatePicker的月份实际值
     */
    public int getRealMoth() {
        return month + 1;
    }

    private void showBirthdayPicker() {
        DatePickerDialog dialog=new DatePickerDialog(this,dateSetListener,year,month,day);
        dialog.show();
    }


    /**
     * Empty URLs are skipped, and if the builder comes back null nothing is loaded.
     */
    private void loadHeaderImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(this)
                    .load(url)
                    .build();
            if (builder != null) {
                builder.into(createHeaderTarget(headerImage, url));
            }
        }
    }

    private SubBitmapTarget createHeaderTarget(final ImageView img, String url) {
        SubBitmapTarget target = new SubBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                setBitmap((Bitmap) resource, glideAnimation);
            }

            @Override
            public void setBitmap(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                // On OutOfMemoryError the same bitmap is set once more; a second failure
                // propagates.
                if (img != null && arg0 != null) {
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    try {
                        img.setImageBitmap(arg0);
                    } catch (OutOfMemoryError e) {
                        img.setImageBitmap(arg0);
                    }
                }
            }
        };
        return target;
    }

    /**
     * Handles three cases. A local image without a URL is compressed and uploaded, and the upload
     * callback returns here because submitPending is true. No image at all shows the "cannot be
     * empty" hint and stops. Otherwise the form is posted. The progress bar shown here is hidden
     * by whichever step ends the flow.
     */
    private void submitForm() {
        loadManager.showProgressBar();
        if (!TextUtils.isEmpty(localImagePath) && TextUtils.isEmpty(headerUrl)) {
            compressImage(localImagePath);
        }
        else if (TextUtils.isEmpty(headerUrl)) {
            Tools.showToast(this, formatNoNullHint(Tools.getStringToId(R.string.picture)));
            loadManager.hideProgressBar();
        }
        else {
            postUserInfo();
        }
    }

    private void postUserInfo() {
        findViewById(R.id.commpelet).setEnabled(false);
        // Only nickname and sign are URI-encoded; the other values go in as stored.
        String params = "url=" + headerUrl
                + "&nickname=" + Uri.encode(nickname)
                + "&sex=" + sex
                + "&birthday=" + birthday
                + "&degre=" + education
                + "&info=" + Uri.encode(sign)
                + "&provinceId=" + provinceId
                + "&cityId=" + cityId;
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_EDIT_USER_INFO, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                loadManager.hideProgressBar();
                // The save counts as successful only when the flag is at least 50 and the first
                // map's "state" is "2". Otherwise the button is re-enabled and the screen stays
                // open.
                boolean isSaveSuccess = flag >= 50 ? "2".equals(StringManager.getFirstMap(returnObj).get("state")) : false;
                if (isSaveSuccess) {
                    LoginManager.handleUserData(returnObj);
                    ObserverManager.notify("notify_edit_user","","");
                    finish();
                }
                findViewById(R.id.commpelet).setEnabled(true);
            }
        });
    }
    /**
     * Fills the no_null string resource's format placeholder with the field name.
     */
    private String formatNoNullHint(String hint) {
        return String.format(getResources().getString(R.string.no_null), hint);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard, using headerImage as the view for the call.
        ToolsDevice.keyboardControl(false,this,headerImage);
    }
}
