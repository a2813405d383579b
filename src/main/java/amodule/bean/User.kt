/*
 * Holds one user's profile as string fields that default to "". setUserInfoMap fills them from a
 * key/value map and toMap reads them back out. The flags userState, isPhoneReg and sexData are
 * recomputed from those strings on every read. logout blanks all fields, overwrites the stored
 * "user_data" shared value with "" and then sends "notify_login".
 */
package amodule.bean

import acore.override.QZApplication
import acore.override.helper.ObserverManager
import acore.tools.FileManager
import android.text.TextUtils
import java.io.Serializable

class User : Serializable {
    var nickName = ""
    var sex = ""
    var age = ""
    var level = ""
    var isManager = ""
    var tel = ""
    var vip = ""
    var maturityDay = ""
    var registerTime = ""
    var clickUrl = ""
    var img = ""
    var userCode = ""
    var userSecret = ""
    var location = ""
    var info = ""
    var constellation = ""
    var phoneState = ""
    var birthday = ""
    var education = ""
    var provinceId = ""
    var cityId = ""
    //是否登录
    val userState: Boolean
        get() = !TextUtils.isEmpty(userCode) && !TextUtils.isEmpty(tel)

    /**
     * True only when phoneState is exactly "2". Any other value, including "", gives false.
     */
    val isPhoneReg: Boolean
        get() = phoneState == "2"

    fun logout() {
        nickName = ""
        sex = ""
        age = ""
        level = ""
        isManager = ""
        tel = ""
        vip = ""
        maturityDay = ""
        registerTime = ""
        clickUrl = ""
        img = ""
        userCode = ""
        location = ""
        info = ""
        constellation = ""
        phoneState = ""
        birthday = ""
        education = ""
        provinceId = ""
        cityId = ""
        userSecret = ""
        // The fields are cleared before the stored copy is emptied and the notification is sent,
        // so the notification goes out after the object is already blank.
        FileManager.saveShared(QZApplication.`in`(), "user_data", "user_data", "")
        ObserverManager.notify("notify_login", "", "")
    }

    /**
     * A LinkedHashMap keeps the keys in the order they are inserted below.
     */
    fun toMap(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        // If the user is not logged in, the map comes back empty. For example, userCode "abc" with
        // tel "" gives {}.
        if (userState) {
            map["nickName"] = nickName
            map["sex"] = sex
            map["age"] = age
            map["level"] = level
            map["isManager"] = isManager
            map["tel"] = tel
            map["vip"] = vip
            map["maturityDay"] = maturityDay
            map["registerTime"] = registerTime
            map["clickUrl"] = clickUrl
            map["img"] = img
            map["userCode"] = userCode
            map["userSecret"] = userSecret
            map["location"] = location
            map["info"] = info
            map["constellation"] = constellation
            map["phoneState"] = phoneState
            map["birthday"] = birthday
            map["education"] = education
            map["provinceId"] = provinceId
            map["cityId"] = cityId
        }
        return map
    }

    //设置个人资料
    fun setUserInfoMap(map: Map<String, String>) {
        // An empty map leaves every field as it was. A non-empty map replaces all of them, and any
        // key it lacks sets that field to "".
        if (map.size > 0) {
            tel = getMapString("tel", map)
            age = getMapString("age", map)
            sex = getMapString("sex", map)
            nickName = getMapString("nickName", map)
            level = getMapString("level", map)
            vip = getMapString("vip", map)
            maturityDay = getMapString("maturityDay", map)
            isManager = getMapString("isManager", map)
            registerTime = getMapString("registerTime", map)
            clickUrl = getMapString("clickUrl", map)
            img = getMapString("img", map)
            userCode = getMapString("userCode", map)
            userSecret = getMapString("userSecret", map)
            location = getMapString("location", map)
            info = getMapString("info", map)
            constellation = getMapString("constellation", map)
            phoneState = getMapString("phoneState", map)
            birthday = getMapString("birthday", map)
            // education is read from the "degre" key, while toMap writes it under "education".
            education = getMapString("degre", map)
            provinceId = getMapString("provinceId", map)
            cityId = getMapString("cityId", map)
        }
    }

    private fun getMapString(key: String, map: Map<String, String>?): String {
        // A null map or a missing key yields "", so no field is ever left null.
        return if (map != null && map.containsKey(key)) map[key].toString() else ""
    }

    /**
     * "2" maps to male and "3" to female. "1" and any other value, including "", fall back to the
     * neutral label.
     */
    val sexData: String
        get() = if (sex == "1") "中性" else if (sex == "2") "男" else if (sex == "3") "女" else "中性"
}
