/*
 * Plays one video in a loop from a url passed in the intent, optionally with a DRM key.
 * startActivity packs the extras, and onCreate checks them and sets up the texture view. The
 * resume/pause pair restarts or pauses playback and keeps the view registered for network-change
 * notifications only while the screen is in the foreground.
 */
package amodule.home.activity;

import acore.override.activity.BaseActivity;
import acore.override.helper.ObserverManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.pili.pldroid.player.AVOptions;
import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;

import third.Video.view.MediaControllerView;
import third.Video.view.XHVideoTextureView;

public class VideoPreviewActivity extends BaseActivity {

    public static final String EXTRA_VIDEO_URL = "videoUrl";
    public static final String EXTRA_DRM_KEY = "DRMkey";
    private XHVideoTextureView videoView;
    private String videoUrl;
    private String drmKey;

    public static void startActivity(Context context, @NonNull String videoUrl){
        startActivity(context, videoUrl, null);
    }

    public static void startActivity(Context context, @NonNull String videoUrl,String drmKey){
        Intent intent = new Intent(context,VideoPreviewActivity.class).putExtra(EXTRA_VIDEO_URL,videoUrl);
        // An empty key is left out of the intent, so onCreate sees it as absent and sets no
        // AVOptions.
        if(!TextUtils.isEmpty(drmKey)){
            intent.putExtra(EXTRA_DRM_KEY,drmKey);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_video_preview);

        // 只保留该Window一直处于开机状态
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString(EXTRA_VIDEO_URL);
            drmKey = bundle.getString(EXTRA_DRM_KEY);
        }
        // Without a url the activity closes before videoView is assigned, which is why the
        // lifecycle methods below check it for null.
        if(TextUtils.isEmpty(videoUrl)){
            finish();
            return;
        }
        videoView = (XHVideoTextureView) findViewById(R.id.video_texture_view);
        if(!TextUtils.isEmpty(drmKey)){
            AVOptions mAVOptions = new AVOptions();
            // The key string is handed to the player as its bytes under the drm-key option, before
            // the path is set and playback starts.
            mAVOptions.setByteArray("drm-key", drmKey.getBytes());
            videoView.setAVOptions(mAVOptions);
        }
        videoView.addMediaControllerView(new MediaControllerView(this));
        videoView.setLooping(true);
        videoView.setVideoPath(videoUrl);
        // Playback starts here and is started again in onResume, which follows onCreate.
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoView!=null){
            ObserverManager.registerObserver(videoView, "notify_networkChange");
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoView!=null){
            ObserverManager.unRegisterObserver(videoView);
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoView!=null){
            videoView.stop();
        }
    }

}
