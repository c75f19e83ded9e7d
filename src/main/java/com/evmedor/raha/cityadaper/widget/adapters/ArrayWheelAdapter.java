package com.evmedor.raha.cityadaper.widget.adapters;

import android.content.Context;

/**
 * Wheel items taken from an array; each item shows as its text (the context is not needed).
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.length && items[index] != null ? items[index].toString() : "";
    }
}
