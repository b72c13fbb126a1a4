/*
 * Callback contract reporting per-axis acceleration values and detected shake force.
 */
package com.talvelor.privacygaurdapp;

public interface AccelerometerListener {
    public void onAccelerationChanged(float x, float y, float z);
    public void onShake(float force);
}
