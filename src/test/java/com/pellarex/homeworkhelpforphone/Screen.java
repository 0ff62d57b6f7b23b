package com.pellarex.homeworkhelpforphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

	/** Logs in from the login screen (password 123456) and waits for the question list. */
	public static void logIn(MainActivity activity, String login) {
		type(activity, R.id.text_username, login);
		type(activity, R.id.text_password, "123456");
		click(activity, "登录");
		StubServer.await("the question list", () -> MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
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
