/*
 * Polls a web service every 30 seconds to learn whether a user still holds the "HomeWork"
 * privilege, and once it is denied, broadcasts ACTION_USER_PRIVILEGE with privilege set to false
 * and stops polling. findUserPrivilegeByID starts a Timer whose background thread calls
 * checkUserPrivilege, which fetches the Data array through getSuccessData and updates _Privilege.
 * A denial is sent as a message through the Messenger to PrivilegeMangerHandler, so sendBroad runs
 * on the thread that built the manager, not on the Timer thread. Any failure to fetch or parse the
 * reply counts as access granted.
 */
package com.pellarex.homeworkhelpforphone.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.service.utility.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPrivilegeManger {

	private static final String GET_USER_PRIVILEGE_HOST = "http://homework-service.example:82/WebServiceUser.asmx/CheckPrivilege?userID=%1$s&Flag=%2$s";

	private static final String FLAG = "HomeWork";
	/**
	 * Period in milliseconds, 30 seconds; the first check runs at once because the Timer delay is
	 * 0.
	 */
	private static final int DELAYED = 30 * 1000;
	private static final int MESSAGE_PRIVILEGE = 0x001;

	private Context _context;
	private int _userID;

	private PrivilegeMangerHandler _handler;
	private Messenger _messenger;
	private Handler _rimerHandler;
	Timer _timer;

	/**
	 * Starts true, so nothing is broadcast until a check actually reports a denial.
	 */
	private boolean _Privilege = true;

	/**
	 * The Handler is created here, so the constructor must run on a thread with a Looper, and
	 * handleMessage runs on that thread.
	 */
	public UserPrivilegeManger(Context context, int useID) {
		_userID = useID;
		_context = context;
		_handler = new PrivilegeMangerHandler();
		_rimerHandler = new Handler();
		_messenger = new Messenger(_handler);
	}

	/**
	 * Each call starts a new Timer; only the Timer stored last is cancelled by sendBroad.
	 */
	public void findUserPrivilegeByID() {
		_timer = new Timer();
		_timer.schedule(new TimerTask() {

			@Override
			public void run() {
				checkUserPrivilege();
				// By this point checkUserPrivilege has already sent one message for a denial, so
				// this sends another.
				if (!_Privilege) {
					Message msg = new Message();
					msg.what = MESSAGE_PRIVILEGE;
					try {
						_messenger.send(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, DELAYED);
	}

	private JSONArray getSuccessData() {

		JSONArray result = null;
		try {

			// For userID 42 the request is .../CheckPrivilege?userID=42&Flag=HomeWork.
			String url = String.format(GET_USER_PRIVILEGE_HOST, "" + _userID,
					FLAG);
			String serverReturn = null;

			serverReturn = HttpUtils.sendGetMessage(url, "utf-8");

			// A null, empty or literal "null" reply yields null rather than an empty array.
			if (serverReturn == null || serverReturn.equals("")
					|| serverReturn.equals("null")) {
				return result;
			}
			JSONObject jsonObject = new JSONObject(serverReturn);

			// Data is returned only when Success is present and true; any other reply yields null.
			if (jsonObject.has("Success")
					&& jsonObject.getBoolean("Success")
					&& jsonObject.has("Data")) {

				result = jsonObject.getJSONArray("Data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void sendBroad() {

		if (_timer != null) {
			// Stops later Timer runs so the broadcast is not repeated every 30 seconds.
			_timer.cancel();
		}

		Intent intent = new Intent();
		intent.setAction(Constants.ACTION_USER_PRIVILEGE);
		intent.putExtra("privilege", false);
		_context.sendBroadcast(intent);
	}

	private class PrivilegeMangerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_PRIVILEGE:
				sendBroad();
				break;
			}

			// Handing the message to the base Handler keeps its default handling of messages this
			// switch ignores.
			super.handleMessage(msg);
		}
	}

	/**
	 * The first entry whose PrivilegeAccessFlag equals "HomeWork" decides the result: its
	 * PrivilegeOperation value, or true if that is missing, and the loop stops there. Entries
	 * without the flag set true and the loop goes on. A null array throws inside the try and
	 * counts as granted, while an empty array leaves the previous result. The returned value is
	 * discarded by the Timer task.
	 */
	private boolean checkUserPrivilege() {
		try {
			JSONArray array = getSuccessData();
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.getJSONObject(i);
				if (j.has("PrivilegeAccessFlag")) {
					String privilage = j.getString("PrivilegeAccessFlag");
					if (privilage.equals(FLAG)) {
						if (j.has("PrivilegeOperation")) {
							_Privilege = j.getBoolean("PrivilegeOperation");
						} else {
							_Privilege = true;
						}
						break;
					}
				} else {
					_Privilege = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			_Privilege = true;
		}

		if (!_Privilege) {
			Message msg = new Message();
			msg.what = MESSAGE_PRIVILEGE;
			try {
				_messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return _Privilege;
	}
}
