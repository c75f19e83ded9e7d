/*
 * Declares a package-private abstract ImageLoader.BitmapCallback for the falling-particle view and
 * adds nothing of its own.
 */
package com.evmedor.raha.widget.FallEffectView;

import com.evmedor.raha.utils.ImageLoader;

abstract class EffectCallback implements ImageLoader.BitmapCallback {
}
