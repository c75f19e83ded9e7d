// Stand-in for io.agora.rtc.video.VideoCanvas of the Agora voice SDK (native, not runnable here): which view shows which uid.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
