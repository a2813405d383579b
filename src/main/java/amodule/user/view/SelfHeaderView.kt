/*
 * Shows a user profile header with avatar, blurred backdrop, description, sex/age, constellation
 * and location tags, fan/follow/praise counts, and a button that edits your own account or follows
 * another user. setData builds the request URL, query string and request type, then calls
 * initData. handleData splits the response into userMap (from userInfo) and otherMap (from
 * userOther) before calling super.handleData. handleView then draws both maps. Callers can also
 * push profile data through setOutSideData. The follow button reads and writes the shared
 * VideoDescItemView.followStateCache, keyed by userCode, so a follow made here and the cached
 * state stay in step.
 */
package amodule.user.view

import acore.interfaces.OnClickListenerStat
import acore.logic.AppCommon
import acore.logic.LoginManager
import acore.override.view.ModuleBasicView
import acore.tools.StringManager
import acore.tools.Tools
import acore.widget.TagTextView

import amodule.home.view.VideoDescItemView
import amodule.user.activity.EditAccountActivity
import amodule.user.activity.MyFans
import amodule.user.activity.MyFollowers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import obtarel.basic.BoxBlurFilter
import obtarel.basic.InternetCallback
import obtarel.basic.LoadImage

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gcssloop.widget.RCImageView
import com.dratalin.lbsvideo.R

/**
 * The name parameter must be non-null, because init force-unwraps it into componentsName.
 */
class SelfHeaderView(context: Context?, name: String?) : ModuleBasicView(context, R.layout.view_self_header) {
    private var backImage: ImageView? = null
    private var userAvatar: RCImageView? = null
    private var funNumText: TextView? = null
    private var followNumText: TextView? = null
    private var praiseNumText: TextView? = null
    private var userStateText: TextView? = null
    private var descText: TextView? = null
    private var descOfficialTag: TagTextView? = null
    private var ageTag: TagTextView? = null
    private var constellationTag: TagTextView? = null
    private var locationTag: TagTextView? = null
    /**
     * This listener is called with userMap after every network response and whenever handleUser
     * accepts a map.
     */
    var onLoadUserInfo: OnLoadUserInfo? = null
    /**
     * Holds the profile fields from userInfo; this class reads userCode, img, info, constellation,
     * location, sex and birthday from it.
     */
    private var userMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Holds the counts and followState from userOther; followUser writes the new followState back
     * into it.
     */
    private var otherMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Holds "1" for your own profile and "2" for another user; it is set by handleUserState. While
     * it is still empty, a logged-in tap on the button does nothing.
     */
    private var userType: String = ""

    fun getMapUser(): MutableMap<String, String> {
        return userMap
    }

    /**
     * This only swaps the map reference and does not redraw; handleView or handleUser must run
     * before the UI changes.
     */
    fun setMapUser(map: MutableMap<String, String>) {
        userMap = map
    }

    init {
        // Views are bound before componentsName is set; the click listeners read userMap when
        // tapped, so they always use the current user.
        init()
        componentsName = name!!
    }

