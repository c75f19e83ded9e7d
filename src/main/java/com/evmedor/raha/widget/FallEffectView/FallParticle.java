/*
 * Holds the mutable state of one falling bitmap for EffectView. That state is its position, its
 * per-tick x and y speed, its rotation in degrees and the change per tick, its size and an alpha
 * multiplier. EffectView rewrites position, rotation and alpha on every tick. Callers set
 * everything else once, and no setter checks its input.
 */
package com.evmedor.raha.widget.FallEffectView;

import android.graphics.Bitmap;

public class FallParticle {
    private Bitmap bitmap;
    private float x;
    private float y;
    private float speedX;
    private float speedY;
    private float rotation;
    private float rotationSpeed;
    /**
     * Width and height are given by the caller, not read from the bitmap. EffectView uses them as
     * the rotation centre and as the reset offset above the top.
     */
    private float width;
    private float height;
    /**
     * Stays 0 until the first tick, which means fully transparent.
     */
    private float alpha;

    public void setY(float y) {
        this.y = y;
    }

    public float getHeight() {
        return height;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getSpeedY() {
        return speedY;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public float getRotation() {
        return rotation;
    }

    public float getX() {
        return x;
    }

    public float getWidth() {
        return width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getY() {
        return y;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
