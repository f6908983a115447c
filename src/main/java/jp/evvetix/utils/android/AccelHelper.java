package jp.evvetix.utils.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The accelerometer, in g. update() eases the tilt toward the last reading and adds how much the
 * reading changed to the shake, which decays a little each update, so that only a burst of change
 * (not the sensor's noise) grows it, until resetShake().
 */
public class AccelHelper implements SensorEventListener {
	/** Share of the distance to the last reading covered per update. */
	static final float SMOOTHING = 0.3f;
	/** Share of the shake kept per update. */
	static final float SHAKE_DECAY = 0.9f;

	private SensorManager sensorManager;
	private Sensor sensor;

	private float lastX, lastY, lastZ;// last reading
	private boolean hasReading = false;
	private float prevX, prevY, prevZ;// reading at the previous update
	private boolean hasPrev = false;

	private float accelX, accelY, accelZ;
	private float shake = 0;

	public AccelHelper(Activity activity) {
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void start() {
		if (sensorManager != null && sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		synchronized (this) {
			lastX = event.values[0] / SensorManager.GRAVITY_EARTH;
			lastY = event.values[1] / SensorManager.GRAVITY_EARTH;
			lastZ = event.values[2] / SensorManager.GRAVITY_EARTH;
			hasReading = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
	}

	public synchronized void update() {
		if (!hasReading)
			return;
		if (hasPrev) {
			float dx = lastX - prevX, dy = lastY - prevY, dz = lastZ - prevZ;
			shake = shake * SHAKE_DECAY + (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		prevX = lastX;
		prevY = lastY;
		prevZ = lastZ;
		hasPrev = true;

		accelX += (lastX - accelX) * SMOOTHING;
		accelY += (lastY - accelY) * SMOOTHING;
		accelZ += (lastZ - accelZ) * SMOOTHING;
	}

	public float getShake() {
		return shake;
	}

	public void resetShake() {
		shake = 0;
	}

	public float getAccelX() {
		return accelX;
	}

	public float getAccelY() {
		return accelY;
	}

	public float getAccelZ() {
		return accelZ;
	}
}
