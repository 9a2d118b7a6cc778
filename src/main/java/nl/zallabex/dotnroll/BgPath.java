/*
 * Keeps one scrolling background strip: a path bitmap, its float position and an optional
 * collectible on its bottom edge. GameCanvas starts a strip with setRunning, moves it with update,
 * which reads the static GameCanvas.speed, and parks it again with newPath once it has left the
 * screen. Bitmap alpha drives collision: getAlpha tests the ball's point, and findBndr finds a
 * translucent pixel to move the ball to.
 */
package nl.zallabex.dotnroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class BgPath {
		
	private int nr;
		
	private int scalingFactor;
	private int screenwidth;
	private int screenheight;
	private int posY;
	private float posY2;
	private int height;
	private int bot;
	private Rect src;
	private Rect dst;
  	private Paint paint;
  	/**
  	 * Values 0 to 2 mean a live collectible, and the value is also its row in the coin sheet; 10
  	 * means none or already taken.
  	 */
  	private int extra; //this contains the kind of 'extra' of each bgpath (3 and above = no extra)
  	private int extraNr; //this contains the kind of 'extra' that is taken.
	private Rect srcCoin;
	private Rect dstCoin;
  	private int extraX;
  	private int extraY;
  	private int color;
  	private int transparency;
  	private int posNewR, posNewL;
  	Random rand = new Random();
  	private boolean running;
  	
	public BgPath(int scalingFactor, int screenwidth, int screenheight, int nr, Context context) {
		super();
		
		this.scalingFactor = scalingFactor;
		this.screenwidth = screenwidth;
		this.screenheight = screenheight;
		this.nr = nr;
		this.posY2 = -screenwidth;
		this.extra = 10; //this contains the kind of extra of each bgpath
		
		if (nr > 0){
			newPath(context);
		} else { //the first bgs are initiated here only.
			this.height = screenwidth;
		}
		
		srcRect(this.nr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG|Paint.FILTER_BITMAP_FLAG);
	}
	
	public void newPath(Context context){
		// Gives 1 to totalPaths - 1, so bitmap 0 only appears in the strips built with nr 0.
		this.nr = rand.nextInt(SplashLoading.totalPaths - 1) + 1;
		
		// Parks the strip with its bottom at y 0, so the offset given to setRunning becomes the
		// bottom's position; strips below heightBg are one width tall, the others half that.
		if (nr < SplashLoading.heightBg){
			this.posY2 = -screenwidth;
			this.height = screenwidth;
		} else {
			this.posY2 = -screenwidth/2;
			this.height = screenwidth/2;
		}

		this.extra = rand.nextInt(6);
		// Keeps the collectible in the middle 80% of the width: 72 to 647 for a width of 720.
		this.extraX = rand.nextInt((screenwidth - ((screenwidth * 2 ) / 10))) + (screenwidth / 10);

        extraY = (Math.round(posY2)) + height - (SplashLoading.extraSize / 2);
        
        srcCoin = new Rect(0, extra * SplashLoading.extraSize, SplashLoading.extraSize, extra * SplashLoading.extraSize + SplashLoading.extraSize);
        
		srcRect(nr);
		setMatr();
		
		running = false;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(SplashLoading.bitmapBgs[nr], src, dst, null);
		
		if (extra < 3){
			canvas.drawBitmap(SplashLoading.bitmapBgCoin, srcCoin, dstCoin, paint);
		}
	}
  
	public void setMatr() {
		this.posY = Math.round(posY2);
		dstCoin = new Rect(extraX, extraY, extraX + SplashLoading.extraSize, extraY + SplashLoading.extraSize);
		dst = new Rect(0, posY, screenwidth, posY + bot);
	}

	public void srcRect(int nr){
		if (nr < SplashLoading.heightBg){
			bot = screenwidth;
		} else {
			bot = screenwidth/2;
		}
		src = new Rect(0, 0, screenwidth, bot);	
	}
	
		
	public void update(float speedAcc) {
		this.posY2 += GameCanvas.speed;
				
		extraY = Math.round(posY2 + height - (SplashLoading.extraSize / 2));

        setMatr();
	}
	
	public int getPixelValue(int x, int balY){
		color = SplashLoading.bitmapBgs[nr].getPixel(x, balY);
		return color;
	}

	public int getAlpha(int balX, int balY){
		color = getPixelValue(balX, balY);
		return Color.alpha(color);
	}

	public float getY(){
		return posY2;
	}

	public int getExtra(int balX, int balY){
		// A hit needs the ball within (extraSize/3)*2 of the sprite centre on both axes, under 40
		// px for a size of 60; resetting extra to 10 hides the sprite and stops a second pickup.
		if (Math.abs(balX - (extraX  + (SplashLoading.extraSize / 2) )) < ((SplashLoading.extraSize / 3) * 2) && Math.abs(balY - (extraY  + (SplashLoading.extraSize / 2) )) < ((SplashLoading.extraSize / 3) * 2)){
			extraNr = extra;
			extra = 10;
			return extraNr;
		} else {
			return 10;
		}		
	}

	public int getMaxY(){
		if (nr < SplashLoading.heightBg){	
			return posY + screenwidth;	
		} else {	
			return posY + screenwidth/2;	
		}	
	}
	
	public boolean getRunning(){
		return running;
	}
	
	/**
	 * Adds the top of the highest running strip to the parked position, which stacks this strip
	 * directly above that one.
	 */
	public void setRunning(float minYbg){
		posY2 += minYbg;
		running = true;
	}
	
	/**
	 * Takes the nearest pixel with alpha below 250 along row balY on either side of balX and
	 * returns its x with row -1. If that pixel is more than 20 px away, it scans rows outward from
	 * balYp, 49 px to each side, and returns the first hit's x and row, or -1 and -1 if there is
	 * none.
	 */
	public int[] findBndr(int balX, int balY, int balYp){
		posNewL=-5000;
		for (int x = balX - 1; x > 0; x--) {
			color = getPixelValue(x, balY);
			transparency = Color.alpha(color);
			if (transparency < 250){
				posNewL = x;
				break;
			}
		}

		posNewR = 5000;
		for (int x = balX + 1; x < screenwidth; x++) {
			color = getPixelValue(x, balY);
			transparency = Color.alpha(color);
			if (transparency < 250){
				posNewR = x;
				break;
			}
		}

		int posNew;
		int posNewV = -1;
		
		// Ties go left; with balX 300, 290 found on the left and 315 on the right, 15 is not below
		// 10, so 290 wins.
		if (posNewR - balX < balX - posNewL){
			posNew = posNewR;
		} else {
			posNew = posNewL;
		}


		if (Math.abs(posNew - balX) > 20){
			posNew = -1;

			yLoop:
			for (int y = 0; y < height; y++) {
				for (int c = 1; c >= -1; c-=2){
					int posY = balYp + y * c;
					for (int x = 0; x < 50; x++){	
						if (balX + x < screenwidth && posY > 0 && posY < height){
							color = getPixelValue(balX + x, posY);
							transparency = Color.alpha(color);
							if (transparency < 250){
								posNew = balX + x;
								posNewV = posY;
								break yLoop;
							}
						}
						if (balX - x > 0 && posY > 0 && posY < height){
							color = getPixelValue(balX - x, posY);
							transparency = Color.alpha(color);
							if (transparency < 250){
								posNew = balX - x;
								posNewV = posY;
								break yLoop;
							}
						}
					}
				}
			}
		}

		return new int[] {posNew, posNewV};
	}

}
