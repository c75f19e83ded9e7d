package com.evmedor.raha.utils

import org.apache.log4j.Logger

/**
 * 目前不对 Logger 做任何配置
 */
fun configureLogger(logger: Logger?) {
}
