/*
 * Hosts the game canvas during play: it finds the canvas in the layout, which later calls gameOver
 * with the final score so that score can be handed to the GameOver screen. The back button pauses
 * the canvas and opens a dialog offering either Exit, which returns to Start, or Continue, which
 * resumes.
 */
package nl.zallabex.dotnroll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/* Sets up the gamecanvas for the playing screen */
public class Playing extends Activity {
	private GameCanvas gameCanvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playingscreen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		gameCanvas = findViewById(R.id.GameCanvas);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// Method triggered by gamecanvas when gameOver returns the score and moves
	// to gameOver
	public void gameOver(int score) {
		Intent intent = new Intent(this, GameOver.class);
		intent.putExtra("scoreDotRoll", score);
		startActivity(intent);
		// Finishing removes the ended game from the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {
		// The 1 passed here pauses play while the dialog is open; Continue passes 0 to resume.
		gameCanvas.pauseGame(1);
		new AlertDialog.Builder(this).setTitle("Game Paused")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gameCanvas.exitgame();
						Intent startMain = new Intent(Playing.this, Start.class);
						startActivity(startMain);
						// Finishing after starting Start keeps the exited game off the back stack.
						finish();
					}

				})
				.setNegativeButton("Continue", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gameCanvas.pauseGame(0);
					}
				}).show();
	}
}
