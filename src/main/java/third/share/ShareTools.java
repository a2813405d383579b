/*
 * Builds ShareSDK share parameters for a web page, looks the platform up by name and starts the
 * share. The caller's ActionListener is wrapped in a PlatformActionListener that forwards each
 * outcome to it. Each PLATFORM_ constant equals the short name beside it, and these are the names
 * handed to ShareSDK.getPlatform.
 */
package third.share;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares a web page to a platform through ShareSDK.
 */
public class ShareTools {
    public static final String WECHAT = "Wechat", WECHAT_MOMENTS = "WechatMoments", QQ = "QQ", QZONE = "QZone", WEIBO = "SinaWeibo";
    public static final String PLATFORM_WECHAT = WECHAT, PLATFORM_WECHAT_MOMENTS = WECHAT_MOMENTS,
            PLATFORM_QQ = QQ, PLATFORM_QZONE = QZONE, PLATFORM_WEIBO = WEIBO;
    /** A web page with its title, text and picture. */
    public static final String SHARE_TYPE_DEFAULT = "1", DEFAULT_SHARE_TYPE = SHARE_TYPE_DEFAULT;

    /**
     * As called from showSharePlatform, code is always 0, and message is empty except on error,
     * where it is the error's text.
     */
    public interface ActionListener {
        void onComplete(int action, int code, Platform platform, String message);

        void onError(int action, int code, Platform platform, String message);

        void onCancel(int action, int code, Platform platform, String message);
    }

    private ShareTools() {
    }

    /**
     * Returns a new instance on every call; the class holds no state.
     */
    public static ShareTools getBarShare(Context context) {
        return new ShareTools();
    }

    /**
     * Shares url with title, desc and the picture imgUrl to the platform; from and parent name
     * where the share started, for the log; the listener hears how it ended.
     */
    public void showSharePlatform(String title, String desc, String type, String imgUrl, String url, String platformName,
                                  String from, String parent, boolean showToast, ActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(desc);
        params.setImageUrl(imgUrl);
        params.setUrl(url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        // Set before share() so the outcome has somewhere to go; with a null ActionListener every
        // outcome is dropped.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (listener != null) listener.onComplete(action, 0, platform, "");
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // String.valueOf turns a null error into the text "null" rather than throwing.
                if (listener != null) listener.onError(action, 0, platform, String.valueOf(error));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (listener != null) listener.onCancel(action, 0, platform, "");
            }
        });
        // The outcome is reported later through the listener set above.
        platform.share(params);
    }
}
