package acore.logic;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import acore.override.QZApplication;

public class OsSystemSetting {
    /** Opens the system's settings page of this app, where its permissions are granted. */
    public static void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + QZApplication.in().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QZApplication.in().startActivity(intent);
    }
}
