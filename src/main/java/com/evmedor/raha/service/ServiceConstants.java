package com.evmedor.raha.service;

/**
 * 业务常量
 */
public class ServiceConstants {
    /**
     * Public, static and not final, so any code can reassign it for the whole process.
     */
    public static int defaultCount = 4;
}
