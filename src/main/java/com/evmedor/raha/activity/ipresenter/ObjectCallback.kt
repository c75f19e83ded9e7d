/*
 * Callback interface that delivers a single untyped result, which may be null.
 */
package com.evmedor.raha.activity.ipresenter

interface ObjectCallback {
    fun onResult(value: Any?)
}
