package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.view.customview.xlistview.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Reads and works the screen as a user does: the activity's window and the dialogs shown over it. */
public final class Screen {
	private Screen() {
	}

	/**
	 * Starts the app as Android does: the permissions the manifest declares granted at install time
	 * (a target-22 app), then MainActivity launched.
	 */
	public static MainActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StubServer.idleFor(200);
		return activity;
	}

	/** The windows the user sees, the top dialog last. */
	public static List<View> windows(Activity activity) {
		List<View> roots = new ArrayList<>();
		roots.add(activity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				roots.add(dialog.getWindow().getDecorView());
			}
		}
		return roots;
	}

	/** The visible texts (or hints of empty fields), one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		for (View root : windows(activity)) {
			collect(root, out, null);
		}
		return out.toString();
	}

	public static boolean shows(Activity activity, String text) {
		return find(activity, text) != null;
	}

	/** The visible TextView (or Button) whose text is exactly the given one, in the top window holding it. */
	public static TextView find(Activity activity, String text) {
		List<View> roots = windows(activity);
		for (int i = roots.size() - 1; i >= 0; i--) {
			List<TextView> found = new ArrayList<>();
			collect(roots.get(i), null, found);
			for (TextView view : found) {
				if (view.getText().toString().equals(text)) {
					return view;
				}
			}
		}
		return null;
	}

	/** Waits for the text to show, then taps it. */
	public static void click(Activity activity, String text) {
		StubServer.await("\"" + text + "\" on screen", () -> find(activity, text) != null);
		TextView view = find(activity, text);
		shadowOf(view).checkedPerformClick();
		StubServer.idleFor(100);
	}

	public static void type(Activity activity, int id, String text) {
		EditText field = activity.findViewById(id);
		field.setText(text);
	}

	/** Taps a view after the fast-click guard's half second has passed. */
	public static void tap(View view) {
		StubServer.idleFor(600);
		shadowOf(view).checkedPerformClick();
		StubServer.idleFor(100);
	}

	public static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** The top window: the dialog shown last, else the activity's. */
	public static View top(Activity activity) {
		List<View> windows = windows(activity);
		return windows.get(windows.size() - 1);
	}

	/** Waits for the list or grid item (or menu entry) showing the text, and returns it. */
	public static View item(Activity activity, String text) {
		StubServer.await("\"" + text + "\" on screen", () -> find(activity, text) != null);
		View item = find(activity, text);
		while (!(item.getParent() instanceof AdapterView)) {
			item = (View) item.getParent();
		}
		return item;
	}

	/** Taps the list or grid item (or menu entry) showing the text. */
	public static void pick(Activity activity, String text) {
		View item = item(activity, text);
		AdapterView<?> list = (AdapterView<?>) item.getParent();
		int position = list.getPositionForView(item);
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		StubServer.idleFor(100);
	}

	/** Long-presses the question list's row showing the title, which opens the row's context menu. */
	public static void longPress(Activity activity, String title) {
		View row = item(activity, title);
		assertTrue(row.getParent() instanceof XListView);
		row.performLongClick();
		StubServer.idleFor(100);
	}

	/** Starts the app and logs in, as below. */
	public static MainActivity logIn(String login) throws Exception {
		MainActivity activity = launch();
		logIn(activity, login);
		return activity;
	}

	/** Logs in from the login screen (password 123456) and waits for the question list's first load to end. */
	public static void logIn(MainActivity activity, String login) {
		type(activity, R.id.text_username, login);
		type(activity, R.id.text_password, "123456");
		click(activity, "登录");
		listLoaded(activity);
	}

	/**
	 * Waits for the question list and its loads to end (the 正在获取数据… dialog closed, no request
	 * under way) and for the rows they post. A student's list loads when it is built and again at
	 * the grade spinner's first selection once laid out; the dialog closes at the first answer, and
	 * a tab tapped while a load runs may get that load's late rows.
	 */
	public static void listLoaded(MainActivity activity) {
		StubServer.await("the question list", () -> MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
		StubServer.idleFor(300);
		StubServer.await("the list's loads", () -> !shows(activity, "正在获取数据…") && !running(ServiceRequest.class));
		StubServer.idleFor(100);
	}

	/**
	 * Whether a thread runs code of the class or of its inner classes, e.g. a request of the app
	 * (ServiceRequest runs each on a thread of its own) or a timer task.
	 */
	public static boolean running(Class<?> type) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(type.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static void collect(View view, StringBuilder texts, List<TextView> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (texts != null && shown != null && shown.length() > 0) {
				texts.append(shown).append('\n');
			}
			if (views != null) {
				views.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, views);
			}
		}
	}
}
