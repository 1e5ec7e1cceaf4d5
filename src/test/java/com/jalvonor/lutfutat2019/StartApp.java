/*
 * Drives the app from its manifest launch intent to the screen that follows the splash, then
 * records what that screen shows. The launcher class is resolved at run time, the splash is run
 * with SplashScreenTest.waitForNextScreen, and the next activity is built from the very intent the
 * splash started. collectTexts walks the view tree depth first, and the decor view is drawn into a
 * bitmap. Native graphics mode and the w360dp-h640dp qualifier give that bitmap real pixels at a
 * fixed phone size.
 */
package com.jalvonor.lutfutat2019;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): launches the app as Android does, the
 * Application from the manifest and then its launcher activity, runs it past the splash, prints
 * the screen it reached and saves a picture of it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The component of the launch intent is loaded by reflection, so the run follows whichever
		// activity the manifest marks as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		SplashScreenTest.waitForNextScreen(splash);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Passing the started intent hands its extras to the new activity, as a real start would.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Running pending main-thread work lets posted binding finish before the texts and the
		// picture are taken.
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Reached " + screen.getClass().getSimpleName() + ":" + texts);

		// The bitmap takes the decor view's laid-out size. createBitmap throws on a width or
		// height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. FileOutputStream throws if the
		// target directory does not exist.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown also requires every ancestor to be visible, so texts inside hidden groups are
		// skipped. Buttons and edit fields are TextView subclasses and count too.
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			// An empty field prints its hint instead, so form screens still list what each field
			// is for.
			texts.append(" [").append(text.length() > 0 ? text : ((TextView) view).getHint()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
