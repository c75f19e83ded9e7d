// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.model;

/** A peer's note that it has read a session; no peer in the process sends one. */
public class MessageReceipt {
}
