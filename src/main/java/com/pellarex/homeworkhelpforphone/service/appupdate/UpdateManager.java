/*
 * Compares the store record for this package with the installed versionName and, when the record
 * is newer, takes the user through a confirm dialog, a download with progress and the system
 * installer. checkUpdate starts the request, and its result arrives in onServiceSuccess on the
 * request's worker thread, so each dialog step is posted to the Handler made in the constructor.
 * The download runs on its own thread and shares _cancelUpdate and _progress with the UI thread. A
 * cancel of the progress dialog sets the flag, and the copy loop stops at its next read.
 */
package com.pellarex.homeworkhelpforphone.service.appupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.customdialog.HorizontalProgressDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.appinfo.AppInfoEntity;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 检查更新：应用商店中的版本比已安装的versionName新时询问是否更新，确认后下载安装包并显示进度，
 * 下载完成后启动安装。版本相同、没有记录或没有网络时不作提示。
 */
public class UpdateManager implements ServiceListener {
	private static final String TAG = "UpdateManager";

	private Context _context;
	private Handler _handler;
	private GetAppInfoService _service;
	private HorizontalProgressDialog _progressDialog;
	/**
	 * Set by the progress dialog's cancel listener on the UI thread and read by the download
	 * thread between reads.
	 */
	private boolean _cancelUpdate;
	/**
	 * The last percentage sent to the dialog, so that a post happens only when the whole
	 * percentage changes.
	 */
	private int _progress;

	public UpdateManager(Context context) {
		_context = context;
		// Handler() binds to the looper of the thread that builds it, so this object must be built
		// on the UI thread for the posted dialog work to run there.
		_handler = new Handler();
	}

	public void checkUpdate() {
		// The service reports back to this object; only onServiceSuccess acts, and the error and
		// no-network callbacks are empty.
		_service = new GetAppInfoService(this);
		_service.getAppInfo(_context.getPackageName());
	}

	@Override
	public void onServiceSuccess(EntityBase entity) {
		final AppInfoEntity appInfo = (AppInfoEntity) entity;
		try {
			// getPackageInfo can throw if the package is not found, and isNewer throws
			// NumberFormatException on a part that is not a number; both land in the catch, and no
			// dialog is shown.
			String versionName = _context.getPackageManager()
					.getPackageInfo(_context.getPackageName(), 0).versionName;
			if (isNewer(appInfo.Version, versionName)) {
				// This callback runs on the request's worker thread, so the dialog is built on the
				// Handler's thread.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						showNoticeDialog(appInfo.DownloadUrl);
					}
				});
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "checkUpdate ERROR:" + e.toString());
		}
	}

	/**
	 * 按点分隔的数字逐段比较，例如1.10比1.9新
	 */
	private boolean isNewer(String version, String current) {
		String[] v1 = version.split("\\.");
		String[] v2 = current.split("\\.");
		// Missing parts count as 0, so "1.2" and "1.2.0" compare equal, while "2.0" against
		// "1.9.9" is decided at the first part (2 > 1).
		for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
			int a = i < v1.length ? Integer.parseInt(v1[i].trim()) : 0;
			int b = i < v2.length ? Integer.parseInt(v2[i].trim()) : 0;
			if (a != b) {
				// The first part that differs decides the result; later parts are not read.
				return a > b;
			}
		}
		// Equal in every part, padded zeros included, means not newer, so no prompt is shown.
		return false;
	}

	private void showNoticeDialog(final String downloadUrl) {
		MyDialog dialog = new MyDialog(_context);
		dialog.setTitle(_context.getString(R.string.soft_update_title));
		dialog.setContent(_context.getString(R.string.soft_update_info));
		dialog.setConfirmButton(_context.getString(R.string.soft_update_updatebtn),
				new MyDialog.PositiveBtnClickListener() {
					@Override
					public void btnClickConfirm(MyDialog dialog) {
						dialog.dismiss();
						// The notice dialog closes before the progress dialog opens; the "later"
						// button below only closes it, and there is no further prompt until
						// checkUpdate runs again.
						showDownloadDialog(downloadUrl);
					}
				});
		dialog.setCancelButton(_context.getString(R.string.soft_update_later),
				new MyDialog.PositiveBtnClickListener() {
					@Override
					public void btnClickConfirm(MyDialog dialog) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示下载进度，返回键取消下载
	 */
	private void showDownloadDialog(final String downloadUrl) {
		_progressDialog = new HorizontalProgressDialog(_context);
		// A maximum of 100 lets the percentage computed in downloadApk go straight into the bar.
		_progressDialog.setMaxProgressSize(100);
		_progressDialog.setCurrentProgressSize(0);
		_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_cancelUpdate = true;
			}
		});
		_progressDialog.show();
		// Network and file I/O block, so they run off the UI thread; every dialog update comes
		// back through _handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk(downloadUrl);
			}
		}).start();
	}

	private void downloadApk(String downloadUrl) {
		try {
			// The target is fixed at <external storage>/HomeWorkHelp/download/<package>.apk, so
			// each download overwrites the last one.
			File dir = new File(Environment.getExternalStorageDirectory(), "HomeWorkHelp/download");
			dir.mkdirs();
			final File apkFile = new File(dir, _context.getPackageName() + ".apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// getContentLength returns -1 when the server sends no length; then progress is never
			// posted and the bar stays at 0.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(apkFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			int numread;
			// The flag is checked before each read, so a cancel takes effect within one 1 KB
			// buffer. The partly written file stays on disk.
			while (!_cancelUpdate && (numread = is.read(buffer)) != -1) {
				os.write(buffer, 0, numread);
				count += numread;
				if (length > 0) {
					// The multiplication is done in long because count * 100 passes
					// Integer.MAX_VALUE once more than about 21 MB has been read: 30,000,000 * 100
					// = 3,000,000,000, and divided by a length of 60,000,000 that gives 50.
					setProgress((int) (count * 100L / length));
				}
			}
			os.close();
			is.close();
			conn.disconnect();
			// After a cancel nothing is posted, so the installer does not start.
			if (!_cancelUpdate) {
				_handler.post(new Runnable() {
					@Override
					public void run() {
						_progressDialog.dismiss();
						installApk(apkFile);
					}
				});
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "download ERROR:" + e.toString());
			// Any failure while connecting, reading or writing closes the progress dialog and
			// shows a toast, both on the Handler's thread.
			_handler.post(new Runnable() {
				@Override
				public void run() {
					_progressDialog.dismiss();
					Toast.makeText(_context, R.string.text_dialog_update_error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void setProgress(final int progress) {
		// This check drops repeat values: a 10 MB file read 1 KB at a time takes about 10,000
		// reads but leads to at most 101 posts.
		if (progress != _progress) {
			_progress = progress;
			_handler.post(new Runnable() {
				@Override
				public void run() {
					_progressDialog.setCurrentProgressSize(progress);
				}
			});
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}

	/**
	 * 没有记录、请求失败或没有网络时不提示，继续启动
	 */
	@Override
	public void onServiceError(String error) {

	}

	@Override
	public void onNoInternet() {

	}

	/**
	 * The count, list and upload callbacks have no use for the app-info request and stay empty.
	 */
	@Override
	public void onServieGetCountSuccess(int count) {

	}

	@Override
	public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {

	}

	@Override
	public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {

	}

	@Override
	public void onResourceUploadSuccess(EntityBase entity) {

	}
}
