package nl.zallabex.dotnroll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules that the game's jobs rest on: pickup hits, the way out of an obstacle, sampling, tilt axes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	@Test
	public void aPickupIsTakenWithinTwoThirdsOfItsSizeOnBothAxesAndOnlyOnce() {
		TestGame.launch();
		// A coin centred at (120, 0); extraSize is 18, so a hit is less than 12 away on each axis.
		BgPath strip = strip(0, 1, 87);
		assertEquals(10, strip.getExtra(132, 0));
		assertEquals(10, strip.getExtra(120, -12));
		assertEquals(1, strip.getExtra(131, -11));
		assertEquals(10, strip.getExtra(120, 0));
	}

	@Test
	public void findBndrTakesTheNearerFreeSideElseScansRowsAboveAndBelow() {
		TestGame.launch();
		// path3: a band over x 60 to 180, the strip's whole height.
		BgPath band = strip(2, 5, 0);
		int[] left = band.findBndr(70, 100, 100);
		assertEquals(-1, left[1]);
		assertTrue(left[0] < 70 && band.getAlpha(left[0], 100) < 250 && band.getAlpha(left[0] + 1, 100) >= 250);
		int[] right = band.findBndr(170, 100, 100);
		assertEquals(-1, right[1]);
		assertTrue(right[0] > 170 && band.getAlpha(right[0], 100) < 250 && band.getAlpha(right[0] - 1, 100) >= 250);

		// path4: a block over x 98 to 217 and y 143 to 217; both sides are 60 away, so the nearest
		// free row is found.
		BgPath block = strip(3, 5, 0);
		int[] row = block.findBndr(157, 180, 180);
		assertEquals(157, row[0]);
		assertTrue(Math.abs(row[1] - 180) < 45 && block.getAlpha(157, row[1]) < 250);
	}

	@Test
	public void aNewStripCutsItsSourceToTheHeightOfTheImageItDrew() {
		TestGame.launch();
		// Strip 2 is built with a square index; about half of its random images are half as tall.
		for (int tries = 0; tries < 100; tries++) {
			BgPath strip = new BgPath(0, 240, 351, 2, RuntimeEnvironment.getApplication());
			int image = TestGame.field(strip, "nr");
			assertEquals(SplashLoading.bitmapBgs[image].getHeight(), TestGame.<Rect>field(strip, "src").height());
		}
	}

	@Test
	public void calculateInSampleSizeHalvesWhileBothSidesStayAboveTheRequest() {
		assertEquals(1, sampleSize(800, 800));
		assertEquals(1, sampleSize(4000, 800));
		assertEquals(2, sampleSize(2000, 2000));
		assertEquals(4, sampleSize(4000, 4000));
	}

	@Test
	public void adjustAccelOrientationTurnsTheAxesWithTheDisplay() {
		float[] raw = { 1, 2 };
		assertArrayEquals(new float[] { 1, -2 }, GameCanvas.adjustAccelOrientation(0, raw), 0f);
		assertArrayEquals(new float[] { -2, -1 }, GameCanvas.adjustAccelOrientation(1, raw), 0f);
		assertArrayEquals(new float[] { -1, 2 }, GameCanvas.adjustAccelOrientation(2, raw), 0f);
		assertArrayEquals(new float[] { 2, 1 }, GameCanvas.adjustAccelOrientation(3, raw), 0f);
	}

	private static int sampleSize(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return SplashLoading.calculateInSampleSize(options, 811, 810);
	}

	/** A square strip, waiting above the screen, with image nextInt + 1, the pickup and its x as given. */
	private static BgPath strip(int image, int pickup, int x) {
		BgPath strip = new BgPath(0, 240, 351, 1, RuntimeEnvironment.getApplication());
		strip.rand = TestGame.script(image, pickup, x);
		strip.newPath(RuntimeEnvironment.getApplication());
		return strip;
	}
}
