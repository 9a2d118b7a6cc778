/*
 * Runs the game on a SurfaceView. countdownstart draws the opening frame and, once the phone is
 * held flat, swaps the countdown thread for the playing thread; update and render, given elapsed
 * milliseconds and a canvas, then make up each frame. update turns elapsed time into scroll speed,
 * moves the ball by tilt, scrolls the running BgPath strips, applies collectibles and wall hits to
 * the life bar, and starts an idle strip once the highest one reaches the top. speed is static
 * because BgPath reads it, and score is static because GameOver reads it; exitgame keeps the best
 * score in shared preferences.
 */
package nl.zallabex.dotnroll;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuffXfermode;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Random;

public class GameCanvas extends SurfaceView implements SurfaceHolder.Callback {

	private int ballsize;
	/**
	 * Pixels the strips move this frame; static because BgPath.update reads it directly.
	 */
	public static float speed;
	private float speedPerMs;
	private int speedIncrease;
	private int alphaThr;
	private float bgY;
	private float minYbg;
	private int scalingFactor;
	private int touchError = 0;
	private int totaldistance = 0;
	private int maxBg = 5;
	Random rand = new Random();
	private int extra;
	private int extrascore = 0;
	public static int score = 0;
	/**
	 * Life is stored as the x of the red bar's right edge, up to lifes100; 0 or less ends the
	 * game.
	 */
	private int lifes;
	private int lifes100;
	private int lifescountdown;
	private int balX;
	private int balY;
	private int[] posNew = new int[2];
	private int pausegame = 0; //0 = game is running. 1 game is paused.

	private float screenX;
	private float screenY;
	private float[] screenAcc = new float[2];
	private OrientationMeter screenOrientation;
	private int displayRotation;
	
	private Paint paint;
	private Paint paintLife;
	private Paint paintMask;
	private Paint paintBg;
	private Paint textpaint;
	
	private MovingItem ball;
	private BgPath[] bgpath;
	
	private playingThreadNewTime thread;
	private countdownThread threadcountdown;
	private SurfaceHolder holder;
	
	private long begintime;
	private long deltaTime;
	private long timetaken;
	
	private int screenwidth;
	private int screenheight;

    private float scale;
    private int tempCheight;
    
    private Bitmap result;
    private Canvas tempCanvas;
   
	public GameCanvas(Context context, AttributeSet attrs){
		super(context, attrs);
		
		ballsize = 15;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayRotation = wm.getDefaultDisplay().getRotation();
		screenwidth = display.getWidth();
		screenheight = display.getHeight();

		scale = context.getResources().getDisplayMetrics().density;
		
		// Renders at three quarters of the display size and caps the width at 1280, keeping the
		// aspect ratio: 1920 by 1080 becomes 1440 by 810, then 1280 by 720.
		screenwidth = screenwidth / 4 * 3;
		screenheight = screenheight / 4 * 3;

		if (screenwidth > 1280){
			screenheight = screenheight * 1280 / screenwidth;
			screenwidth = 1280;
		}
		
		holder = getHolder();
		holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.RGB_565);
		holder.setFixedSize(screenwidth, screenheight);
		
		lifes100 = SplashLoading.lifewidth * 3 + 8;
		lifes = lifes100;
		lifescountdown = 100;
		// Set before the update(0) calls below, which move the first two strips down by this
		// value.
		speed = 3;
		begintime = System.currentTimeMillis();
		speedIncrease = 1000;
		speedPerMs = 0.12f;
		alphaThr = 150;
		
		screenOrientation = new OrientationMeter(context);
		
		ball = new MovingItem(screenwidth, screenheight, ballsize, context);
		thread = new playingThreadNewTime(getHolder(), this);
		threadcountdown = new countdownThread(getHolder(), this);
		
		paint = new Paint();
		paintLife = new Paint();

