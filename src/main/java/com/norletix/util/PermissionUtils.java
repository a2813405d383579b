/*
 * Helps with Android runtime permissions: one method picks out which of the requested permissions
 * are not yet granted, and the other checks whether a request result granted every permission. The
 * three constants are request codes for callers to use.
 */
package com.norletix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final int PERMISSION_REQUEST_1 = 1;
    public static final int PERMISSION_REQUEST_2 = 2;
    public static final int PERMISSION_REQUEST_3 = 3;

    /**
     * 获取被拒绝的权限数组
     *
     * @param context         上下文
     * @param needPermissions 权限数组
     * @return 被拒绝的权限数组
     */
    public static String[] getDeniedPermissions(Context context, @NonNull String... needPermissions) {
        // 被拒绝权限权限列表
        List<String> deniedPermissionList = new ArrayList<>(2);
        // 遍历权限强求数组
        for (String permission : needPermissions) {
            // Any state other than PERMISSION_GRANTED counts as denied.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission);
            }
        }
        // Returns an empty array, not null, when every permission is already granted.
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);

    }

    /**
     * 是否允许所有权限
     *
     * @param grantResults 授权结果数组
     * @return true or false
     */
    public static boolean isGrantedResult(int... grantResults) {
        // An empty result array gives false, so a request that returned no results is never
        // treated as granted.
        boolean isGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }
        return isGranted;
    }

}
