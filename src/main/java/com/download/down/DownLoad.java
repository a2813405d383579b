/*
 * Runs a download through a DownloadParent (a DownloadCommon here) and reports it through a system
 * notification or, when notifications are off, through CustomProgressDialog. Callers set options
 * such as actionStr and the cancel listener, then call setDownLoadTip, then starDownLoad. The
 * wrapper callback given to the downloader updates the notification or dialog first and only then
 * forwards each event to the caller's DownloadCallBack. cancelDownLoad stops the transfer by its
 * URL and removes both the notification and the dialog.
 */
package com.download.down;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.download.acore.MyNotifiction;
import com.download.acore.NotificationClick;
import com.download.container.DownloadCallBack;
import com.download.container.DownloadCommon;
import com.download.container.DownloadParent;

public class DownLoad {

    protected CustomProgressDialog progressDialog;
    private MyNotifiction notification;
    private DownloadCallBack callBack;
    private String downloadUrl;
    private DownloadParent downloadParent;
    private String actionStr;
    private Context context;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Set to true by the constructor and copied into the in-progress and finished
     * NotificationClick intents under the isOld extra.
     */
    private boolean isOldVersion = false;
    private boolean showProgressDialog = true;
    /**
     * Set true by starDownLoad and false on the downOk and downError paths; cancelDownLoad does
     * not change it.
     */
    protected boolean downloading = false;


    public DownLoad(Context context) {
        this.context = context;
        downloadParent = new DownloadCommon();
        isOldVersion=true;
        Log.i("versionUpload", "DownLoad() isOld:" + isOldVersion);
    }

    /**
     * Only one of the two channels is set up. With notifications enabled, the notification is
     * created once and restyled on every call; otherwise the dialog is shown if showProgressDialog
     * is true. The returned object is always this.
     */
    public DownLoad setDownLoadTip(String smallTitle, String title, String content,
                                   int icon, boolean isCanClear) {
        DownLoad downLoad = this;
        if(isNotificationEnabled(context)) {

            // The in-progress click intent is used only when the notification is first created, so
            // later calls keep the first intent.
            Intent i = new Intent(context, NotificationClick.class);
            i.putExtra("isDownOk", false);
            i.putExtra("isOld", isOldVersion);
            Log.i("versionUpload", "setNotifaction() isOld:" + isOldVersion);

            if(notification == null) {
                notification = new MyNotifiction(context, "vs_item_notification",
                                                 smallTitle, i, android.R.drawable.stat_sys_download);
            }
            notification.setTitle(title)
                        .setContentText(content)
                        .setIcon(icon)
                        .setIsCanClear(isCanClear);
        } else {
            if(showProgressDialog) {
                downLoad = setProgress();
            }
        }
        return downLoad;
    }


    public DownLoad setProgress() {
        // Does nothing unless the context is an Activity and no dialog exists yet. If the Activity
        // is finishing, the dialog is never shown: the cancel listener gets it directly and the
        // reference is dropped, so a later call can try again.
        if(progressDialog == null) {
            if(context instanceof Activity) {
                progressDialog = new CustomProgressDialog(context);
                // actionStr must be set before this point, because the dialog reads it only here.
                // A null value keeps the dialog's default text.
                progressDialog.setActionStr(actionStr);
                if(cancelListener != null) {
                    progressDialog.setOnCancelListener(cancelListener);
                }
                if(((Activity) context).isFinishing()) {
                    if(cancelListener != null) {
                        cancelListener.onCancel(progressDialog);
                    }
                    progressDialog = null;
                } else {
                    progressDialog.show();
                    progressDialog.autoProgress();
                }
            }
        }
        return this;
    }

    private boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        boolean areNotificationEnabled = manager.areNotificationsEnabled();
        return areNotificationEnabled;
    }

    /**
     * intface must not be null, since every forwarded event calls it without a check. The wrapper
     * reads the callBack field when each event arrives, so events go to whichever listener the
     * latest call stored.
     */
    public void starDownLoad(String url, String path, String fileName, boolean isCommon, final DownloadCallBack intface) {
        downloading = true;
        downloadUrl = url;
        callBack = intface;
        downloadParent.starDownLoad(context, url, path, fileName, isCommon,new DownloadCallBack(){

            @Override
            public void starDown() {
                callBack.starDown();
            }

            @Override
            public void onProgressUpdate(int progress) {
                super.onProgressUpdate(progress);
                updateNotifyProgress(progress);
                callBack.onProgressUpdate(progress);
            }

            // The dialog reaches 100 and hides before the done notification and the caller's
            // callback run.
            public void downOk(Uri downloadFileUri) {
                downloading=false;
                completeProgressDialog();
                showDownOkNotification(downloadFileUri);
                callBack.downOk(downloadFileUri);
            }

            // On error the dialog is dismissed and dropped rather than completed, so the next
            // setProgress call builds a new one.
            public void downError(String error) {
                downloading=false;
                onDownError();
                showFailNotification();
                callBack.downError(error);
            }

        });
        // Shown here so the notification appears when the download starts; each progress update
        // shows it again.
        if(notification != null) {
            notification.show();
        }
    }


    private void updateNotifyProgress(int progress) {
        if(notification != null) {
            Log.i("appTag", "onProgressUpdate::num::"+progress);
            // The maximum is 100 and the bar is determinate, so the raw progress value is read as
            // a percentage.
            notification.setProgressBar(100, progress, false).show();
        }
    }

    private void completeProgressDialog(){
        if(progressDialog != null){
            progressDialog.complete();
        }
    }

    private void showDownOkNotification(Uri updateFileUri){
        if(notification != null) {
            Intent i = new Intent(context, NotificationClick.class);
            i.putExtra("isDownOk", true);
            i.putExtra("isOld", isOldVersion);
            // The downloaded file's Uri goes with the click intent, along with isDownOk true, in
            // place of the in-progress intent.
            i.putExtra("uri", updateFileUri);

            notification.setSmlIcon(android.R.drawable.stat_sys_download_done)
                        .setContentText("下载完成")
                        .setProgressBar(100, 100, false)
                        .setClickIntent(i)
                        .show();

        }
    }


    private void onDownError(){
        hideProgressDialog();
    }

    private void hideProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showFailNotification(){
        if(notification != null) {
            Intent i = new Intent(context, NotificationClick.class);
            // This intent carries only isFail, without the isOld and uri extras of the other two.
            i.putExtra("isFail", true);
            notification.setSmlIcon(android.R.drawable.stat_sys_download_done)
                        .setContentText("下载失败")
                        .setProgressBar(0, 0, false)
                        .setClickIntent(i)
                        .show();
        }
    }

    public void cancelDownLoad(){
        // Uses downloadUrl from the last starDownLoad call, or null if none was made. The transfer
        // stops first, then the notification and the dialog go away.
        downloadParent.stopDownLoad(downloadUrl);
        cacelNotification();
        dismissProgressOnCancel();
    }

    private void dismissProgressOnCancel(){
        hideProgressDialog();
    }

    public void cacelNotification(){
        if(notification != null){
            notification.cancel();
        }
    }

    public void onDestory(){
        cancelDownLoad();
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }
}
