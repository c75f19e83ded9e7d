/*
 * Data class bundling an expression's ids, gif URL and result with a message and sender;
 * @JvmOverloads lets Java callers omit pokerResult, or both defaults.
 */
package com.evmedor.raha.domain

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evmedor.raha.callback.MessageSender

data class RippleExpressionDomain @JvmOverloads constructor(
    var  ssId: Long ?,
    var  expressionName: String?,
    var  gifUrl: String?,
    var  result: String?,
    var message: IMMessage ?=null,
    var pokerResult:String ?="",
    var sendMessage: MessageSender
)
