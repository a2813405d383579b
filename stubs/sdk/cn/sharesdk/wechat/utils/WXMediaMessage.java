/* Stand-in for the WeChat message that ShareSDK hands on, written for this project. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