    override fun init() {
        backImage = findViewById(R.id.image_back)
        userAvatar = findViewById(R.id.auther_userImg)
        funNumText = findViewById(R.id.user_top_text1)
        followNumText = findViewById(R.id.user_top_text2)
        praiseNumText = findViewById(R.id.user_top_text3)
        userStateText = findViewById(R.id.user_state_tv)
        descText = findViewById(R.id.desc_tv)
        descOfficialTag = findViewById(R.id.desc_official_tv)
        ageTag = findViewById(R.id.age_tv)
        constellationTag = findViewById(R.id.constellation_tv)
        locationTag = findViewById(R.id.location_tv)
        val topLinear1 = findViewById<LinearLayout>(R.id.user_top_linear_1)
        val topLinear2 = findViewById<LinearLayout>(R.id.user_top_linear_2)
        val topLinear3 = findViewById<LinearLayout>(R.id.user_top_linear_3)

        topLinear1.setOnClickListener(object : OnClickListenerStat(context, null, null) {
            override fun onClicked(v: View?) {
                // userCode is read at tap time, so the fan list opens for whichever profile was
                // loaded last.
                context.startActivity(Intent(context, MyFans::class.java).putExtra("userCode", userMap["userCode"]))
                handleViewJumpEvent(topLinear1, 0, "", "")
                sendStatistics(statisticsId, twoLevel, "粉丝列表点击次数")
            }
        })

        topLinear2.setOnClickListener(object : OnClickListenerStat(context, null, null) {
            override fun onClicked(v: View?) {
                context.startActivity(
                    Intent(context, MyFollowers::class.java).putExtra(
                        "userCode",
                        userMap["userCode"]
                    )
                )
                handleViewJumpEvent(topLinear2, 0, "", "")
                sendStatistics(statisticsId, twoLevel, "关注列表点击次数")
            }
        })

        topLinear3.setOnClickListener(object : OnClickListenerStat(context, null, null) {
            override fun onClicked(v: View?) {
            }
        })
    }

    override fun setData(map: Map<String, String>) {
        // params is cleared first so that repeated setData calls do not append to the previous
        // query string.
        params = ""
        componentsName = map["componentsName"]!!
        actionUrl = StringManager.apiUrl + map["uri"]
        val dataMap = StringManager.getFirstMap(map["params"])
        // This joins key=value pairs with '&' in the map's order, so {userCode: 42, page: 1} gives
        // "userCode=42&page=1"; values are not encoded.
        for ((key, value) in dataMap) {
            if (!TextUtils.isEmpty(params)) params += "&"
            params = "$params$key=$value"
        }

        // Only requestType "1" selects GET; any other value, or a missing key, selects POST.
        requestType = if ("1" == map["requestType"]) REQUEST_GET_TWOENCRYPT else REQUEST_POST_TWOENCRYPT
        initData()
    }

    override fun handleView() {
        super.handleView()
        visibility = VISIBLE

        // userMap is never null, so this check only skips an empty map.
        if (userMap?.isNotEmpty() == true) {
            handleUser(userMap)
        }

        if (otherMap?.isNotEmpty() == true) {
            // A missing or empty count is shown as "0".
            funNumText!!.text = if (TextUtils.isEmpty(otherMap["funNum"])) "0" else otherMap["funNum"]
            followNumText!!.text = if (TextUtils.isEmpty(otherMap["followNum"])) "0" else otherMap["followNum"]
            praiseNumText!!.text = if (TextUtils.isEmpty(otherMap["praiseNum"])) "0" else otherMap["praiseNum"]
            // The button depends on followState, so it is drawn only when userOther was present in
            // the response.
            handleUserState()
        }
    }

    override fun handleData(reponseData: String) {
        // The response is parsed again below for userOther; both maps are set before the base
        // class continues.
        val firstMap = StringManager.getFirstMap(reponseData)
        userMap = StringManager.getFirstMap(firstMap["userInfo"])
        // Listeners receive the userInfo map even when it is empty.
        onLoadUserInfo?.onLoadData(userMap)
        otherMap = StringManager.getFirstMap(StringManager.getFirstMap(reponseData)["userOther"])
        super.handleData(reponseData)
    }

