/*
 * Registers for the first accelerometer in the constructor and keeps the latest x and y in static
 * fields, so the static getters return the newest reading from any instance. Both read 0 until the
 * first event arrives.
 */
package nl.zallabex.dotnroll;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationMeter implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor accelerometer;

	private static float screenX;
	private static float screenY;

	public OrientationMeter(Context context) {	
	    // Get an instance of the SensorManager
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		    
	    // find the accelerometer
		accelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the first two axes are kept; z is ignored.
		screenX = event.values[0];
		screenY = event.values[1];
	}
	
	public static float getAccelX(){
		return screenX;
	}
	
	public static float getAccelY(){
		return screenY;
	}

}
