package nl.zallabex.dotnroll;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does, and reads back what it drew. */
final class TestGame {

	static final class Launch {
		SplashLoading splash;
		Intent next;
	}

	/** Runs SplashLoading and waits, up to 20 s, for its loader thread to open the next screen. */
	static Launch launch() {
		Launch launch = new Launch();
		ActivityController<SplashLoading> controller = Robolectric.buildActivity(SplashLoading.class).setup();
		launch.splash = controller.get();
		long end = System.currentTimeMillis() + 20000;
		while (launch.next == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			launch.next = shadowOf(launch.splash).getNextStartedActivity();
			Thread.yield();
		}
		assertNotNull("SplashLoading opened nothing", launch.next);
		return launch;
	}

	/** Writes the best score where GameCanvas.exitgame keeps it. */
	static void saveBest(Context context, int best) {
		context.getSharedPreferences("savescoreDotRoll", 0).edit().putInt("scoreDotRoll", best).commit();
	}

	static boolean opaque(Bitmap bitmap, int x, int y) {
		return Color.alpha(bitmap.getPixel(x, y)) == 255;
	}

	private TestGame() {
	}
}
