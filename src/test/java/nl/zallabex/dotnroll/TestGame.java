package nl.zallabex.dotnroll;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does, and reads back what it drew. */
final class TestGame {

	static final class Launch {
		SplashLoading splash;
		Intent next;
	}

	/** Runs SplashLoading and waits, up to 20 s, for its loader thread to open the next screen and finish. */
	static Launch launch() {
		Launch launch = new Launch();
		ActivityController<SplashLoading> controller = Robolectric.buildActivity(SplashLoading.class).setup();
		launch.splash = controller.get();
		long end = System.currentTimeMillis() + 20000;
		while (!(launch.next != null && launch.splash.isFinishing()) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (launch.next == null) {
				launch.next = shadowOf(launch.splash).getNextStartedActivity();
			}
			Thread.yield();
		}
		assertNotNull("SplashLoading opened nothing", launch.next);
		return launch;
	}

	/** Writes the best score where GameCanvas.exitgame keeps it. */
	static void saveBest(Context context, int best) {
		context.getSharedPreferences("savescoreDotRoll", Context.MODE_PRIVATE).edit().putInt("scoreDotRoll", best).commit();
	}

	static int best(Context context) {
		return context.getSharedPreferences("savescoreDotRoll", Context.MODE_PRIVATE).getInt("scoreDotRoll", 0);
	}

	static boolean opaque(Bitmap bitmap, int x, int y) {
		return Color.alpha(bitmap.getPixel(x, y)) == 255;
	}

	/** True when the pixel is within 8 per channel of the colour, as decoding may round it. */
	static boolean near(int pixel, String colour) {
		int c = Color.parseColor(colour);
		return Math.abs(Color.red(pixel) - Color.red(c)) <= 8 && Math.abs(Color.green(pixel) - Color.green(c)) <= 8
				&& Math.abs(Color.blue(pixel) - Color.blue(c)) <= 8;
	}

	/** A Random that hands out the given values in turn, to choose a strip's image, pickup and place. */
	static Random script(int... values) {
		return new Random() {
			private int next;

			@Override
			public int nextInt(int bound) {
				return values[next++ % values.length];
			}
		};
	}

	/** Reads a private field of the game, such as its strips, ball or health. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private TestGame() {
	}
}
