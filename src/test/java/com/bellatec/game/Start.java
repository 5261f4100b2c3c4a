/*
 * Walks the app's screens from its launcher entry the way a device would. The loop opens each
 * activity from the intent the previous one started and stops at the first screen that starts
 * nothing. That last screen is laid out and drawn off-screen into a bitmap, saved as a PNG, and
 * its texts are printed.
 */
package com.bellatec.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does (mvn test -Dtest=Start): the manifest's launcher activity, then
 * each screen it opens, with the game-server stand-in running. Prints the texts on the last
 * screen and writes it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = null;
		// Each pass opens the named activity class and takes the intent it queued. A null intent
		// means the current screen is the last one.
		while (intent != null) {
			screen = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			intent = shadowOf(screen).getNextStartedActivity();
		}
		View root = screen.getWindow().getDecorView();
		// No real window sizes the views here, so the decor view is measured and laid out at
		// exactly 480 by 800 pixels to match the bitmap. NATIVE graphics mode makes the draw
		// produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// The quality argument of 100 has no effect on lossless PNG output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts(screen)
				+ "Picture: target/start.png");
	}
}
