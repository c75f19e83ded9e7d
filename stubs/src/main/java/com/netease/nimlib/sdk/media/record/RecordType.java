// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.media.record;

/** Format of a recorded voice note, with its file suffix. */
public enum RecordType {
    AAC(".aac");

    final String suffix;

    RecordType(String suffix) {
        this.suffix = suffix;
    }
}
