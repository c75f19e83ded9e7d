/*
 * Empty activity that only runs RaBaseActivity's creation steps and adds no layout or behavior.
 */
package com.evmedor.raha.activity.test;

import android.os.Bundle;

import com.evmedor.raha.activity.RaBaseActivity;

public class TestActivity  extends RaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
