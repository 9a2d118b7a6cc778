package nl.zallabex.dotnroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The game, in Playing as the app builds it after SplashLoading. The screen is 240x351 and the ball
 * starts at (120, 331); the start strips (path0) lie at y 0 and 240, their shapes left of x 49.
 * The threads' calls (countdownstart, update, render) are made here as the threads make them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	private static final String GROUND = "#fcd86b", INSTRUCTION = "#00838f", BALL = "#1565c0", BALL_RED = "#d50000";

	private Playing playing;
	private GameCanvas game;
	private BgPath[] strips;
	private MovingItem ball;
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void startPlaying() {
		TestGame.launch();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		playing = Robolectric.buildActivity(Playing.class).setup().get();
		game = playing.findViewById(R.id.GameCanvas);
		strips = TestGame.field(game, "bgpath");
		ball = TestGame.field(game, "ball");
		tilt(0, 0);
	}

	@Test
	@Config(shadows = HeldSurface.class)
	public void countdownShowsTheInstructionUntilHeldFlatThenPlayBegins() throws InterruptedException {
		SurfaceOnBitmap surface = ((HeldSurface) Shadow.extract(game)).surface;
		tilt(6, 0);
		game.surfaceCreated(surface);
		await(() -> TestGame.near(surface.pixel(120, 237), INSTRUCTION));
		assertTrue(TestGame.near(surface.pixel(120, 331), BALL));

		tilt(0, 0);
		await(() -> GameCanvas.speed != 3 && TestGame.near(surface.pixel(120, 237), GROUND));
		game.surfaceDestroyed(surface);
		((Thread) TestGame.field(game, "thread")).join(5000);
		assertTrue(playing.isFinishing());
	}

	@Test
	public void tiltMovesTheBallStripsScrollAndDistanceRaisesScoreAndSpeed() {
		// Every new strip is path1 (shape right of x 168) with no pickup, so the ball at x 120 rolls
		// free; the game sends strip 2, then strip 1.
		for (BgPath strip : strips) {
			strip.rand = TestGame.script(0, 5, 0);
		}
		for (int x = 2; x < 5; x++) {
			strips[x].newPath(playing);
		}
		game.rand = TestGame.script(2, 1);
		tilt(0, 9.8f);

		float top = strips[0].getY();
		game.update(50);
		float speed = GameCanvas.speed;
		assertEquals(350, ball.getY());
		assertEquals(120, ball.getX());
		assertEquals(top + speed, strips[0].getY(), 0.001f);
		assertTrue(strips[2].getRunning());
		assertEquals(strips[0].getY() - 240, strips[2].getY(), 0.001f);

		updateUntil(() -> !strips[1].getRunning());
		assertEquals(-240, strips[1].getY(), 0f);
		assertEquals(1, (int) TestGame.<Integer>field(strips[1], "nr"));
		updateUntil(() -> strips[1].getRunning());
		assertEquals(strips[2].getY() - 240, strips[1].getY(), 0.001f);

		updateUntil(() -> GameCanvas.speed != speed);
		game.update(50);
		assertTrue(GameCanvas.speed > speed);
		assertTrue(GameCanvas.score >= 10);
	}

	@Test
	public void pickupsChangeHealthAndScoreOnceEach() {
		// The bar is 68 wide: a heart gives 22, never above 68, a bad item takes 11.
		int[][] pickupAndHealth = { { 0, 68 }, { 2, 57 }, { 2, 46 }, { 2, 35 }, { 0, 57 }, { 1, 57 } };
		for (int[] step : pickupAndHealth) {
			pickup(step[0]);
			assertEquals(step[1], lifes());
		}
		// The score takes in the coin on the next frame.
		game.update(20);
		assertEquals(57, lifes());
		assertEquals(10, GameCanvas.score);
		assertEquals(6, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(24, ShadowToneGenerator.getPlayedTones().get(0).type());
	}

	@Test
	public void obstaclesTurnTheBallRedTakeLifeAndPushItFreeOrEndTheGame() {
		Bitmap screen = Bitmap.createBitmap(240, 351, Bitmap.Config.ARGB_8888);
		tilt(8, 0);
		while (lifes() == 68 && ball.getX() > 1) {
			game.update(20);
		}
		// Rolled into path0's wall, the ball is put on the first free pixel right of it.
		assertEquals(67, lifes());
		int row = ball.getY() - Math.round(strips[1].getY());
		assertTrue(strips[1].getAlpha(ball.getX(), row) < 250);
		assertTrue(strips[1].getAlpha(ball.getX() - 1, row) >= 250);
		game.render(new Canvas(screen));
		assertTrue(TestGame.near(screen.getPixel(ball.getX(), ball.getY()), BALL_RED));

		tilt(0, 0);
		ball.setX(120);
		bury();
		assertEquals(0, lifes());
	}

	@Test
	@Config(qualifiers = "w2000dp-h1000dp-mdpi")
	public void aDisplayWiderThanTheCapIsScaledDownWholeToWidth1280() {
		// Three quarters of 2000x1000 is 1500x750; at width 1280 the height follows to 640.
		assertEquals(1280, (int) TestGame.<Integer>field(game, "screenwidth"));
		assertEquals(640, (int) TestGame.<Integer>field(game, "screenheight"));
	}

	@Test
	public void emptyHealthFadesInGameOverThenOpensGameOverAndSavesAHigherBest() {
		Bitmap screen = Bitmap.createBitmap(240, 351, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		pickup(1);
		bury();
		TestGame.saveBest(playing, 5);

		int greenBefore = Color.green(Color.parseColor(GROUND));
		for (int frame = 1; frame < 9; frame++) {
			game.render(canvas);
			int green = Color.green(screen.getPixel(120, 237));
			assertTrue(green < greenBefore);
			greenBefore = green;
			assertNull(shadowOf(playing).getNextStartedActivity());
		}
		game.render(canvas);
		Intent gameOver = shadowOf(playing).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
		assertEquals(10, gameOver.getIntExtra("scoreDotRoll", -1));
		assertTrue(playing.isFinishing());

		game.surfaceDestroyed(game.getHolder());
		assertEquals(10, TestGame.best(playing));
	}

	@Test
	public void backPausesContinueResumesExitReturnsToStart() {
		TestGame.saveBest(playing, 50);
		game.update(20);
		playing.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Paused", shadowOf(dialog).getTitle().toString());
		float y = strips[0].getY();
		game.update(20);
		assertEquals(y, strips[0].getY(), 0f);

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		game.update(20);
		assertTrue(strips[0].getY() > y);
		assertFalse(playing.isFinishing());

		playing.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Start.class.getName(), shadowOf(playing).getNextStartedActivity().getComponent().getClassName());
		assertTrue(playing.isFinishing());
		assertEquals(50, TestGame.best(playing));
	}

	/** Lays a waiting path1 strip with the given pickup so that the pickup meets the ball, and plays a frame. */
	private void pickup(int kind) {
		lay(0, kind, 87, 331);
	}

	/** Lays path3, a band 120 wide and a whole strip tall, over the ball at x 120, and plays a frame. */
	private void bury() {
		lay(2, 5, 0, 480);
	}

	/** Gives strip 2 image nextInt + 1, the pickup and its x, sends it with its bottom at y, and plays a frame. */
	private void lay(int image, int pickup, int x, float y) {
		strips[2].rand = TestGame.script(image, pickup, x);
		strips[2].newPath(playing);
		strips[2].setRunning(y);
		game.update(20);
	}

	private int lifes() {
		return TestGame.<Integer>field(game, "lifes");
	}

	private void updateUntil(BooleanSupplier done) {
		for (int frame = 0; frame < 200 && !done.getAsBoolean(); frame++) {
			game.update(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Raw accelerometer x and y; the device lies flat at (0, 0). */
	private void tilt(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, 9.8f }).build());
	}

	/** The device's surface: a Canvas on a Bitmap, handed out a frame at a time like the display does. */
	public static class SurfaceOnBitmap extends ShadowSurfaceView.FakeSurfaceHolder {
		private final Bitmap bitmap = Bitmap.createBitmap(240, 351, Bitmap.Config.ARGB_8888);
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		private final ReentrantLock frame = new ReentrantLock();

		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				// surfaceDestroyed interrupts the playing thread; it ends after this frame.
			}
			frame.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame.unlock();
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		int pixel(int x, int y) {
			frame.lock();
			try {
				return bitmap.getPixel(x, y);
			} finally {
				frame.unlock();
			}
		}
	}

	@Implements(SurfaceView.class)
	public static class HeldSurface extends ShadowSurfaceView {
		final SurfaceOnBitmap surface = new SurfaceOnBitmap();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return surface;
		}
	}
}
