// Stand-in for the two org.jetbrains.anko helpers the app uses (Anko, not served). Kotlin, as extension functions
// can only be written in Kotlin: the stubs module needs the Kotlin compiler for this file.
@file:JvmName("Anko")
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/** dp to px for this context's screen. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** Starts activity T. */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
