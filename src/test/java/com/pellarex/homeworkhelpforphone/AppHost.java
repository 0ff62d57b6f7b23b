package com.pellarex.homeworkhelpforphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: starts the stub server, launches MainActivity the way Android does, prints the
 * texts of the screen it shows and saves a picture of it to target/apphost.png.
 * Run with: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		StubServer.start();
		try {
			MainActivity activity = Screen.launch();
			StubServer.idleFor(2000);
			System.out.println("Screen texts:\n" + Screen.texts(activity));
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/apphost.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/apphost.png");
		} finally {
			StubServer.stop();
		}
	}
}
