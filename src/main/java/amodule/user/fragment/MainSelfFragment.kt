/*
 * Shows the logged-in user's own self-home page and keeps a draft-box entry at index 0 of
 * arrayDetailList while local publish drafts exist. initData copies the current user into
 * outSideMap, registers for edit, login and draft-change notifications, and wires list clicks.
 * notify sends each notification to a header refresh, a full reload or handleLocalData. A click
 * opens either the draft screen or the detail screen, with a position that skips the draft entry.
 */
package amodule.user.fragment

import acore.logic.LoginManager
import acore.override.helper.IObserver
import acore.override.helper.ObserverManager

import amodule.home.activity.DetailAndSelfActivity
import amodule.home.fragment.BaseSelfHomeFragment
import amodule.main.db.PublishDraftDBHelper
import amodule.user.activity.VideoDraftActivity
import amodule.user.view.SelfHeaderView

import android.content.Intent

class MainSelfFragment : BaseSelfHomeFragment(), IObserver {

    companion object {

        /**
         * Marks the draft entry through its "type" value; other list items either lack that key or
         * hold a different value.
         */
        val DRAFT_TYPE = "draft"

        fun newInstance(): MainSelfFragment {

            return MainSelfFragment()
        }
    }

    override fun preLoad() {
        if (!loadOver) {
            initData()
        }
    }

    override fun initData() {
        outSideMap = LoginManager.user.toMap()
        // Each name here matches a branch in notify below.
        ObserverManager.registerObserver(this, "notify_edit_user", "notify_login", "notify_videoDraftChange")
        super.initData()
        registerListToDetailMiddle()
        adapterSelf!!.setListViewClick(object : BaseSelfHomeFragment.ListViewClickCallBack {
            override fun onClickItem(position: Int) {
                // Only index 0 is checked, because insertDraftData always places the draft entry
                // first.
                val isHaveDraft = (arrayDetailList[0] as Map<*, *>).containsKey("type") && arrayDetailList[0]["type"] == "draft"
                // Rebuilds arrayTempList as arrayDetailList without any draft entries.
                arrayTempList.clear()
                var index = 0
                val size = arrayDetailList.size
                while (index < size) {
                    if (!(arrayDetailList[index] as Map<*, *>).containsKey("type") || DRAFT_TYPE != arrayDetailList[index]["type"]) {
                        arrayTempList.add(arrayDetailList[index])
                    }
                    index++
                }
                // Worked case: with [draft, a, b], tapping position 2 opens the detail screen with
                // position 1, which is b's index among the non-draft items; tapping position 0
                // opens the draft screen.
                val mVoiceMap = arrayDetailList[position] as Map<String, String>
                if (mVoiceMap.containsKey("type") && mVoiceMap["type"] == "draft") {
                    context!!.startActivity(Intent(context, VideoDraftActivity::class.java))
                } else {
                    val intent = Intent(context, DetailAndSelfActivity::class.java)
                    intent.putExtra("userCode", outSideMap["userCode"])
                    intent.putExtra("key", outSideMap["userCode"])
                    // The draft entry occupies the first slot, so shift the position past it
                    if (isHaveDraft && position - 1 >= 0) {
                        intent.putExtra("position", position - 1)
                    } else {
                        intent.putExtra("position", position)
                    }
                    context!!.startActivity(intent)
                }

            }
        })
    }

    /**
     * Keeps the leading draft entry in step with the draft count. An empty list with drafts gets
     * the entry inserted. With drafts and the entry already first, its cover is refreshed. With
     * drafts but no entry, one is inserted. With no drafts, any leading entry is removed. The
     * adapter is notified only if it exists.
     */
    override fun handleLocalData() {
        if (arrayDetailList.isEmpty()) {
            if (PublishDraftDBHelper.getInstance(mAct).draftSize() > 0) {
                insertDraftData()
            }
        } else {
            val item: MutableMap<String, String> = arrayDetailList[0] as MutableMap<String, String>
            if (PublishDraftDBHelper.getInstance(mAct).draftSize() > 0) {
                if (DRAFT_TYPE == item["type"]) {
                    updateDraftData()
                } else {
                    insertDraftData()
                }
            } else {
                if (DRAFT_TYPE == item["type"]) {
                    arrayDetailList.removeAt(0)
                }
            }
        }
        if (adapterSelf != null) {
            adapterSelf!!.notifyDataSetChanged()
        }
    }

    /**
     * Only replaces imgUrl of the item at index 0, so callers must first confirm that item is the
     * draft entry; with no last draft the old cover stays.
     */
    fun updateDraftData() {
        val draftMap = arrayDetailList[0] as MutableMap<String, String>
        val last = PublishDraftDBHelper.getInstance(mAct).queryLast()
        if (last != null) {
            val coverRemoteUrl = last.coverRemoteUrl
            draftMap.put("imgUrl", coverRemoteUrl)
        }
    }

    fun insertDraftData() {
        val draftMap: MutableMap<String, String> = mutableMapOf()
        draftMap.put("type", DRAFT_TYPE)
        draftMap.put("desc", "草稿箱")
        // userInfo holds the toString text of the user map, not a nested map.
        draftMap.put("userInfo", LoginManager.user.toMap().toString())
        val last = PublishDraftDBHelper.getInstance(mAct).queryLast()
        if (last != null) {
            val coverRemoteUrl = last.coverRemoteUrl
            draftMap.put("imgUrl", coverRemoteUrl)
        }
        arrayDetailList.add(0, draftMap)
    }

    /**
     * Null or unknown names fall through without any action.
     */
    override fun notify(name: String?, sender: Any?, data: Any?) {
        when (name) {
            "notify_videoDraftChange" -> {
                handleLocalData()
            }
            "notify_edit_user" -> {
                refreshModuleView()
            }
            "notify_login" -> {
                refreshUserAllData()
            }
        }
    }

    override fun refreshModuleView() {
        super.refreshModuleView()
        // Pushes the fresh user map into every SelfHeaderView among the header's direct children.
        if (layoutHeader!!.childCount > 0) {
            for (i in 0 until layoutHeader!!.childCount) {
                val view = layoutHeader!!.getChildAt(i)
                if (view is SelfHeaderView) {
                    view.setOutSideData(LoginManager.user.toMap())
                }
            }
        }
        refreshUserData(LoginManager.user.toMap())
    }

    /**
     * Clears the list and notifies the adapter before reloading, so rows from the previous account
     * are not shown while the new user's data loads.
     */
    fun refreshUserAllData() {
        outSideMap = LoginManager.user.toMap()
        arrayDetailList.clear()
        adapterSelf!!.notifyDataSetChanged()
        loadOutSideData()
        loadData()
    }

    override fun onRefresh() {
        // A refresh restarts initData only once isAllLoad is true; otherwise it is ignored.
        if (isAllLoad)
            initData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
