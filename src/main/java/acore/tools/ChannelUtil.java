/*
 * Resolves the build's distribution channel name in two independent ways. The one-argument
 * getChannel reads the channel with the Walle reader, caches it in a static field and falls back
 * to the fixed default "quze". The two-argument getChannel instead scans the installed APK for a
 * META-INF entry named after cztchannel, and uses the defaultChannel argument when none is found.
 */
package acore.tools;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    public static String channel = "";
    private static final String channelKey="cztchannel";
    public static String getChannel(Context context) {
        // Only an empty cache triggers a read, so a failed or empty read is tried again on the
        // next call.
        if (TextUtils.isEmpty(channel)) {
            if (context==null)
                return "quze";
            try {
                channel = WalleChannelReader.getChannel(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(channel)?"quze":channel;
    }

    /**
     * 获取渠道
     */
    public static String getChannel(Context context,String defaultChannel){
        String channelInApk = findChannelInApk(context, channelKey);
        if (!TextUtils.isEmpty(channelInApk)){
            return channelInApk;
        }
        return defaultChannel;
    }
    /**
     * 得到apk中渠道
     */
    private static String findChannelInApk(Context ctx,String key) {
        String path = ctx.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        String entryName = "";
        try {
            zipfile = new ZipFile(path);
            Enumeration<?> entries = zipfile.entries();
            String prex = "META-INF/"+key;
            // The first matching entry wins and later ones are ignored.
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String name = entry.getName();
                if (name.startsWith(prex)) {
                    entryName = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            entryName = "";
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For an entry META-INF/cztchannel_abc_x, split gives at least two parts and the substring
        // after the first underscore is abc_x; no match leaves an empty name, one part and an
        // empty result.
        String[] split = entryName.split("_");
        if(split==null || split.length<2){
            return "";
        }
        return entryName.substring(split[0].length()+1,entryName.length());

    }


}
