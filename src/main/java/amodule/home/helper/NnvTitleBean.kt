/*
 * A serializable navigation title entry whose string fields are either left empty by the
 * no-argument constructor or all set at once by the ten-argument one. Its three checks read flags
 * as string codes: userIsView "1" shows the entry when logged out, listType "2" marks the
 * all-screen list, and default "2" marks it selected.
 */
package amodule.home.helper

import java.io.Serializable

class NnvTitleBean : Serializable {
    var id: String = ""
    var title: String = ""
    var desc: String = ""
    var userIsView: String = "" //未登录状态可见
    var default: String = ""
    var uri: String = ""
    var url: String = ""
    var requestType: String = ""
    var params: String = ""
    var listType: String = "" //1默认普通listView   2：是AllScreenView


    constructor() {}
    constructor(
        id: String, title: String, desc: String, userIsView: String, default: String,
        uri: String, url: String, requestType: String, params: String, listType: String
    ) {
        this.id = id
        this.title = title
        this.desc = desc
        this.userIsView = userIsView
        this.default = default
        this.uri = uri
        this.url = url
        this.requestType = requestType
        this.params = params
        this.listType = listType
    }

    /**
     * 未登录状态是否可见
     */
    fun getIsNoLoginUserShow(): Boolean {
        return "1" == userIsView
    }

    /**
     * 判断是否是 AllScreenView
     */
    fun getIsAllScreenVIew(): Boolean {
        return "2" == listType
    }

    /**
     * 该NavTitle 是否选中
     */
    fun isSelect(): Boolean {
        // Any value other than "2", including the empty default, counts as not selected.
        return "2" == default
    }
}
