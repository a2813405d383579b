package third.aliyun.work;

import android.app.Activity;
import android.text.TextUtils;

import com.aliyun.recorder.RecorderActivity;

import java.io.File;

/**
 * Opens the recorder and hands what it recorded (video, cover, duration in milliseconds) to the
 * callback; keeps the recorded files until they are no longer needed.
 */
public class AliyunCommon {
    private static AliyunCommon instance;
    private AliyunVideoDataCallBack callBack;
    private String videoPath = "", imgPath = "";

    public interface AliyunVideoDataCallBack {
        void videoData(String videoPath, String imgPath, String otherData);
    }

    public static synchronized AliyunCommon getInstance() {
        if (instance == null) instance = new AliyunCommon();
        return instance;
    }

    public void startAliyunVideo(Activity activity) {
        RecorderActivity.start(activity, (video, cover, duration) -> {
            videoPath = video;
            imgPath = cover;
            if (callBack != null) callBack.videoData(video, cover, String.valueOf(duration));
        });
    }

    public void setAliyunVideoDataCallBack(AliyunVideoDataCallBack callBack) {
        this.callBack = callBack;
    }

    /** Closes the recorder once its video has been kept or published. */
    public void closeAliyunActivity() {
        RecorderActivity.finishAll();
    }

    /** A publish has ended: when it worked, the recorded files have done their work. */
    public void endAliyunVideo(boolean success) {
        if (success) deleteComPoundVideoAndImg();
        closeAliyunActivity();
    }

    /** Deletes the last recorded video and cover. */
    public void deleteComPoundVideoAndImg() {
        for (String path : new String[]{videoPath, imgPath})
            if (!TextUtils.isEmpty(path)) new File(path).delete();
        videoPath = imgPath = "";
    }
}
