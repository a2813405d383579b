/*
 * Video playback callback that receives the URL of the video to play.
 */
package amodule.home.interfaces;

/**
 * 功能：视频播放回调
 */
public interface VideoPlayCallBack {
    void getPlayVideo(String mUrl);
}
