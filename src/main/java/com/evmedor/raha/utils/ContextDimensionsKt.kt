package com.evmedor.raha.utils

import android.content.Context

/**
 * The receiver Context is not used, so every Context gives the same result.
 */
fun Context.dpToPx(dpValue: Float): Int {
    // 由 MyUtils 完成 dp 到 px 的转换
    return MyUtils.dpToPx(dpValue)
}
