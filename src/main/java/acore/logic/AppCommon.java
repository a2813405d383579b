package acore.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import acore.override.QZApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.FileManager;
import acore.tools.StringManager;
import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

/**
 * Opens the app's own links, "name.app?key=value&...": the URL rules (asset urlRule) name the
 * activity of each name, and the query becomes its extras. A web address opens the "web" rule's
 * activity with the address as "url".
 */
public class AppCommon {
    private static final String RULE_FILE = "urlRule";

    public static void openUrl(String url) {
        Activity activity = XHActivityManager.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : QZApplication.in();
        Intent intent = parseURL(context, new Bundle(), url);
        if (intent == null) return;
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intent the link opens, with its query in bundle and in the extras; null for an unknown link. */
    public static Intent parseURL(Context context, Bundle bundle, String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String name;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            name = "web";
            bundle.putString("url", url);
        } else {
            String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
            if (!path.endsWith(".app")) return null;
            name = path.substring(0, path.length() - ".app".length());
            Uri query = Uri.parse("app://link/?" + (url.contains("?") ? url.substring(url.indexOf('?') + 1) : ""));
            for (String key : query.getQueryParameterNames())
                bundle.putString(key, query.getQueryParameter(key));
        }
        String className = loadRules().get(name);
        if (TextUtils.isEmpty(className)) return null;
        try {
            Intent intent = new Intent(context, Class.forName(className));
            intent.putExtras(bundle);
            return intent;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Map<String, String> loadRules() {
        String rules = FileManager.readFile(FileManager.getDataDir() + RULE_FILE);
        if (TextUtils.isEmpty(rules))
            rules = FileManager.getFromAssets(QZApplication.in(), RULE_FILE);
        return StringManager.getFirstMap(rules);
    }

    /** Keeps the URL rules that ship with this version in the data folder, where parseURL reads them. */
    public static void saveUrlRuleFile() {
        FileManager.saveFileToCompletePath(FileManager.getDataDir() + RULE_FILE,
                FileManager.getFromAssets(QZApplication.in(), RULE_FILE), false);
    }

    /** Follows, or stops following, the user; the answer says which ("state" 2 when it worked). */
    public static void goFollowUser(String userCode, InternetCallback callback) {
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_FOLLOW, "userCode=" + Uri.encode(userCode), callback);
    }
}
