/*
 * Declares an empty interface with no methods to implement.
 */
package com.evmedor.raha.activity.dialog;

public interface MarkerInterface {
}
