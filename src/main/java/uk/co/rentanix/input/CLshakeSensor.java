package uk.co.rentanix.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

/**
 * Listens to the accelerometer while the activity is resumed and tells the engine of each shake.
 */
public class CLshakeSensor implements SensorEventListener
{
	private static final String TAG = "crackAttackShake";
	// A shake is an acceleration of more than this many g; lying still or tilting gives about 1 g.
	private static final float SHAKE_THRESHOLD_G = 2.5F;
	// Readings past the threshold within this many ms of the last one belong to the same shake.
	private static final long SHAKE_GAP_MS = 500L;

	private SensorManager sensorManager_;
	private Sensor accelerometer_;
	/**
	 * Starting at Long.MIN_VALUE makes the first strong reading always count; the gap test
	 * subtracts from now, not from this field, so it cannot overflow.
	 */
	private long lastShakeTime_ = Long.MIN_VALUE;

	public CLshakeSensor(libActivity activity)
	{
		sensorManager_ = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager_ != null)
		{
			accelerometer_ = sensorManager_.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	public void registerListener()
	{
		if (accelerometer_ != null)
		{
			sensorManager_.registerListener(this, accelerometer_, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterListener()
	{
		if (sensorManager_ != null)
		{
			sensorManager_.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// A reading of (30, 9.8, 5) m/s² is about 3.3 g and counts as a shake; (0, 6.9, 6.9) is
		// about 1.0 g, which is only a tilt.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

		if (gForce > SHAKE_THRESHOLD_G)
		{
			long now = System.currentTimeMillis();
			if (now - SHAKE_GAP_MS > lastShakeTime_)
			{
				CLlog.d(TAG, "shake detected, g force " + gForce);
				nativeOnShake();
			}
			// Every strong reading restarts the gap, whether it was reported or not, so steady
			// shaking stays one shake until the strong readings stop for more than 500 ms.
			lastShakeTime_ = now;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	private static native void nativeOnShake();
}
