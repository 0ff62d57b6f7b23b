/*
 * Base of the background count services. onCreate starts a task on the main-thread Handler that
 * re-posts itself, plus a broadcast receiver. Both call countHomework, which sends a subclass
 * request only while the local user table has a row. The count comes back to
 * onServieGetCountSuccess on a worker thread and is posted to the Handler, which broadcasts it and
 * compares it with _count to decide whether to notify. onDestroy has to undo the re-posting, the
 * receiver and the database helper.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.IBinder;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDBHelper;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;

import java.util.List;

/**
 * 后台统计服务的公共部分：用户登录期间每30秒以及收到change_corner_flag_count广播时重新统计，
 * 把数量广播给MainActivity（int extra "count"）；数量增加时发出新消息通知，点击后以new_message打开MainActivity。
 */
public abstract class CountHomeworkService extends Service implements ServiceListener {
	/**
	 * Thirty seconds in milliseconds. The task re-posts itself as soon as it has sent its request,
	 * so counts start about every 30 s whatever the reply time.
	 */
	private static final int DELAYED = 30 * 1000;

	private String _action;
	/**
	 * Each subclass passes its own id (1 or 2), so a new notification replaces only that service's
	 * earlier one.
	 */
	private int _notifyID;
	private boolean _forTeacher;
	private String _message;
	// 上一次的数量，-1表示尚未统计
	private int _count = -1;
	private Handler _handler;
	private UserInfoDBHelper _dbHelper;
	private BroadcastReceiver _receiver;

	/**
	 * The task is removed again in onDestroy. Without that it would keep running against a
	 * destroyed service.
	 */
	private Runnable _countTask = new Runnable() {
		@Override
		public void run() {
			countHomework();
			_handler.postDelayed(this, DELAYED);
		}
	};

	/**
	 * forTeacher：通知只发给该身份的用户（与new_message打开的列表一致：教师未答、学生已答）
	 */
	protected CountHomeworkService(String action, int notifyID, boolean forTeacher, String message) {
		_action = action;
		_notifyID = notifyID;
		_forTeacher = forTeacher;
		_message = message;
	}

	/**
	 * 发出统计请求，结果回调onServieGetCountSuccess
	 */
	protected abstract void countHomework(UserEntity user, int courseID);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The Handler is made in onCreate on the main thread, so the count task and the posted
		// results run there.
		_handler = new Handler();
		_dbHelper = new UserInfoDBHelper(this);
		_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				countHomework();
			}
		};
		// The receiver lets other code ask for a recount right away; the 30 s cycle carries on
		// unchanged.
		registerReceiver(_receiver, new IntentFilter("change_corner_flag_count"));
		// Posting, instead of calling the task directly, runs the first count after onCreate has
		// returned.
		_handler.post(_countTask);
	}

	@Override
	public void onDestroy() {
		_handler.removeCallbacks(_countTask);
		unregisterReceiver(_receiver);
		_dbHelper.close();
		super.onDestroy();
	}

	/**
	 * 与列表相同的统计范围：教师按本人课程，学生按全部课程
	 */
	private void countHomework() {
		if (isLogin()) {
			UserEntity user = App.getInstance().getUserEntity();
			// Teachers count within their own course, and everyone else uses Constants.COURSE_ALL.
			countHomework(user, user.IsTeacher ? user.CourseID : Constants.COURSE_ALL);
		}
	}

	/**
	 * 本地用户表有记录即为已登录（登录时写入，退出登录时删除）
	 */
	private boolean isLogin() {
		// queryNumEntries runs a row count; this happens on the main thread for each tick and each
		// result.
		return DatabaseUtils.queryNumEntries(_dbHelper.getReadableDatabase(), UserInfoDBHelper.TABLE_NAME) > 0;
	}

	@Override
	public void onServieGetCountSuccess(final int count) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				// The user may have logged out while the request was in flight. Such a result is
				// dropped without a broadcast and without updating _count.
				if (!isLogin()) {
					return;
				}
				Intent intent = new Intent(_action);
				intent.putExtra("count", count);
				sendBroadcast(intent);
				// For example, with _count at -1 a result of 3 only sets the baseline. A following
				// 5 notifies, then 4 only lowers the baseline, and a later 5 notifies again.
				if (_count >= 0 && count > _count && App.getInstance().isTeacher() == _forTeacher) {
					showNotification();
				}
				// The baseline is updated whether or not a notification went out, so only rises
				// since the last result trigger one.
				_count = count;
			}
		});
	}

	private void showNotification() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("new_message");
		// Both subclasses use request code 0 with the same intent, so they share one
		// PendingIntent, and FLAG_UPDATE_CURRENT keeps it up to date.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(_message)
				.setTicker(_message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(_notifyID, notification);
	}

	/**
	 * 统计失败或无网络时不处理，等待下一次统计
	 */
	@Override
	public void onServiceError(String error) {

	}

	@Override
	public void onNoInternet() {

	}

	/**
	 * Only the count callback matters to these services; the other results never come to them.
	 */
	@Override
	public void onServiceSuccess(EntityBase entity) {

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