    @SuppressLint("SetTextI18n")
    fun handleUser(map: Map<String, String>) {
        // An equal but different map is skipped; the same instance is handled again
        if (map == userMap && map !== userMap) return
        // The passed map becomes the current user, so the follow call and later taps use its
        // userCode.
        userMap = map as MutableMap<String, String>
        onLoadUserInfo?.onLoadData(userMap)
        // The avatar is loaded plainly and the backdrop with a box blur; any error from either
        // loader is swallowed and the old images stay.
        if (!TextUtils.isEmpty(map["img"]) && context != null) {
            try {
                Glide.with(context)
                    .load(map["img"])
                    .into(userAvatar)
                LoadImage.with(context)
                    .load(map["img"])
                    .setSaveType("long")
                    .addBitmapTransformation(BoxBlurFilter(context, 2, 4, 4))
                    .build()
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.into(backImage)
            } catch (ignored: Throwable) {
            }
        }
        setViewText(descText, map["info"])
        setViewText(constellationTag, map["constellation"])
        setViewText(locationTag, map["location"])
        // The male icon is square at drawableHeight; the female icon is narrower, dp_8 wide by
        // dp_13 high.
        val drawableHeight = Tools.getDimen(context, com.norletix.R.dimen.dp_13)
        val femaleDrawableWidth = Tools.getDimen(context, com.norletix.R.dimen.dp_8)
        // The tag is hidden first. sex "2" shows blue with the male icon, "3" shows pink with the
        // female icon, and any other value clears the icons and keeps the tag hidden unless a
        // birthday follows.
        ageTag!!.visibility = GONE
        if ("2" == userMap["sex"]) {
            ageTag!!.setTextColor(Color.parseColor("#75B9EB"))
            ageTag!!.setDrawableL(R.drawable.icon_male)
            ageTag!!.setDrawableLeftSize(drawableHeight, drawableHeight)
            ageTag!!.visibility = VISIBLE
        } else if ("3" == userMap["sex"]) {
            ageTag!!.setTextColor(Color.parseColor("#FF3EC9"))
            ageTag!!.setDrawableL(R.drawable.icon_female)
            ageTag!!.setDrawableLeftSize(femaleDrawableWidth, drawableHeight)
            ageTag!!.visibility = VISIBLE
        } else {
            ageTag!!.setCompoundDrawables(null, null, null, null)
        }
        val birthday: String = map["birthday"] ?: ""
        if (!TextUtils.isEmpty(birthday)) {
            // The age is the current year minus the text before the first '-' in the birthday,
            // with no month or day. A birth year 30 below the current year therefore shows "30岁",
            // even before the birthday has passed.
            val birthdayYear: Int = birthday.split("-")[0].toInt()
            val year: Int = Tools.getAssignTime("yyyy", 0).toInt()
            // A birth year of 0 counts as unset, and the tag keeps the visibility the sex branch
            // gave it.
            if (birthdayYear != 0) {
                ageTag!!.text = "" + (year - birthdayYear) + "岁"
                ageTag!!.visibility = VISIBLE
            }
        }
    }

    fun setOutSideData(map: MutableMap<String, String>) {
        // Empty maps are ignored, so an empty outside map cannot blank a loaded profile.
        if (map?.isNotEmpty() == true) {
            handleUser(map)
        }
    }

