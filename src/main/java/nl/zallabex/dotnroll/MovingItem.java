/*
 * Holds the ball's float position, moves it by tilt scaled by frame time, and clamps it to the
 * screen; touch and notouch swap its sprite between the normal and the red ball.
 */
package nl.zallabex.dotnroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MovingItem{
	private float posX;
	private float posY;
	
	private Paint paint;
	
	private int screenwidth;
	private int screenheight;
	
	private Bitmap bitmapBall1;
	
	public MovingItem(int screenwidth, int screenheight, int ballsize, Context context){
		super();
		this.screenwidth = screenwidth;
		this.screenheight = screenheight;
		paint = new Paint();
		this.posX = screenwidth / 2;
		this.posY = screenheight - 20;
		
		bitmapBall1 = SplashLoading.bitmapBall;
	}

	public void draw(Canvas canvas) {
		// Centres the sprite on the position, using half the collectible size as the offset.
		canvas.drawBitmap(bitmapBall1, posX - (SplashLoading.extraSize / 2), posY - (SplashLoading.extraSize / 2), paint);
	}
	
	public void update(float screenX, float screenY, long deltaTime) {
		// Moves against the tilt: screenX 2 over a 16 ms frame with dpifactor 1 shifts x left by
		// 6.4 px.
		this.posX -= screenX / 5 * deltaTime * SplashLoading.dpifactor;
		this.posY -= screenY / 5 * deltaTime * SplashLoading.dpifactor;
		
		//keep the ball on the screen
		if (this.posX < 0){
			this.posX = 1;
		}
		if (this.posX > screenwidth){
			this.posX = screenwidth - 1;
		}
		if (this.posY < 0){
			this.posY = 1;
		}
		if (this.posY > screenheight){
			this.posY = screenheight - 1;
		}
	}

	/**
	 * Truncates toward zero for pixel lookups.
	 */
	public int getX(){
		return (int)posX;
	}

	public int getY(){
		return (int)posY;
	}

	public void touch(){
		bitmapBall1 = SplashLoading.bitmapBallred;
	}

	public void notouch(){
		bitmapBall1 = SplashLoading.bitmapBall;
	}

	public void setX(int newPosX){
	  this.posX = newPosX;
	}
	
	public void setY(int newPosY){
	  this.posY = newPosY;
	}
}
