// Stand-in for schibsted parallax-layer-layout's SensorTranslationUpdater (not served): device tilt to layer shifts.
package com.schibsted.spain.parallaxlayerlayout;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the ROTATION_VECTOR sensor and passes the tilt since registration to the subscribed
 * layout as (roll, pitch), each scaled so that 30 degrees gives 1 and clamped to -1..1. Without
 * that sensor nothing is sent.
 */
public class SensorTranslationUpdater implements ParallaxLayerLayout.TranslationUpdater, SensorEventListener {

    private static final float MAX_TILT_RADIANS = (float) Math.toRadians(30);

    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    private float[] initialOrientation;
    private ParallaxLayerLayout parallax;

    public SensorTranslationUpdater(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    /**
     * The first reading after registering becomes the rest position.
     */
    public void registerSensorManager() {
        if (rotationSensor != null) {
            initialOrientation = null;
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorManager() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void subscribe(ParallaxLayerLayout parallax) {
        this.parallax = parallax;
    }

    @Override
    public void unSubscribe() {
        this.parallax = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        if (initialOrientation == null) {
            initialOrientation = orientation.clone();
        }
        ParallaxLayerLayout target = parallax;
        if (target != null) {
            float roll = scale(orientation[2] - initialOrientation[2]);
            float pitch = scale(orientation[1] - initialOrientation[1]);
            target.updateTranslations(new float[]{roll, pitch});
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Brings an angle difference into -PI..PI, then scales and clamps it to -1..1.
     */
    private static float scale(float angle) {
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        return Math.max(-1f, Math.min(1f, angle / MAX_TILT_RADIANS));
    }
}
