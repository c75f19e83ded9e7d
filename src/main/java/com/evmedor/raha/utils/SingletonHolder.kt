/*
 * Lazily builds one T from the argument of the first getInstance2 call and caches it until reset
 * clears it.
 */
package com.evmedor.raha.utils

/**
 * 描述：单例代理类
 **/

open class SingletonHolder<T, A>(private val creator : (A) -> T) {

    private var value : T? = null

    /**
    是否已经初始化
     */
    fun isInitialized(): Boolean = value != null

    fun reset() {
        value = null
    }

    /**
     * 获取单例instance
     */
    fun getInstance2(arg : A) : T{
        // Arguments passed after the value is created are ignored.
        return value ?: synchronized(this) {
            value ?: creator(arg).also {
                value = it
            }
        }
    }

}
