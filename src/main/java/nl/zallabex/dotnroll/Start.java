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
import android.widget.TextView;

/*
 * Start screen includes an image view as a button, this view is clickable
 * allowing the user to press the button through the image. Will show the
 * personal score.
 */
public class Start extends Activity {
	private ImageView imgButton;
	private TextView personalScoreTV;
	private Animation animation;
	private int personalscore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startscreen);

		personalScoreTV = findViewById(R.id.txtScore);
		// A tenth of the cut SplashLoading.screenwidth, e.g. 810 gives 81 px; 0 if SplashLoading
		// has not run in this process.
		personalScoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(SplashLoading.screenwidth / 10));
		setPersonalScore();
		imgButton = findViewById(R.id.button_start_playknop);
		animation = AnimationUtils.loadAnimation(this, R.anim.ascale);
		

		
		imgButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The animation restarts on every touch event; only ACTION_UP opens Playing.
				imgButton.startAnimation(animation);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(Start.this, Playing.class);
					startActivity(intent);

				}
				// Consuming the event keeps later events of the gesture, including ACTION_UP,
				// coming to this view.
				return true;
			}
		});

	}

	/* Closes the game if pressed back in start and therefore the script */
	@Override
	public void onBackPressed() {
		// Ending the process also drops the static bitmaps loaded by SplashLoading.
		System.exit(0);
	}

	/* Refreshes the personal score when returning to the start screen */
	@Override
	protected void onResume() {
		super.onResume();
		// Shows a score saved while another screen was in front.
		setPersonalScore();
	}

	/* Loads the saved personal score and shows it */
	public void setPersonalScore() {
		// When nothing has been saved yet, 0 is shown.
		SharedPreferences prefs = getSharedPreferences("savescoreDotRoll", MODE_PRIVATE);
		personalscore = prefs.getInt("scoreDotRoll", 0);
		personalScoreTV.setText(Integer.toString(personalscore));
	}
}
