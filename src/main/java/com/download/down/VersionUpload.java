/*
 * Decides whether and how to offer a newer app version, and runs its download and install on top
 * of DownLoad. The constructor turns both version names into numbers through VersionTools and
 * keeps their difference in versionDiff. starUpdate asks shouldShowUpdate, which may count hints
 * in shared storage, and then shouldSilentInstall, which needs a non-forced update, showWindow
 * true and a gap of at least minVersionGap plus addNum. A silent update downloads on Wi-Fi without
 * a notification; otherwise VersionDialog lets the user start, defer or, when the update is
 * forced, quit. The static isSilentInstall and silentInstall apply the same gap rule to a file
 * that is already downloaded and choose behaviour by installMode.
 */
package com.download.down;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.download.container.DownloadCallBack;
import com.download.tools.FileUtils;
import com.download.tools.Tools;
import com.download.tools.VersionTools;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;

import java.io.File;
import java.lang.reflect.Field;

import xh.windowview.VersionDialog;
import xh.windowview.XhHintDialog;

public abstract class VersionUpload extends DownLoad {

	private int iconRes;
	private String versionName;
	private String message;
	/**
	 * Kept here for startDownload; DownLoad keeps a separate private URL that starDownLoad fills
	 * in.
	 */
	private String downloadUrl;
	private XhHintDialog hintDialog;
	private VersionUpdateListener updateListener;
	private String savePath;
	private String appName;
	public boolean forceUpdate;
	public boolean allowLater;
	/**
	 * Limit on how often the dialog is offered for one versionName when showDialog is true; the
	 * static install methods use it to limit MODE_CONFIRM installs.
	 */
	private int maxHintCount;
	private int minVersionGap;
	/**
	 * New version number minus old; zero or less means no update is offered.
	 */
	private int versionDiff;
	private VersionUpdateSilentListener silentListener;

	/**
	 * Chosen in starUpdate and read later by the download callbacks and the cancel listener, where
	 * it picks between installSilently and the normal installer.
	 */
	private boolean silentUpdate = false;
	public Context context2;

	public static final int MODE_CONFIRM=1;
	public static final int MODE_SILENT_DELAYED=2;
	public static final int MODE_SILENT_NOW=3;
	public static final int MODE_SILENT_FORCE=4;
	/**
	 * Static, so every instance shares it; only silentInstall changes it, and installSilently
	 * reads it.
	 */
	private static int installMode=MODE_CONFIRM;
	
	/**
	 * Margin added to minVersionGap before an update counts as silent; shared by all instances and
	 * changed through setAddNum.
	 */
	private static int addNum=8;
	
	public VersionUpload(Context context, String message, int iconRes,
						 String oldVersionName, String newVersionName,
                         boolean forceUpdate, boolean allowLater,
						 int maxHintCount, int minVersionGap,
			String downloadUrl, String savePath,
						 String appName, VersionUpdateListener updateListener) {
		super(context);
		context2=context;
		this.iconRes=iconRes;
		this.versionName=newVersionName;
		this.message=message;
		this.downloadUrl=downloadUrl;
		this.forceUpdate=forceUpdate;
		this.allowLater=allowLater;
		this.maxHintCount=maxHintCount;
		this.minVersionGap=minVersionGap;
		this.savePath=savePath;
		this.appName=appName;
		this.updateListener=updateListener;
		int newNum= VersionTools.verNameToNumber(newVersionName);
		int oldNum= VersionTools.verNameToNumber(oldVersionName);
		// For example, numbers 120 and 110 give a versionDiff of 10.
		versionDiff = newNum - oldNum;
	}
	

	/**
	 * No update reports CODE_NO_UPDATE. A silent candidate off Wi-Fi reports CODE_MOBILE_NETWORK
	 * and downloads nothing. Otherwise a silent download starts or the dialog opens. With
	 * showWindow true, a non-forced call may use up one stored hint.
	 */
	public void starUpdate(boolean showWindow,VersionUpdateSilentListener listener) {
		this.silentListener = listener;
        if(shouldShowUpdate(showWindow)){
            if(shouldSilentInstall(forceUpdate, showWindow, versionDiff, minVersionGap)){
                if(!"wifi".equals(Tools.getNetWorkType(context2))){
                    updateListener.onUnShowDialog(VersionUpdateListener.CODE_MOBILE_NETWORK);
                }else{
                    silentUpdate = true;
                    startDownload(false);
                }
            }else{
                silentUpdate = false;
                showVersionDialog();
            }
        }else{
            updateListener.onUnShowDialog(VersionUpdateListener.CODE_NO_UPDATE);
        }
	}

