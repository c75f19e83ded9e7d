// Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer-Android, not served). It decodes nothing:
// for a URL it reports a (frameless) SVGAVideoEntity as parsed; for an asset, parsed if the asset exists,
// else onError. Results come on the main thread, after the call returns, as the library does.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Told the audio files an animation carries; these animations carry none. */
    public interface PlayCallback {
        void onPlay(List<? extends File> files);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromURL(URL url, final ParseCompletion callback, final PlayCallback playCallback) {
        main.post(() -> {
            SVGAVideoEntity entity = new SVGAVideoEntity();
            if (playCallback != null) {
                playCallback.onPlay(Collections.<File>emptyList());
            }
            callback.onComplete(entity);
        });
    }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        boolean found;
        try (InputStream in = context.getAssets().open(name)) {
            found = true;
        } catch (IOException e) {
            found = false;
        }
        final boolean exists = found;
        main.post(() -> {
            if (exists) {
                callback.onComplete(new SVGAVideoEntity());
            } else {
                callback.onError();
            }
        });
    }
}
