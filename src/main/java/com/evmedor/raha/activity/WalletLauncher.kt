/*
 * Opens the wallet screen from the given context; a null context does nothing.
 */
@file:JvmName("WalletLauncher")

package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent

fun openWallet(context: Context?) {
    context?.let {
        val intent = Intent(it, RaWalletActivity::class.java)
        it.startActivity(intent)
    }
}
