/*
 * Holds one drop's position, frame counter, drawable and state. The renderer moves it each frame,
 * hit-tests touches against it and changes its state to start the explosion frames.
 */
package com.evmedor.raha.widget.rain;

/**
 * 雨点掉落
 */
public class RainDrop {

    private int drawableRes;
    private int frames;
    /**
     * Stays -1 until setIndex; the renderer gives each drop its creation order.
     */
    private int index = -1;
    private int state = 1;  //掉落状态
    private int x;
    private int y;


    //状态 1掉落中 3点到了 5爆炸
    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state != state)  {
            // Only a real change resets frames, so a new state's animation starts counting from
            // zero while repeating the same state keeps the count.
            this.frames = 0;
        }
        this.state = state;
    }

    //图片
    public void setDrawableRes(int res) {
        this.drawableRes = res;
    }


    public int getIndex() {
        return this.index;
    }
    public int getDrawableRes() {
        return this.drawableRes;
    }


    //构造函数
    public RainDrop() {

    }

    //点击判断
    public boolean containsPoint(int touchX, int touchY, int width, int height) {
        // All four edges are exclusive: with x = 100 and width 50, touchX 100 and 150 miss and
        // 101..149 hit.
        boolean insideY = true;
        boolean insideX = touchX > this.x && touchX < this.x + width;
        if (touchY <= this.y || touchY >= this.y + height) {
            insideY = false;
        }
        return insideX && insideY;
    }

    /**
     * Only state 1 counts, so a drop already hit (3) or exploding (5) can't be hit again.
     */
    public boolean isActive() {
        return state == 1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int moveX(int speedX) {
        this.x += speedX;
        return this.x;
    }

    public int advanceFrames(int advance) {
        this.frames += advance;
        return this.frames;
    }

    public int moveY(int speedY) {
        this.y += speedY;
        return this.y;
    }


    public RainDrop(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