	private void showVersionDialog(){
		// Returns without any listener call when there is no live Activity; isDestroyed is checked
		// only from API 17, where it exists.
		if(getCurrentActivity()==null || getCurrentActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getCurrentActivity().isDestroyed())){
			return;
		}
		final VersionDialog versionDialog=new VersionDialog(getCurrentActivity());

		// The missed-versions title is left out only when the update is forced and cannot be
		// deferred.
		if(!forceUpdate || allowLater){
			versionDialog.setTitle("你已经错过"+versionDiff+"个版本了哦！当前版本修改内容：");
		}
		versionDialog.setVersionName("V"+versionName);
		versionDialog.setMessage(message,forceUpdate).setSureButton(context2.getString(Tools.getIdByName(context2, "string", "update_button_content")), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(updateListener != null){
					updateListener.onActionDown();
				}
				// Forced with no later option: a non-cancelable hint replaces the version dialog
				// and the download starts. Forced with a later option: the download starts and the
				// dialog closes. Not forced: checkNet decides.
				if(forceUpdate){
					if(!allowLater) {
						hintDialog = new XhHintDialog(context2);
						hintDialog.setMessage("正在下载新版").setCancelable(false);
						hintDialog.show();
						forceDismissDialog(versionDialog);
						startDownload(true);
					}else{
						startDownload(true);
						versionDialog.cancel();
					}
				}else{
					checkNet();
					versionDialog.cancel();
				}
			}

		}).setCanselButton(context2.getString(Tools.getIdByName(context2, "string", "later_button_content")), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(updateListener!=null)
					updateListener.onLaterUpdate();
				// For a forced update this button quits the app after cancelling any download.
				if(forceUpdate)
					exitForUpdate();
				else
					versionDialog.cancel();
			}
		});
		if(forceUpdate){
			versionDialog.setCancelable(false);
		}
		versionDialog.show();
	}

	// Clears the dialog's private mShowing flag so later dismiss calls leave it on screen.
	private void forceDismissDialog(VersionDialog dialog) {
		Field field = null;
		try {
			// mShowing is looked up on the direct superclass of the runtime class; if the lookup
			// or the write fails, the stack trace is printed and the dialog is left as it was.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the network type string: "null" shows a toast and stops, "wifi" starts at once, and
	 * any other value asks the user first.
	 */
	public void checkNet(){
		String net=Tools.getNetWorkType(context2);
		if("null".equals(net))
			Toast.makeText(context2.getApplicationContext(), "网络状态有问题哦", Toast.LENGTH_LONG).show();
		else{
			if("wifi".equals(net)){
				startDownload(true);
			}else{
				final DialogManager dialogManager=new DialogManager(context2);
				dialogManager.createDialog(new ViewManager(dialogManager)
								.setView(new TitleMessageView(context2).setText("您现在使用的是移动网络，\n是否继续升级？"))
								.setView(new HButtonView(context2).setPositiveText("继续", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogManager.cancel();
										startDownload(true);
									}
								}).setNegativeText("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogManager.cancel();
									}
								})));
				// The confirm dialog is shown only when context2 is an Activity that is not
				// finishing; otherwise nothing happens and no download starts.
				if(context2 instanceof Activity)
					if (!((Activity) context2).isFinishing())
						dialogManager.show();
			}
		}
	}
	
	private void startDownload(boolean showNotification){
		// Nothing happens when message is null. A silent download skips the cancel listener and
		// the notification or dialog setup.
		if (message != null) {
			if (showNotification) {

				setCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(!silentUpdate)
							Toast.makeText(context2, "版本更新中，请勿退出应用", Toast.LENGTH_SHORT).show();
					}

				});

				setDownLoadTip(context2.getString(Tools.getIdByName(context2, "string", "notifaction_small_title")), appName, appName + "新版", iconRes, false);
			}
			// The file is named appName_versionName.apk, for example App_1.2.apk for appName App
			// and versionName 1.2.
			starDownLoad(downloadUrl, savePath, appName + "_" + versionName + ".apk", false, new DownloadCallBack() {
				@Override
				public void starDown() {
					if (updateListener != null) {
						updateListener.starDown();
					}
				}

				@Override
				public void downOk(Uri updateFileUri) {
					if (updateListener != null) {
						updateListener.downOk(updateFileUri,silentUpdate);
					}

					// Silent updates go to installSilently; the others show a toast and open the
					// installer through FileUtils.install.
					if(silentUpdate){
						installSilently(updateFileUri);
					}else{
							Toast.makeText(context2.getApplicationContext(), "下载成功", Toast.LENGTH_SHORT).show();
							FileUtils.install(context2, updateFileUri);
					}


				}

				@Override
				public void downError(String error) {
					// Closes the non-cancelable hint from a forced update, if one is open.
					if (hintDialog != null) {
						hintDialog.dismiss();
						hintDialog = null;
					}
					if (updateListener != null) {
						updateListener.downError(error);
					}
				}

			});
		}
	}

	private void installSilently(final Uri updateFileUri){
		// Only MODE_SILENT_DELAYED acts: it queues one install attempt 5 s later on a new Handler
		// for the current thread. The other modes leave the switch without installing.
		switch (installMode){
			case MODE_SILENT_DELAYED:
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						VersionTools.silentInstallNow(context2,updateFileUri,silentListener);
					}
				}, 5000);
				break;
			case MODE_CONFIRM:
				break;
			case MODE_SILENT_NOW:
				break;
			case MODE_SILENT_FORCE:
				break;
		}
	}

	
	/**
	 * Runs the same checks as silentInstall but writes nothing, installs nothing and does not
	 * store installMode. In MODE_CONFIRM the count stored under the file path must be below
	 * maxHintCount + 1: with maxHintCount 2, the counts 0, 1 and 2 pass and 3 fails. A negative
	 * maxHintCount removes the limit, and an unknown mode returns false.
	 */
	public static boolean isSilentInstall(
	boolean forceUpdate,
			Context context,Uri uri,int installMode,
			boolean showDialog,String vernameOld,String verNameNew,int minGap, int maxHintCount,
	final VersionUpdateSilentListener listener){

		boolean isSilent=false;
		int versionDiff = VersionTools.verNameToNumber(verNameNew) - VersionTools.verNameToNumber(vernameOld);
		if(!shouldSilentInstall(forceUpdate, showDialog, versionDiff, minGap)){
			return false;
		}


		// The Uri's path must name an existing regular file.
		if(!(new File(uri.getPath()).isFile())) {
			return false;
		}

		switch (installMode){

			case MODE_CONFIRM:
				String filePath = uri.getPath();
				String num = (String) FileUtils.loadShared(context, "starNum", filePath);
				if(TextUtils.isEmpty(num)){
					num = "0";
				}
				// A stored value that is not a number makes parseInt throw here.
				if(maxHintCount < 0 || Integer.parseInt(num) < (maxHintCount + 1)){
					isSilent = true;
				}
				break;

			case MODE_SILENT_DELAYED:
				isSilent=true;
				break;
			case MODE_SILENT_NOW:
				isSilent=true;
				break;
			case MODE_SILENT_FORCE:
				isSilent=true;
				break;
		}
		return isSilent;
	}
	public static boolean silentInstall(
	boolean forceUpdate,
			final Context context,final Uri uri,int installMode,
			boolean showDialog,String vernameOld,String verNameNew,int minGap, int maxHintCount,
			final VersionUpdateSilentListener listener){

        // Stored before any check, even when the method then returns false, so installSilently on
        // every instance uses this mode afterwards.
        VersionUpload.installMode = installMode;
		int versionDiff = VersionTools.verNameToNumber(verNameNew) - VersionTools.verNameToNumber(vernameOld);
		if(!shouldSilentInstall(forceUpdate, showDialog, versionDiff, minGap)){
			return false;
		}

		if(!(new File(uri.getPath()).isFile())) {
			return false;
		}

		switch (installMode){

			case MODE_CONFIRM:
				String filePath = uri.getPath();
				String num = (String) FileUtils.loadShared(context, "starNum", filePath);
				if(TextUtils.isEmpty(num)){
					num = "0";
				}
				if(maxHintCount < 0 || Integer.parseInt(num) < (maxHintCount + 1)){
					// The count goes up before the install, so each MODE_CONFIRM call uses one
					// attempt, for example 0 to 1.
					FileUtils.saveShared(context,"starNum",filePath,(Integer.parseInt(num) + 1) + "");
					VersionTools.silentInstallNow(context, uri, listener);
				}else{
					return false;
				}
				break;
		
			case MODE_SILENT_DELAYED:
				// The method still returns true at once, although the install runs 5 s later.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							VersionTools.silentInstallNow(context,uri,listener);
						}
					}, 5000);
					break;
			case MODE_SILENT_NOW:
				VersionTools.silentInstallNow(context,uri,listener);
				break;
			case MODE_SILENT_FORCE:
				VersionTools.silentInstallNow(context,uri,listener);
				break;
			default:
				return false;
		}
		return true;
	}
		
	private static boolean shouldSilentInstall(
			boolean forceUpdate,boolean showDialog,int versionDiff,int minGap){
		// For example, a minGap of 2 with the default addNum of 8 needs a versionDiff of at least
		// 10.
		return !forceUpdate && showDialog && versionDiff >= minGap+addNum;
	}
	public static void setAddNum(int num){
		addNum=num;
	}

	/**
	 * Stops the download and removes its notification and dialog before the app quits.
	 */
	private void exitForUpdate(){
		onDestory();
		Tools.exitApp();
	}

	public abstract Activity getCurrentActivity();

	/**
	 * Same decision as shouldShowUpdate but read-only: it never raises the stored hintNum, so
	 * repeated calls give the same answer.
	 */
	public boolean isUpdata(boolean showDialog){
		boolean isShowDia=false;
		if(versionDiff > 0){
			if(forceUpdate){
				isShowDia=true;
			}else
			if(!showDialog){
				isShowDia=true;
			}else{
				String num = (String) FileUtils.loadShared(context2, "hintNum", versionName);
				if(!TextUtils.isEmpty(num)){
					int hintNum=0;
					try {
						hintNum=Integer.parseInt(num);
					} catch (Exception e) {
					}
					if(hintNum>=maxHintCount){
						return isShowDia;
					}
				}
				isShowDia=true;
			}
		}
		return isShowDia;
	}


    /**
     * When versionDiff is positive, forced updates and showDialog false always pass. Otherwise the
     * stored count for versionName must be below maxHintCount, and each pass raises it: with
     * maxHintCount 3 the dialog is offered on the first three checks and refused from the fourth.
     * An unreadable stored value counts as 0, and an empty one skips the limit check.
     */
    private boolean shouldShowUpdate(boolean showDialog){
        boolean isShowDia=false;
		if(versionDiff > 0){
			if(forceUpdate){
				isShowDia=true;
			}else
			if(!showDialog){
				isShowDia=true;
			}else{
				int hintNum=0;
				String num = (String) FileUtils.loadShared(context2, "hintNum", versionName);
				if(!TextUtils.isEmpty(num)){
					try {
						hintNum=Integer.parseInt(num);
					} catch (Exception e) {
					}
					if(hintNum>=maxHintCount){
						return isShowDia;
					}
				}
				hintNum++;
				FileUtils.saveShared(context2, "hintNum", versionName, hintNum+"");
				isShowDia=true;
			}
		}
        return isShowDia;
    }

	public boolean isDownloading(){
		return downloading;
	}
	public boolean isSilent(){
		return silentUpdate;
	}

	/**
	 * Passed on to VersionTools.silentInstallNow for the silent install steps.
	 */
	public static abstract class VersionUpdateSilentListener{

		public abstract void onShow();
		public abstract void onCancel();
		public abstract void onSureClick();
	}

	/**
	 * Also gets the DownloadCallBack events such as starDown and downError; the two-argument
	 * downOk adds whether the update was silent.
	 */
	public static abstract class VersionUpdateListener extends DownloadCallBack{

		/**
		 * Codes passed to onUnShowDialog by starUpdate.
		 */
		public static final int CODE_NO_UPDATE=100;
		public static final int CODE_MOBILE_NETWORK=102;

        public void onActionDown(){}
        public void onUnShowDialog(int code){}
        public void onLaterUpdate(){}
		public abstract void downOk(Uri updateFileUri,boolean silent);


	}
}
