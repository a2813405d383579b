/*
 * Builds unique file paths for photos and videos and starts the system camera or video recorder to
 * write into a given file. A caller takes a path from randomJPGPath or randomMP4Path, wraps it in
 * a File, and passes it with a request code to imageCapture or videoCapture. Both capture methods
 * turn the File into a Uri through getUri. The result then comes back to the activity's
 * onActivityResult under that request code.
 */
package com.norletix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * @description 图片拍摄和视频拍摄的工具类
 */
public class CameraUtil
{

    /**
     * Request codes callers may pass to the capture methods, so onActivityResult can tell a photo
     * result from a video result.
     */
    public static final int IMAGE_REQUEST_CODE = 102;
    public static final int VIDEO_REQUEST_CODE = 103;

    /*
     *  随机mp4文件路径
     */
    @NonNull
    public static String randomMP4Path()
    {
        return randomMP4Path(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
    }

    /*
     *  随机mp4文件路径
     */
    @NonNull
    public static String randomMP4Path(File fFilePath)
    {
        return randomFilePath(fFilePath, ".mp4");
    }

    /**
     * 拍摄视频
     *
     * @param activity      activity
     * @param fRequestCode  请求码
     * @param fFile         文件
     * @param quality       视频质量
     * @param durationLimit 视频的最大时长
     * @param sizeLimit     文件的大小
     */
    public static void videoCapture(@NonNull Activity activity, int fRequestCode, File fFile,
                                    @IntRange(from = 0L, to = 1L) int quality,
                                    @IntRange(from = 1L, to = Long.MAX_VALUE) long durationLimit,
                                    @IntRange(from = 1L, to = Long.MAX_VALUE) long sizeLimit)
    {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to save the recording at this Uri instead of returning
        // it in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, fFile));
        // MediaStore reads quality 0 as low and 1 as high, which is why the parameter is limited
        // to that range.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
        // MediaStore reads the duration limit in seconds and the size limit in bytes.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);

        activity.startActivityForResult(intent, fRequestCode);
    }

    /**
     * 打开系统相机拍照
     *
     * @param activity     activity
     * @param fRequestCode 请求码
     * @param fFile        文件
     */
    public static void imageCapture(@NonNull Activity activity, int fRequestCode, File fFile)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, fFile));

        activity.startActivityForResult(intent, fRequestCode);
    }

    @NonNull
    public static Uri getUri(@NonNull Context context, @NonNull File fFile)
    {
        if (Build.VERSION.SDK_INT < 24)
        {
            return Uri.fromFile(fFile);
        } else
        {
            return FileProvider.getUriForFile(context, "com.norletix.fileprovider", fFile);
        }
    }

    /*
     *  随机jpg文件路径
     */
    @NonNull
    public static String randomJPGPath()
    {
        return randomJPGPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    /*
     *  随机jpg文件路径
     */
    @NonNull
    public static String randomJPGPath(File fFilePath)
    {
        return randomFilePath(fFilePath, ".jpg");
    }

    @NonNull
    private static String randomFilePath(File fFilePath, String fType)
    {
        // Creates any missing folders so the camera app can write the returned path.
        if (!fFilePath.exists())
        {
            fFilePath.mkdirs();
        }

        // The name has the form "<time to the millisecond>_<32 hex digits>.jpg", so two calls
        // within the same millisecond still get different names.
        String fCurrentTime = getNowDateTime("yyyyMMdd_HHmmssSSS");
        String fRandomString = getMD5ForString(UUID.randomUUID().toString());
        String fFileName = fCurrentTime + "_" + fRandomString + fType;
        return new File(fFilePath, fFileName).getAbsolutePath();
    }

    @NonNull
    public static String getNowDateTime(@NonNull String dateTimeStringFormat)
    {
        // 创建一个格式化日期/时间的对象
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeStringFormat, Locale.ENGLISH);
        // 获取当前时间，同时将该时间转换成日期格式
        Date currentDate = new Date(System.currentTimeMillis());
        // 格式化当前时间
        String result = dateFormat.format(currentDate);
        return result;
    }

    public static String getMD5ForString(String data)
    {
        String result = null;
        StringBuilder md5Sb = new StringBuilder();
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. The digest is always 16 bytes, so the
            // result is 32 hex characters.
            byte[] bytes = digest.digest(data.getBytes());
            for (int i = 0; i < bytes.length; i++)
            {
                int c = bytes[i];
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example,
                // byte -1 becomes 255, giving "ff".
                if (c < 0)
                {
                    c += 256;
                }
                // Values below 16 get a leading zero, so 10 becomes "0a" and every byte adds
                // exactly two characters.
                if (c < 16)
                {
                    md5Sb.append("0");
                }
                md5Sb.append(Integer.toHexString(c));
            }
            result = md5Sb.toString();
        } catch (Exception e)
        {
            // If MD5 is not available, the decimal String hash is used instead, which is shorter
            // and not unique per input.
            result = Integer.toString(data.hashCode());
        }
        return result;
    }
}
