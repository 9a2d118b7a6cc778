package nl.zallabex.dotnroll;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/*
 * Main running thread (new class) for gamecanvas Actively handles update/render
 * of gamecanvas and it's objects. Passes the elapsed time per frame, capped at
 * 50 ms.
 */

public class playingThreadNewTime extends Thread {
	private static final int MAX_FPS = 40;
	private SurfaceHolder surfaceHolder;
	private GameCanvas gameCanvas;
	private long delay = 30;
	private volatile boolean running;
	private long startTime;
	private long timeDiff;
	private long sleepTime;
	private long beginTime;
	private long deltaTime;

	public playingThreadNewTime(SurfaceHolder surfaceHolder, GameCanvas gameCanvas) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gameCanvas = gameCanvas;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		Canvas canvas;
		startTime = System.currentTimeMillis();
		while (running) {

			// startTime is not reset while the surface is invalid, so the first delta afterwards
			// is limited by the 50 ms cap.
			if (surfaceHolder.getSurface().isValid()) {
				canvas = surfaceHolder.lockCanvas();

				// Wall time since the previous frame started, including the wait in lockCanvas.
				deltaTime = System.currentTimeMillis() - startTime;
				Log.d("fps", deltaTime + " " + (deltaTime > 0 ? 1000 / deltaTime : 0));
				startTime = System.currentTimeMillis();

				// Update objects/physics

				if (deltaTime > 50) {
					// Caps the step so a stall, e.g. 200 ms, advances the physics by at most 50 ms
					// at once.
					deltaTime = 50;

				}

				try {
					// Update function calculates physics/sets variables.
					gameCanvas.update(deltaTime);

					// Re-checked after update so a stop during update skips drawing, while the
					// canvas is still posted.
					if (running)
						gameCanvas.render(canvas);
				} finally {
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}

				deltaTime = System.currentTimeMillis() - startTime;

			}

		}
	}
}
