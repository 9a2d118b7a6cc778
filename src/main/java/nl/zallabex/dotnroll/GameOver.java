/*
 * Shows the stored best score and the score just played, both sized from the screen width, and
 * offers a play button that restarts the game. The best score comes from the same preference file
 * and key that GameCanvas.exitgame writes. The current score shown is the static GameCanvas.score,
 * not the intent extra kept in score.
 */
package nl.zallabex.dotnroll;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameOver extends Activity {

	private TextView scoreNowTV;
	public int score;
	private TextView personalScoreTV;
	private int personalscore = 0;

	private RelativeLayout.LayoutParams params;
	private Animation animation;
	private ImageView imgButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);

		score = getIntent().getExtras().getInt("scoreDotRoll");

		personalScoreTV = findViewById(R.id.txtScore);

		SharedPreferences settings = getSharedPreferences("savescoreDotRoll", MODE_PRIVATE);
		personalscore = settings.getInt("scoreDotRoll", 0);

		personalScoreTV.setText(Integer.toString(personalscore));
		// In pixels, so the text size follows the screen width.
		personalScoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(SplashLoading.screenwidth / 10));

		scoreNowTV = findViewById(R.id.txtScoreNow);
		scoreNowTV.setText(Integer.toString(GameCanvas.score) + "    ");
		scoreNowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(SplashLoading.screenwidth / 7));

		//animation for the play button
		animation = AnimationUtils.loadAnimation(this, R.anim.ascale);
		
		imgButton = findViewById(R.id.button_start_playknop);

		// The animation restarts on every touch event, but only a finger lift opens Playing;
		// returning true keeps the rest of the gesture coming to this listener.
		imgButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imgButton.startAnimation(animation);

				if (event.getAction() == MotionEvent.ACTION_UP){
					Intent intent = new Intent(GameOver.this, Playing.class);
					startActivity(intent);
				}
				return true;
			}});

	}

	@Override
	public void onBackPressed() {
		// Back opens Start and closes this screen.
		Intent intent = new Intent(this, Start.class);
		startActivity(intent);
		finish();
	}
}
