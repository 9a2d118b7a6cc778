/*
 * Each test first runs the splash launch and then drives one screen, Start or GameOver. Best
 * scores are written to and read from the shared preferences the game uses. Buttons are pressed by
 * touches sent through the window's root view, with the main looper idled first.
 */
package nl.zallabex.dotnroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start and game-over screens, opened after SplashLoading as in the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	/**
	 * The Intent the splash screen sent, so Start is built from the very Intent the app starts it
	 * with.
	 */
	private Intent toStart;

	@Before
	public void launch() {
		toStart = TestGame.launch().next;
	}

	@Test
	public void startShowsTheBestScoreAndOpensPlayingOnRelease() {
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class, toStart).setup();
		Start start = controller.get();
		TextView best = start.findViewById(R.id.txtScore);
		assertEquals("0", best.getText().toString());
		assertEquals(24f, best.getTextSize(), 0f);

		// A pause and resume is needed before the new best shows, so Start reads the stored best
		// when it resumes.
		TestGame.saveBest(start, 57);
		controller.pause().resume();
		assertEquals("57", best.getText().toString());

		// Touches at the button's centre land on the word "Play" first, which lets them through.
		View button = start.findViewById(R.id.button_start_playknop);
		touch(start, button, MotionEvent.ACTION_DOWN);
		// A press alone only starts the scale animation; Playing opens on release.
		assertTrue(button.getAnimation() instanceof ScaleAnimation);
		assertNull(shadowOf(start).getNextStartedActivity());
		touch(start, button, MotionEvent.ACTION_UP);
		assertEquals(Playing.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gameOverShowsBothScoresReplaysAndGoesBackToStart() {
		TestGame.saveBest(RuntimeEnvironment.getApplication(), 80);
		// Both the static score and the extra carry 35, so the check holds whichever one GameOver
		// shows.
		GameCanvas.score = 35;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOver.class).putExtra("scoreDotRoll", 35);
		GameOver gameOver = Robolectric.buildActivity(GameOver.class, intent).setup().get();
		assertEquals("80", ((TextView) gameOver.findViewById(R.id.txtScore)).getText().toString());
		assertEquals("35", ((TextView) gameOver.findViewById(R.id.txtScoreNow)).getText().toString().trim());

		View button = gameOver.findViewById(R.id.button_start_playknop);
		touch(gameOver, button, MotionEvent.ACTION_DOWN);
		touch(gameOver, button, MotionEvent.ACTION_UP);
		assertEquals(Playing.class.getName(), shadowOf(gameOver).getNextStartedActivity().getComponent().getClassName());

		// Back from game over opens Start rather than replaying, and closes this screen.
		gameOver.onBackPressed();
		assertEquals(Start.class.getName(), shadowOf(gameOver).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gameOver.isFinishing());
	}

	/** Sends a touch to the window at the centre of the view, as a finger would. */
	private static void touch(Activity activity, View view, int action) {
		// Idling first lets pending layout and posted work run, so the view's place and size below
		// are real.
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Sent to the root rather than the button, so whatever view lies on top at that point gets
		// it first, as with a finger.
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}
}
