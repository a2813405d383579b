/* Stand-in for ShareSDK's entry point, written for this project: every platform name is served. */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
