package com.evmedor.raha.utils;

/**
 * Order of the timestamps does not matter. A gap of exactly 60,000 ms counts as not within one
 * minute.
 */
public class TimeDiffUtils {
    /**
     * 判断两个时间戳的差是否小于1分钟
     *
     * @param timestamp1 第一个时间戳（毫秒）
     * @param timestamp2 第二个时间戳（毫秒）
     * @return 如果差值小于1分钟返回true，否则返回false
     */
    public static boolean isWithinOneMinute(long timestamp1, long timestamp2) {
        // 计算时间戳的绝对差值
        long timeDiffInMillis = Math.abs(timestamp1 - timestamp2);

        // 检查时间差是否小于一分钟 (60,000毫秒)
        return timeDiffInMillis < 60 * 1000;
    }
}
