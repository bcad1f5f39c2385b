package io.gallero.sdk.ui.view.interactor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Pauses results while the phone moves: check() is false from a significant movement, as the
 * accelerometer tells it, until delayAfterMove milliseconds have passed.
 */
public class ShakePauseController implements SensorEventListener {
    /** An acceleration beyond gravity, in m/s², that counts as a significant movement. */
    private static final float SIGNIFICANT_ACCELERATION = 1.5f;

    private final SensorManager sensorManager;
    private long delayAfterMove;
    private long lastMove = Long.MIN_VALUE / 2;

    public ShakePauseController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public long getDelayAfterMove() {
        return delayAfterMove;
    }

    public void setDelayAfterMove(long delayAfterMove) {
        this.delayAfterMove = delayAfterMove;
    }

    public void onResume() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    /** True when results may pass: no significant movement within the delay. */
    public boolean check() {
        return SystemClock.elapsedRealtime() - lastMove >= delayAfterMove;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (Math.abs(acceleration) > SIGNIFICANT_ACCELERATION) {
            lastMove = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