    private fun handleUserState() {
        // INVISIBLE keeps the button's layout space while its state is worked out.
        userStateText!!.visibility = INVISIBLE
        if (LoginManager.isUserMyself(userMap["userCode"])) {
            userType = "1"
            userStateText!!.setBackgroundResource(R.drawable.bg_circle_yellow_6)
            userStateText!!.setText(R.string.edit_info)
            userStateText!!.setTextColor(Color.parseColor("#000000"))
            userStateText!!.visibility = VISIBLE
        } else {
            userType = "2"
            // An empty followState, or "1", draws the "follow" label; any other value draws
            // "followed".
            setUserstateView(
                TextUtils.isEmpty(otherMap!!["followState"])
                    || "1" == otherMap!!["followState"]
            )
            // This runs after the server-state call, so the shared follow cache decides the label
            // where it holds this user, as toggled in this run.
            if (!TextUtils.isEmpty(VideoDescItemView.followStateCache[userMap["userCode"]])) {
                setUserstateView(
                    TextUtils.isEmpty(VideoDescItemView.followStateCache[userMap["userCode"]])
                        || VideoDescItemView.followStateCache[userMap["userCode"]] == "1"
                )
            }
            userStateText!!.visibility = VISIBLE
        }
        // A new listener replaces the old one each time this runs, so it sees the userType just
        // set.
        userStateText!!.setOnClickListener(object : OnClickListenerStat(context, null, null) {
            override fun onClicked(v: View?) {
                // When the user is not logged in, login verification starts and its result is
                // ignored, so the user must tap again afterwards.
                if (!LoginManager.isLoginUser()) {
                    LoginManager.verifyLoginPhone(object : LoginManager.LoginCallBack {
                        override fun authLogin(loginUserState: Boolean) {}
                    })
                } else if ("1" == userType) {
                    context.startActivity(Intent(context, EditAccountActivity::class.java))
                    handleViewJumpEvent(userStateText!!, 0, "", "")
                    sendStatistics(statisticsId, twoLevel, "编辑资料按钮点击次数")
                } else if ("2" == userType) {
                    handleViewJumpEvent(userStateText!!, 0, "", "")
                    sendStatistics(statisticsId, twoLevel, "关注按钮点击次数")
                    followUser()
                }
            }
        })
    }

    private fun followUser() {
        AppCommon.goFollowUser(
            userMap["userCode"],
            object : InternetCallback() {
                override fun loaded(tag: Int, flag: String, obj: Any) {
                    // Only tag values of 50 or more are processed; lower tags leave the button and
                    // both caches unchanged.
                    if (tag >= 50) {
                        val map = StringManager.getFirstMap(obj)
                        // Only state "2" updates anything. isFollow goes into the shared cache,
                        // which later handleUserState calls read, and into otherMap. The button is
                        // then redrawn, with "1" meaning the "follow" label as for followState.
                        if ("2" == map!!["state"]) {
                            (VideoDescItemView.followStateCache as HashMap<String?, String?>)[userMap["userCode"]] = map["isFollow"]
                            otherMap["followState"] = map["isFollow"].toString()
                            setUserstateView("1" == map["isFollow"])
                        }
                    }
                }
            }
        )
    }

    /**
     * This does nothing when no third-party statistics callback is set.
     */
    private fun sendStatistics(id: String?, desc: String?, msg: String?) {
        if (thirdPartyStatisticsCallback != null) {
            thirdPartyStatisticsCallback!!.onThirdPartyCount(id, desc, msg)
        }
    }

    /**
     * The id "a_personalTab" gets its own label, any other non-empty id gets the generic label,
     * and an empty id gives "".
     */
    private val twoLevel: String
        get() {
            return if (!TextUtils.isEmpty(statisticsId)) {
                if (TextUtils.equals(statisticsId, "a_personalTab")) "看自己的个人中心各功能点击量" else "各功能点击量"
            } else ""
        }

    /**
     * true draws black text on yellow with "follow"; false draws grey text on a grey background
     * with "followed".
     */
    private fun setUserstateView(state: Boolean) {
        if (state) {
            userStateText!!.setTextColor(Color.parseColor("#000000"))
            userStateText!!.setText(R.string.follow)
            userStateText!!.setBackgroundResource(R.drawable.bg_circle_yellow_6)
        } else {
            userStateText!!.setTextColor(Color.parseColor("#333333"))
            userStateText!!.setText(R.string.followed)
            userStateText!!.setBackgroundResource(R.drawable.bg_circle_ccc_6)
        }
    }

    fun onRefresh() {
        // This reloads only after setData has set actionUrl, and a requestType of "0" blocks the
        // reload.
        if (!TextUtils.isEmpty(actionUrl) && "0" != requestType) {
            loadData()
        }
    }

    /**
     * The map passed in is the live userMap, given each time profile data is loaded or replaced.
     */
    interface OnLoadUserInfo {
        fun onLoadData(mapUser: MutableMap<String, String>)
    }
}
