/*
 * Turns accelerometer events into readings and shake reports for one listener, using static state
 * shared by every caller. isSupported stores the context and caches whether an accelerometer
 * exists. startListening needs that stored context; it registers the single anonymous sensor
 * listener and records the callback, and stopListening unregisters it. The sensor listener passes
 * every reading on and compares the sum of the three axes against a baseline that is refreshed
 * once per 200 ms interval to detect a shake.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Listens to the default accelerometer and reports each reading and each shake to one
 * AccelerometerListener. isSupported(Context) must be called first: it keeps the context that
 * startListening uses to reach the sensor service.
 */
public class AccelerometerManager {

    /**
     * Change of x + y + z (m/s²) within one interval above which a movement counts as a shake.
     */
    private static final float THRESHOLD = 15.0f;
    /**
     * Time in milliseconds over which the change is measured.
     */
    private static final int INTERVAL = 200;

    private static Context aContext;
    private static Sensor sensor;
    private static SensorManager sensorManager;
    private static AccelerometerListener listener;
    /**
     * Null until a non-null context has been checked; after that the answer is cached, and later
     * calls only replace the stored context.
     */
    private static Boolean supported;
    private static boolean running = false;

    public static boolean isListening() {
        return running;
    }

    public static void stopListening() {
        // Cleared before unregistering, so isListening reports false even when unregistering
        // throws; any exception here is ignored.
        running = false;
        try {
            if (sensorManager != null && sensorEventListener != null) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isSupported(Context context) {
        aContext = context;
        if (supported == null) {
            if (aContext != null) {
                sensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensors = sensorManager == null ? null
                        : sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                supported = sensors != null && sensors.size() > 0;
            } else {
                // A null context gives false without caching it, so a later call with a real
                // context still checks the sensors.
                return false;
            }
        }
        return supported;
    }

    public static void startListening(AccelerometerListener accelerometerListener) {
        // Without a context from an earlier isSupported call nothing is registered and running
        // keeps its value.
        if (aContext == null) {
            return;
        }
        sensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // running takes the result of registerListener, so it stays false if the system
            // refuses the registration.
            running = sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
            listener = accelerometerListener;
        }
    }

    private static SensorEventListener sensorEventListener = new SensorEventListener() {

        private long now = 0;
        private long timeDiff = 0;
        private long lastUpdate = 0;

        private float x = 0;
        private float y = 0;
        private float z = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;
        private float force = 0;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Event timestamps are in nanoseconds.
            now = event.timestamp / 1000000L;

            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            if (listener != null) {
                listener.onAccelerationChanged(x, y, z);
            }

            // The first event only sets the baseline; no shake can be reported before a second
            // event at least one interval later.
            if (lastUpdate == 0) {
                lastUpdate = now;
                lastX = x;
                lastY = y;
                lastZ = z;
                return;
            }
            timeDiff = now - lastUpdate;
            // The force is the change of x + y + z over one interval.
            if (timeDiff >= INTERVAL) {
                // Example: a baseline sum of 9.8 and a new sum of 30.0 measured 250 ms later give
                // a force of 20.2, above 15, so onShake(20.2) fires. Events less than 200 ms after
                // the baseline leave it in place, so changes are measured against the older
                // reading.
                force = Math.abs(x + y + z - lastX - lastY - lastZ);
                lastX = x;
                lastY = y;
                lastZ = z;
                lastUpdate = now;
                if (force > THRESHOLD && listener != null) {
                    listener.onShake(force);
                }
            }
        }
    };
}
