package nl.zallabex.dotnroll;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
 * Countdown thread start when the game instance starts up and runs parralel to the startup of the game
 * Requires a surfaceholder and the gamecanvas to update the values shown on the surfaceview
 * Render method used from the gamecanvas
 */
public class countdownThread extends Thread {

	private volatile boolean running;
	private SurfaceHolder surfaceHolder;
	private GameCanvas gameCanvas;
	private long sleepTime;
	private long delay = 1000;

	public countdownThread(SurfaceHolder surfaceHolder, GameCanvas gameCanvas) {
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
		while (running) {
			canvas = null;
			long beforeTime = System.nanoTime();
			// Sleep time for keeping total ups within limit
			try {
				canvas = this.surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					gameCanvas.countdownstart(canvas);
				}
			} finally {
				// lockCanvas gives null when the surface is not ready, so only a locked canvas is
				// posted.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			// Keeps one tick per second: 1000 ms minus draw time, e.g. a 40 ms draw sleeps 960 ms;
			// no sleep when drawing took longer.
			this.sleepTime = this.delay - ((System.nanoTime() - beforeTime) / 1000000L);
			if (this.sleepTime > 0) {
				try {
					sleep(this.sleepTime);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