		paintMask = new Paint();
		// DST_IN keeps the bar only where the heart bitmap is opaque.
		paintMask. setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));

		paintBg = new Paint();
		paintBg.setColor(Color.parseColor("#fcd86b"));

		textpaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG|Paint.FILTER_BITMAP_FLAG);
		textpaint.setTextAlign(Paint.Align.LEFT);
		textpaint.setTextSize(35 * SplashLoading.scalingFactor);
		textpaint.setColor(Color.parseColor("#FBFBFB"));

		tempCheight = Math.round(8 * SplashLoading.scalingFactor + SplashLoading.lifewidth);
		// Off-screen bitmap for the life bar, redrawn by scorebord and then copied to the screen.
		result = Bitmap.createBitmap(lifes100 + 8, tempCheight, Bitmap.Config.ARGB_8888);
	    tempCanvas = new Canvas(result);
	    
	    bgpath = new BgPath[maxBg];
		for (int x = 0; x < maxBg; x++) {			

			if (x <= 1){
				//the first 2 bg_paths always use path 0
				bgpath[x] = new BgPath(scalingFactor, screenwidth, screenheight, 0, context);
			} else {
				bgpath[x] = new BgPath(scalingFactor, screenwidth, screenheight, x, context);
			}

		}
		// Both strips are parked at minus one width, so these offsets put strip 0 at the top and
		// strip 1 one width below it.
		bgpath[0].setRunning(screenwidth);
		bgpath[1].setRunning(screenwidth*2);
		

		// Recomputes the destination rectangles, and also moves each strip down by speed. The
		// argument is not used.
		bgpath[0].update(0);
		bgpath[1].update(0);
		

		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		threadcountdown.setRunning(true);
		threadcountdown.start();
		
	}
	
	public void countdownstart(Canvas canvas){

		canvas.drawColor(Color.TRANSPARENT,android.graphics.PorterDuff.Mode.CLEAR);//CLEAR

		canvas.drawRect(0, 0, screenwidth, screenheight, paintBg);
		
		for (int x = 0; x < maxBg; x++) {
			if (bgpath[x].getRunning()){
				bgpath[x].draw(canvas);
			}
		}
		ball.draw(canvas);

		scorebord(canvas);
    	
		screenX = OrientationMeter.getAccelX();
		screenY = OrientationMeter.getAccelY();
		
		//if the phone is NOT held flat then show game instruction and do not start the game:
		//allow some deviation 
		int thr = 3;
		if (Math.abs(screenX) > thr || Math.abs(screenY) > thr){ 
			canvas.drawBitmap(SplashLoading.bitmapInstr, 0, screenheight / 3, paint);
		} else {
			threadcountdown.setRunning(false);
			threadcountdown.interrupt();
			
			thread.setRunning(true);
			thread.start();
		}

	}
	
	/**
	 * Maps accelerometer x and y into screen axes for displayRotation 0 to 3; each row gives two
	 * signs and two source indices. For rotation 0, y is just negated; for rotation 1, x becomes
	 * -values[1] and y becomes -values[0].
	 */
	public static float[] adjustAccelOrientation(int displayRotation, float[] eventValues)
	  {
	    float[] adjustedValues = new float[2];
	    final int axisSwap[][] = {
	    	      { 1,-1, 0, 1 },  {-1,-1, 1, 0 },
	    	      {-1, 1, 0, 1 },  { 1, 1, 1, 0 } };

	    final int[] as = axisSwap[displayRotation];
	    adjustedValues[0] =  as[0] * eventValues[ as[2] ];
	    adjustedValues[1] =  as[1] * eventValues[ as[3] ];

	    return adjustedValues;
	  }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.setRunning(false);
		thread.interrupt();
		((Playing) getContext()).finish();
		
		exitgame();
	}

	/**
	 * Rebuilds the life bar off screen: a grey full bar, a red bar up to lifes, hearts that mask
	 * the bar into heart shapes, then the empty-heart outlines on top. It then draws the bar and
	 * the score beside it.
	 */
	public void scorebord(Canvas canvas){
		paintLife.setColor(Color.parseColor("#666666"));

		
		tempCanvas.drawRect(8, SplashLoading.scalingFactor * 8, lifes100, tempCheight, paintLife);
		paintLife.setColor(Color.parseColor("#E85B5B"));
		tempCanvas.drawRect(8, SplashLoading.scalingFactor * 8, lifes, tempCheight, paintLife);

		//show 3 hearts next to each other:
		for (int i=0;i<3;i++){
			tempCanvas.drawBitmap(SplashLoading.bitmaplife, i * SplashLoading.lifewidth + 8, SplashLoading.scalingFactor * 8, paintMask);
			tempCanvas.drawBitmap(SplashLoading.bitmaplifeempty, i * SplashLoading.lifewidth + 8, SplashLoading.scalingFactor * 8, textpaint);
		}

	    canvas.drawBitmap(result, 0, 0, new Paint());
	    
		//print score
		canvas.drawText(Integer.toString(score),(3 * SplashLoading.lifewidth) + 8,35 * SplashLoading.scalingFactor, textpaint);
	}
	
	public void pauseGame(int pg){
		this.pausegame = pg;
	}
	
	/**
	 * Uses the same preference file and key that GameOver reads, and writes only when the score
	 * beats the stored best.
	 */
	public void exitgame(){
		SharedPreferences settings = getContext().getSharedPreferences("savescoreDotRoll", Context.MODE_PRIVATE);
	    int personalscore = settings.getInt("scoreDotRoll", 0);

	    if (score > personalscore) {
		    // We need an Editor object to make preference changes.
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putInt("scoreDotRoll", score);
		  
		    // Commit the edits!
		    editor.commit();
	    }
	}
	
	public void stopRunning(){
		thread.setRunning(false);
	}
	
    public void render(Canvas canvas) {
    	canvas.drawColor(Color.TRANSPARENT,android.graphics.PorterDuff.Mode.CLEAR);

		canvas.drawRect(0, 0, screenwidth, screenheight, paintBg);
    	
    	timetaken = System.currentTimeMillis() - begintime;

		for (int x = 0; x < maxBg; x++) {
			if (bgpath[x].getRunning()){
				bgpath[x].draw(canvas);
			}
		}
		timetaken = System.currentTimeMillis() - begintime;

        
        ball.draw(canvas);
        
        scorebord(canvas);
        
        // Fades the game-over image in. lifescountdown drops 12 per frame from 100, which gives
        // alpha 55, 79 and so on up to 247 over nine frames; after that the thread stops and
        // gameOver receives the score.
        if (lifes <= 0){
        	paint.setAlpha(255 - (lifescountdown * 2));
        	canvas.drawBitmap(SplashLoading.bitmapGameOver, 0, screenheight / 3, paint);
        	lifescountdown = lifescountdown - 12;
        	if (lifescountdown <= 1){
        		thread.setRunning(false);
    			((Playing) getContext()).gameOver(score);
        	}
        } 
    }
    
	
	public void update(long deltaTime) {

		if ((lifes > 0) & (pausegame == 0)){
			
			// the further you go, the faster
	    	speed = speedPerMs * deltaTime * SplashLoading.dpifactor;

			screenAcc[0] = OrientationMeter.getAccelX();
			screenAcc[1] = OrientationMeter.getAccelY();
			screenAcc = adjustAccelOrientation(displayRotation, screenAcc);
			screenX = screenAcc[0];
			screenY = screenAcc[1];

			if (screenY < 0){ // going up
				totaldistance += Math.round(speed - screenY); //count distance
			} else { //going down
				// The compound assignment truncates: 100 plus 1.92 stores 101.
				totaldistance += speed; //count distance
			}
	    	
	    	score = totaldistance/100 + extrascore;
	    	// Each further 1000 of distance raises speedPerMs by 0.01 times dpifactor while it
	    	// stays below 0.5; speed is recomputed from speedPerMs at the next update.
	    	if (totaldistance > speedIncrease && speed < 9 && speedPerMs < 0.5){
	    		speed++;
	    		speedPerMs +=(0.01 * SplashLoading.dpifactor);
	    		speedIncrease += 1000;
	    	}
	    	
	    	int balYp = ball.getY();
	    	// Resets the ball sprite; touch below turns it red again if the ball hits a wall this
	    	// frame.
	    	ball.notouch();
			ball.update(screenX, screenY, deltaTime);
			
			//move the bgpaths
			balX = ball.getX();
			balY = ball.getY();
			
			minYbg = 1000;
			touchError = 0;

			for (int x = 0; x < maxBg; x++) {
				if (bgpath[x].getRunning()){
					bgpath[x].update(speed);
					bgY = bgpath[x].getY();		
					
					//check if conceal/bonus is taken:
					extra = bgpath[x].getExtra(balX, balY);
					
					if (extra < 3){
						if (extra == 0){
							lifes = lifes + lifes100 / 3;
							if (lifes > lifes100){
								lifes = lifes100;
							}
						} else if (extra == 1){
							extrascore += 10;
						} else if (extra == 2) {
							lifes = lifes - lifes100 / 6;
						}

						SplashLoading.tg.startTone(ToneGenerator.TONE_PROP_BEEP);
					}

					//replace bgpaths if they have left the screen
					if (bgY > screenheight){
						bgpath[x].newPath(getContext());
					}
	
					//check if new paths must be created:
					if(bgY < minYbg){
						minYbg = bgY;
					}
			
					//update the lifes if the ball touches an opaque part of the path (alpha >= alphaThr)
					if (balY > bgY && balY < bgpath[x].getMaxY()){
						touchError = bgpath[x].getAlpha(balX, balY - Math.round(bgY));
			
						if (touchError >= alphaThr){
							// The last argument is the previous ball y in strip coordinates,
							// shifted by speed because the strip has moved down this frame. If
							// both values come back as -1, there is no pixel to move to, and the
							// game ends.
							posNew = bgpath[x].findBndr(balX, balY - Math.round(bgY), Math.round(balYp - Math.round(bgY) + speed));
							
							if (posNew[0] == -1 && posNew[1] == -1){
								lifes = 0;
							}
														
							ball.touch();
				
								ball.setX(posNew[0]);
								// The compound assignment truncates, so this takes one whole unit
								// off a positive life: 50 becomes 49.
								lifes -= 0.1; //with only one decrement
							
							//check aligned y's also (if posNew[1] > 0). The ball can be over another path.
							if (posNew[1] > 0){
					
								ball.setY(Math.round(bgY + posNew[1]));
					
								
								// At the bottom edge the ball cannot move down to a lower row on
								// screen, so such a move ends the game.
								if (ball.getY() >= screenheight - 5){
									if (posNew[1] > balY - Math.round(bgY)){
										lifes = 0;
									}
								}
							}
							
						}
					}
		
				}			
			}
			
			// check if new paths must be initialized:
			if (minYbg >= 0){
				// try up to 5 random bgpaths to send a new one
				for (int startnew = 0; startnew < 5; startnew++){
					// Runs once the highest strip's top is at or below y 0. It tries up to five
					// random indices; if every pick is already running, no strip starts and the
					// next frame tries again.
					int nr = rand.nextInt(maxBg);
					
					if (!bgpath[nr].getRunning()){
						bgpath[nr].setRunning(minYbg);
						startnew = 10; //only send 1 path
					}
				}
			}
			

		}
	}
}
