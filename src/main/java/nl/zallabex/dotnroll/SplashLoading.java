package nl.zallabex.dotnroll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

/*
 * Splash loading will load all the bitmaps first and set static variables
 * After variables and bitmaps are set the app will move to Start
 */
public class SplashLoading extends Activity {

	// general static variables to be used
	public static int screenwidth, lifewidth, extraSize;
	public static float dpifactor;
	// setup an array containing graphics
	public static int[] pathResIds = { R.drawable.path0, R.drawable.path1, R.drawable.path2, R.drawable.path3, R.drawable.path4, R.drawable.path5, R.drawable.path6,
			R.drawable.path5, R.drawable.path6, R.drawable.path7, R.drawable.path8, R.drawable.path9, R.drawable.path10, R.drawable.path8, R.drawable.path9, R.drawable.path10 };
	public static int totalPaths = pathResIds.length;
	public static int heightBg = 9;
	public static Bitmap[] bitmapBgs = new Bitmap[totalPaths];
	public static Bitmap bitmapBall, bitmapBallred, bitmapBgCoin, bitmapInstr, bitmapGameOver, bitmaplife, bitmaplifeempty;
	// set the scalingfactor that is needed when we device scaling based on
	// screenwith (used fix width
	// phones like s2)
	public static float scalingFactor;

	public static BitmapFactory.Options options;
	private int screenheight; // only used when calculating dpifactor
	private Matrix flipHor;
	private float scale;
	public static ToneGenerator tg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Loading runs on a separate thread

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// Thread
		Runnable r = new Runnable() {
			@Override
			public void run() {

				// getting screen width/height
				Display display = getWindowManager().getDefaultDisplay();
				screenwidth = display.getWidth();
				screenheight = display.getHeight();
				// Scale against a 480-pixel-wide reference, taken before the width cut below, e.g.
				// 720 px gives 1.5.
				scalingFactor = screenwidth / 480.0F;

				flipHor = new Matrix();
				flipHor.setScale(-1, 1); // Flip effect

				scale = getResources().getDisplayMetrics().density; // Scale

				// Height against an 800-pixel reference, e.g. 1280 px gives 1.6.
				dpifactor = screenheight / 800.0F;

				// Too high quality images results on too high quality that
				// isn't needed
				// therefore we cut by 3/4
				screenwidth = screenwidth / 4 * 3;
				// After the 3/4 cut, e.g. 1080 becomes 810; the 1280 cap is only reached from raw
				// widths of 1708 and up.
				if (screenwidth > 1280) {
					screenwidth = 1280;
				}

				// Uses the uncut scalingFactor, so life icons follow the full screen width, e.g.
				// 720 px gives 45.
				lifewidth = Math.round(30 * scalingFactor);
				// Ball and coin size, e.g. 810 / 13 = 62.
				extraSize = screenwidth / 13;

				tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

				options = new BitmapFactory.Options();
				// Bounds-only decode reads the size of path1 without allocating pixels; the one
				// inSampleSize derived from it is reused for every decode below.
				options.inJustDecodeBounds = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				BitmapFactory.decodeResource(getResources(), R.drawable.path1, options);
				options.inSampleSize = calculateInSampleSize(options, (screenwidth + 1), screenwidth);

				// don't load unneeded data to memory
				options.inJustDecodeBounds = false;

				bitmapBgCoin = BitmapFactory.decodeResource(getResources(), R.drawable.coins, options);
				bitmapBgCoin = Bitmap.createScaledBitmap(bitmapBgCoin, extraSize, extraSize * 3, true);

				bitmapBall = BitmapFactory.decodeResource(getResources(), R.drawable.ball, options);
				bitmapBall = Bitmap.createScaledBitmap(bitmapBall, extraSize, extraSize, true);

				bitmapBallred = BitmapFactory.decodeResource(getResources(), R.drawable.ballred, options);
				bitmapBallred = Bitmap.createScaledBitmap(bitmapBallred, extraSize, extraSize, true);

				bitmapInstr = BitmapFactory.decodeResource(getResources(), R.drawable.instr_main, options);
				bitmapInstr = Bitmap.createScaledBitmap(bitmapInstr, screenwidth, screenwidth, true);

				bitmapGameOver = BitmapFactory.decodeResource(getResources(), R.drawable.instr_gameover, options);
				bitmapGameOver = Bitmap.createScaledBitmap(bitmapGameOver, screenwidth, screenwidth, true);

				bitmaplife = BitmapFactory.decodeResource(getResources(), R.drawable.iconlifemask, options);
				bitmaplife = Bitmap.createScaledBitmap(bitmaplife, lifewidth, lifewidth, true);

				bitmaplifeempty = BitmapFactory.decodeResource(getResources(), R.drawable.iconlifeempty, options);
				bitmaplifeempty = Bitmap.createScaledBitmap(bitmaplifeempty, lifewidth, lifewidth, true);

	
			

				
				// loading path array and scaling them based on needed size This
				// prevent 2 similar resolution bitmaps located in 2 files
				for (int x = 0; x < totalPaths; x++) {
					int h = screenwidth;
					int w = screenwidth;
					
					// Entries from heightBg (9) onward are scaled to half height.
					if(x >= heightBg)
					{
						h = screenwidth/2;
					}
					if(x >= 5){
						w = screenwidth*2;
					}
			
					Log.d("x", Integer.toString(x));
					Log.d("x", Integer.toString(pathResIds[x]));

					// this is so we can maintain the same scaling yet we still
					// can use more resolution graphics
					if (x >= 7 && x <=12) {
						// Entries 7 to 12 are mirrored after scaling; files listed more than once
						// in pathResIds are used both plain and mirrored.
						bitmapBgs[x] = BitmapFactory.decodeResource(getResources(), pathResIds[x], options);
						bitmapBgs[x] = Bitmap.createScaledBitmap(bitmapBgs[x], screenwidth, h, true);
						// Copying the whole bitmap through the flipHor matrix gives a horizontally
						// mirrored image of the same size.
						bitmapBgs[x] = Bitmap.createBitmap(bitmapBgs[x], 0, 0, screenwidth, h, flipHor, true);
					} else {
						bitmapBgs[x] = BitmapFactory.decodeResource(getResources(), pathResIds[x], options);
						bitmapBgs[x] = Bitmap.createScaledBitmap(bitmapBgs[x], screenwidth, h, true);
					}
					
				}
				// Moving to start once bitmaps are loaded to memory
				Intent intent = new Intent(SplashLoading.this, Start.class);
				// Start reads screenwidth, so it is opened only after all statics and bitmaps are
				// set.
				startActivity(intent);
				finish();
	

			}
		};
		// Decoding runs off the UI thread so the splash layout can show meanwhile.
		Thread t = new Thread(r);
		t.start();

	}

	// Returns highest 2^n needed possible based on out options and requested
	// (reqWidth, reqHeight)
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;

		final int width = options.outWidth;
		int inSampleSize = 1;

		// Returns 1 when the image already fits the request.
		if (height > reqHeight || width > reqWidth) {

			// Example: a 2000x2000 image with request 811x810 gives 2, since 1000 / 2 = 500 is no
			// longer larger.
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

}
