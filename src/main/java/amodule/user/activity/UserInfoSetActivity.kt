/*
 * Shows a post-sign-up profile form where the user may pick an avatar, type a nickname and choose
 * a sex, then sends them with LoginManager.editUser. A picked image is shown at once, compressed
 * with Luban, size-checked and uploaded through BreakPointControl, and the returned server path is
 * stored in imgUpload. The pick, compression and upload callbacks share imagePath, imgUpload and
 * isZiping. The next-step button's enabled state tells a finished upload whether a submit is
 * waiting on it. Every finish call in the class comes right after Main.colse_level is set to 3.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.LoginManager
import acore.logic.ThirdPartyStatisticsHelper
import acore.tools.FileManager
import acore.tools.Tools

import amodule.main.Main
import amodule.user.bean.InputInfo
import amodule.user.view.ButtonNextStepView
import amodule.user.view.UserInputModuleView

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import obtarel.basic.LoadImage
import obtarel.basic.SubBitmapTarget
import obtarel.basic.breakpoint.BreakPointControl
import obtarel.basic.breakpoint.BreakPointUploadManager
import obtarel.basic.breakpoint.UploadListNetCallBack

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.Target
import com.gcssloop.widget.RCImageView
import com.norletix.entity.AlbumFile
import com.norletix.helper.MediaHelper
import com.dratalin.lbsvideo.R

import java.io.File

import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class UserInfoSetActivity : UserBaseActivity() {
    private var headerImage: RCImageView? = null
    var text_hint: TextView? = null
    var buttonNextStep: ButtonNextStepView? = null
    private var maleText: TextView? = null
    private var femaleText: TextView? = null
    /**
     * True while a Luban run is active. zipImage ignores calls until it ends, and the running
     * job's onSuccess then picks up any newer imagePath.
     */
    var isZiping = false
    /**
     * Holds the most recent upload, and each uploadImg call replaces it.
     */
    var breakPointControl: BreakPointControl? = null
    var nickName = ""
    /**
     * Empty until a choice is made, then "2" from the male view or "3" from the female view;
     * updateSexSelection reads it.
     */
    var sex = ""
    /**
     * Server path from the last finished upload. loadHeaderImage clears it, so setUserInfo can
     * tell that the current pick still needs uploading.
     */
    var imgUpload = ""
    /**
     * Path of the current avatar: first the picked file, then the compressed copy on success, or
     * empty once an image is rejected as too large.
     */
    private var imagePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }


    @SuppressLint("InflateParams")
    private fun initViews() {
        val textView = findViewById<TextView>(R.id.skip)
        textView.visibility = View.VISIBLE
        // Leaves without saving, the same way as the all-empty case in setUserInfo.
        findViewById<View>(R.id.skip).setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                Main.colse_level = 3
                this@UserInfoSetActivity.finish()
                ThirdPartyStatisticsHelper.mapStat(this@UserInfoSetActivity, UserLoginPhoneActivity.STATISTICS_ID, "注册成功后编辑资料页面", "跳过页面点击次数")
            }
        })
        val headerView = LayoutInflater.from(this).inflate(R.layout.a_login_setinfo_header_user, null)
        headerImage = headerView.findViewById<View>(R.id.image_userheader) as RCImageView
        headerImage!!.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                MediaHelper.Builder(this@UserInfoSetActivity)
                        .setType(1)
                        .setOnItemClickListener(object : MediaHelper.OnItemClickListener<AlbumFile> {
                            override fun onItemClick(o: AlbumFile?) {
                                handleAlbumFile(o)
                            }

                            // loadHeaderImage must run before zipImage, because it writes the
                            // imagePath that the compressor actually loads.
                            fun handleAlbumFile(file: AlbumFile?) {
                                if (file != null) {
                                    Log.i("garretixTag", "AlbumFile::" + file!!.getPath())
                                    loadHeaderImage(file!!.getPath())
                                    zipImage(file!!.getPath())
                                }
                            }
                        })
                        .start()
            }
        })
        text_hint = headerView.findViewById(R.id.hint_tv)
        // Replaces whatever the base layout put in the top area with the avatar header.
        top_linear!!.removeAllViews()
        top_linear!!.addView(headerView)
        var info: InputInfo = InputInfo(UserBaseActivity.USER_SET_USERINFO, "userName", "", Tools.getStringToId(R.string.login_input_nickName))
        var view: UserInputModuleView = UserInputModuleView(this)
        view.setData(info)
        // Stores each value the input module reports in nickName, which setUserInfo sends.
        view.setIntputDataCallBack(object : UserInputModuleView.InputModuleDataCallBack {
            override fun getInputModuleData(s: String) {
                this@UserInfoSetActivity.nickName = s
            }
        })
        view.setMaxTextLength(20)
        view.setOnMaxTextLengthCallback(object : UserInputModuleView.OnMaxTextLengthCallback {
            // Fires when an edit would make the input longer than the length set by setMaxTextLength.
            override fun onMaxTextLength(i: Int) {
                Toast.makeText(this@UserInfoSetActivity, "昵称最长12个字", Toast.LENGTH_SHORT).show()
            }

        })
        content_linear!!.addView(view)
        val sexView = LayoutInflater.from(this).inflate(R.layout.a_login_setinfo_select_sex, null)
        maleText = sexView.findViewById<View>(R.id.sex_man) as TextView
        femaleText = sexView.findViewById<View>(R.id.sex_woman) as TextView

        maleText!!.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                // Sex is kept as a code string, "2" for the male view and "3" for the female one,
                // and sent unchanged to editUser.
                this@UserInfoSetActivity.sex = "2"
                this@UserInfoSetActivity.updateSexSelection()
            }
        })
        femaleText!!.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                this@UserInfoSetActivity.sex = "3"
                this@UserInfoSetActivity.updateSexSelection()
            }
        })
        content_linear!!.addView(sexView)
        buttonNextStep = ButtonNextStepView(this)
        buttonNextStep!!.setViewStyle("yellow")
        // Tapping the button runs setUserInfo, which decides between closing, uploading first and
        // saving.
        buttonNextStep!!.setData(object : ButtonNextStepView.ButtonCallBack {
            override fun OnClickButton() {
                this@UserInfoSetActivity.setUserInfo()
            }
        }, "完成")
        bottom_linear!!.addView(buttonNextStep)
    }

    /**
     * Compresses imagePath rather than the argument; path only records which pick this run belongs
     * to.
     */
    private fun zipImage(path: String) {
        if (!isZiping) {

            Log.i("tzy", "zipImage: start " + System.currentTimeMillis())
            isZiping = true
            Luban.with(this)
                    .load(imagePath)
                    .ignoreBy(100)
                    .setTargetDir("" + FileManager.getSDCacheDir())
                    .setCompressListener(object : OnCompressListener {

                        override fun onStart() {
                        }

                        override fun onSuccess(file: File) {
                            Log.i("tzy", "zipImage: end " + System.currentTimeMillis())
                            isZiping = false
                            // A newer pick arrived during this run. Example: pick A starts a run;
                            // pick B sets imagePath to B and its zipImage call is ignored; when A
                            // finishes, imagePath != A, so A's result is dropped and B is
                            // compressed instead.
                            if (imagePath != path) {
                                zipImage(imagePath)
                                return
                            }
                            // Swaps in the compressed copy so the size check and the upload both
                            // use it.
                            imagePath = file.absolutePath
                            if (!isFileSizeOk(file)) {
                                imagePath = ""
                                Toast.makeText(this@UserInfoSetActivity, "图片过大，请重新选择", Toast.LENGTH_SHORT).show()
                            } else {
                                uploadImg(imagePath)
                            }
                        }

                        override fun onError(e: Throwable) {
                            Log.i("tzy", "zipImage: end " + System.currentTimeMillis())
                            isZiping = false
                            // On failure, the uncompressed file at imagePath is checked and
                            // uploaded as it is.
                            val file = File(imagePath)
                            if (!isFileSizeOk(file)) {
                                imagePath = ""
                                Toast.makeText(this@UserInfoSetActivity, "图片过大，请重新选择", Toast.LENGTH_SHORT).show()
                            } else {
                                uploadImg(imagePath)
                            }
                        }
                    }).launch()
        }
    }

    /**
     * Takes the size from FileManager.getFileSize divided by 1024 and rejects anything above 500.
     * For example, 614400 / 1024 = 600 is rejected, while 204800 / 1024 = 200 passes.
     */
    private fun isFileSizeOk(file: File): Boolean {
        var fileOk = true
        try {
            val fileSize = FileManager.getFileSize(file) / 1024
            if (fileSize > 500) {
                fileOk = false
            }
        } catch (e: Exception) {
            // A failed size read leaves fileOk true, so the file is accepted.
            e.printStackTrace()
        }
        return fileOk
    }


    /**
     * Has three cases: nothing entered closes the screen; an avatar that is picked but not
     * uploaded is uploaded first; otherwise the profile is saved.
     */
    fun setUserInfo() {
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(sex)) {
            Main.colse_level = 3
            finish()
        } else if (TextUtils.isEmpty(imgUpload) && !TextUtils.isEmpty(imagePath)) {
            buttonNextStep!!.setEndleState(false)
            uploadImg(imagePath)
        } else {
            buttonNextStep!!.setEndleState(false)
            // Empty fields are sent as they are. For example, entering only a nickname sends
            // imgUpload and sex as empty strings.
            LoginManager.editUser(imgUpload, nickName, sex, object : LoginManager.UserLoginCallBack {
                override fun ReqCallBack(z: Boolean) {
                    // Re-enabled on both outcomes. On failure the screen stays open so the user
                    // can try again.
                    this@UserInfoSetActivity.buttonNextStep!!.setEndleState(true)
                    if (z) {
                        ThirdPartyStatisticsHelper.mapStat(this@UserInfoSetActivity, UserLoginPhoneActivity.STATISTICS_ID, "注册成功后编辑资料页面", "资料设置成功次数")
                        Main.colse_level = 3
                        this@UserInfoSetActivity.finish()
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Highlights the chosen view in yellow and greys the other; while sex is empty nothing
     * changes.
     */
    private fun updateSexSelection() {
        if ("2" == sex) {
            femaleText!!.setBackgroundResource(R.drawable.bg_circle_gray_20)
            maleText!!.setBackgroundResource(R.drawable.bg_circle_yellow_20)
        } else if ("3" == sex) {
            maleText!!.setBackgroundResource(R.drawable.bg_circle_gray_20)
            femaleText!!.setBackgroundResource(R.drawable.bg_circle_yellow_20)
        }
    }

    private fun loadHeaderImage(path: String) {
        // Clearing imgUpload drops any earlier upload, so the new pick is uploaded before it can
        // be submitted.
        imagePath = path
        imgUpload = ""
        var target: Target<*>? = null
        val builder = LoadImage.with(this)
                .load(path)
                .build()
        // A null builder only skips display; imagePath is already set and compression still
        // follows.
        if (builder != null) {
            //Glide下载
            target = builder.into(getTarget(headerImage!!, path))
        }

    }

    fun getTarget(imageView: ImageView?, url: String): SubBitmapTarget {
        return object : SubBitmapTarget() {
            override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>) {
                // The hint is hidden as soon as loading reports ready, even when no bitmap
                // arrived.
                text_hint!!.visibility = View.GONE
                if (imageView != null && bitmap != null) {
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    fun uploadImg(img: String) {
        Log.i("garretixTag", "上传" + img)
        // Each upload builds a new control and replaces the previous reference.
        breakPointControl = BreakPointControl(this, "", img, BreakPointUploadManager.TYPE_IMG)
        breakPointControl!!.start(object : UploadListNetCallBack {
            override fun onProgressSpeed(s: String?, l: Long) {}
            override fun onProgress(v: Double, s: String?) {}
            override fun onSuccess(oosPath: String, uniqueId: String, jo: JSONObject) {
                this@UserInfoSetActivity.imgUpload = oosPath
                // Sent on only when "完成" was tapped, which disabled the button; an upload started
                // by the pick just waits for it.
                if (!this@UserInfoSetActivity.buttonNextStep!!.endleState) this@UserInfoSetActivity.setUserInfo()
            }

            override fun onFailed(faild: String?, uniqueId: String?) {
                // Re-enabling the button lets the user tap "完成" again, which retries the upload
                // because imgUpload is still empty.
                this@UserInfoSetActivity.buttonNextStep!!.setEndleState(true)
            }
        })
    }

    override fun onBackPressed() {
        // Closes like the skip button does, but records the close-button statistic instead.
        super.onBackPressed()
        Main.colse_level = 3
        finish()
        ThirdPartyStatisticsHelper.mapStat(this, UserLoginPhoneActivity.STATISTICS_ID, "注册成功后编辑资料页面", "关闭页面按钮点击次数")
    }
}
