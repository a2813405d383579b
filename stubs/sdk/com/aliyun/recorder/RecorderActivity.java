/*
 * Stand-in for the camera recorder (a device), written for this project. Its one button
 * "完成录制" hands back what the run gives it in the settings (Java system properties)
 * recorder.video (a video file), recorder.cover (a picture) and recorder.duration (milliseconds):
 * copies of the two files in the app's cache folder, and the duration. Without a video or a cover
 * the recording fails with a toast.
 */
package com.aliyun.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class RecorderActivity extends Activity {
    public interface OnRecordedListener {
        void onRecorded(String videoPath, String coverPath, long durationMillis);
    }

    private static OnRecordedListener listener;
    private static final List<RecorderActivity> open = new ArrayList<>();

    public static void start(Context context, OnRecordedListener onRecorded) {
        listener = onRecorded;
        Intent intent = new Intent(context, RecorderActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes every recorder screen still open. */
    public static void finishAll() {
        for (RecorderActivity activity : new ArrayList<>(open)) activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open.add(this);
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xff000000);
        TextView finish = new TextView(this);
        finish.setText("完成录制");
        finish.setTextColor(0xffffffff);
        finish.setTextSize(18);
        finish.setPadding(40, 40, 40, 40);
        finish.setBackgroundColor(0xffff5a5f);
        finish.setOnClickListener(v -> record());
        root.addView(finish);
        setContentView(root);
    }

    private void record() {
        String video = System.getProperty("recorder.video", ""), cover = System.getProperty("recorder.cover", "");
        try {
            File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "record");
            dir.mkdirs();
            String stamp = String.valueOf(System.currentTimeMillis());
            File videoCopy = copy(video, new File(dir, stamp + ".mp4"));
            File coverCopy = copy(cover, new File(dir, stamp + ".jpg"));
            long duration = Long.parseLong(System.getProperty("recorder.duration", "15000"));
            if (listener != null) listener.onRecorded(videoCopy.getAbsolutePath(), coverCopy.getAbsolutePath(), duration);
        } catch (IOException | NumberFormatException e) {
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static File copy(String from, File to) throws IOException {
        File source = new File(from);
        if (!source.isFile()) throw new IOException("nothing recorded: " + from);
        Files.copy(source.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    @Override
    protected void onDestroy() {
        open.remove(this);
        super.onDestroy();
    }
}
