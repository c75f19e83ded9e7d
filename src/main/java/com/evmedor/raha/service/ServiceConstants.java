package com.evmedor.raha.service;

/**
 * 业务常量
 */
public class ServiceConstants {
    /**
     * Public, static and not final, so any code can reassign it for the whole process.
     */
    public static int defaultCount = 4;

    /** The "system" value the app sends for this platform (Android), as the auto login posts it. */
    public static final int DEVICE_TYPE = 3;
}
