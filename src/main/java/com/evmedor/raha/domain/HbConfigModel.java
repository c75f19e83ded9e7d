/*
 * Holds one option as a long id, an int count and a long coin value, each read and written
 * directly, with no check tying the count to the coin value.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class HbConfigModel implements Serializable {

    private int num;
    private long id;
    private long coin;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}
