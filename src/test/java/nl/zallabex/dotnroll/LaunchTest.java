package nl.zallabex.dotnroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The launch job: SplashLoading loads every bitmap, then opens Start and finishes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void splashLoadsTheArtThenOpensStart() {
		TestGame.Launch launch = TestGame.launch();
		Intent next = launch.next;
		assertEquals(Start.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.splash.isFinishing());

		// 320x470 at mdpi: the width is cut to 3/4, strips from entry 9 on are half height.
		assertEquals(240, SplashLoading.screenwidth);
		assertEquals(18, SplashLoading.extraSize);
		assertEquals(16, SplashLoading.bitmapBgs.length);
		for (int x = 0; x < SplashLoading.bitmapBgs.length; x++) {
			Bitmap strip = SplashLoading.bitmapBgs[x];
			assertEquals(240, strip.getWidth());
			assertEquals(x >= 9 ? 120 : 240, strip.getHeight());
		}
		// Entry 7 is path5 mirrored: its disc moves from the right to the left.
		assertTrue(TestGame.opaque(SplashLoading.bitmapBgs[5], 168, 71));
		assertTrue(TestGame.opaque(SplashLoading.bitmapBgs[7], 71, 71));
		assertEquals(18, SplashLoading.bitmapBall.getWidth());
		assertEquals(54, SplashLoading.bitmapBgCoin.getHeight());
		assertEquals(240, SplashLoading.bitmapInstr.getWidth());
		assertEquals(20, SplashLoading.bitmaplife.getWidth());
	}
}
