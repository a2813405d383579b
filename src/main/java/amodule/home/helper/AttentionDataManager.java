/*
 * Supplies what DataManager needs for one tab described by an NnvTitleBean. The id list comes from
 * the bean's URI with no extra query, and each content request carries the bean's request type,
 * the bean's id and the logged-in user's code.
 */
package amodule.home.helper;

import acore.logic.LoginManager;
import acore.override.interfaces.OnLoadDataCallback;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttentionDataManager extends DataManager {

    private NnvTitleBean titleBean;

    public AttentionDataManager(NnvTitleBean titleBean, @NonNull OnLoadDataCallback<List<Map<String, String>>> callback) {
        super(callback);
        this.titleBean = titleBean;
    }

    @Override
    public String getIdsAPIPath() {
        return titleBean.getUri();
    }

    @Override
    public String getIdsAPIParams() {
        return "";
    }

    @NonNull
    @Override
    public LinkedHashMap<String, String> getContentAPIParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("style", titleBean.getRequestType());
        params.put("id", titleBean.getId());
        // Read on every call, so a change of login shows up in the next content request.
        params.put("userCode", LoginManager.user.getUserCode());
        return params;
    }
}
