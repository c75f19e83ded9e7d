/*
 * Plays the mounts of users entering a room, one at a time, from a static queue shared by every
 * room screen. publish queues an event, and playNext starts the oldest one unless a mount is
 * playing, playback is paused or no SVGA view is bound. Every way a mount can end (SVGA finish,
 * decode error, thrown exception, three-second timer, missing image view) goes through finished,
 * which starts the next one. The sounds share one MediaPlayer, which release frees together with
 * the queue and the views.
 */
package com.evmedor.raha.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evmedor.raha.domain.EnterEffectDomain;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.LinkedList;

/**
 * Plays the mounts (cars) of users entering the room, one after another, in the room's mount
 * views: an SVGA mount in the SVGA view, any other picture in the image view for three seconds,
 * each with its sound.
 */
public class EnterEventHub {

    /**
     * Events wait here in arrival order; poll takes the oldest.
     */
    private static final LinkedList<EnterEvent> queue = new LinkedList<>();
    private static ImageView mountView;
    private static com.opensource.svgaplayer.SVGAImageView svgaView;
    /**
     * Set when a mount starts and cleared only by finished or release; while it is set, playNext
     * does nothing.
     */
    private static boolean playing;
    /**
     * Only keeps new mounts from starting; a mount already playing still runs to its end.
     */
    private static boolean paused;
    /**
     * Created on the first sound and reused for each later one.
     */
    private static MediaPlayer player;

    /** A user entering with a mount. */
    public class EnterEvent {
        public final String headUrl;
        public final String nickName;
        public final String mountsName;
        public final String mountUrl;
        public final String mountVoiceUrl;
        public final EnterEffectDomain domain;

        /**
         * Being an inner class, an event needs an enclosing EnterEventHub instance to be created.
         * Only mountUrl and mountVoiceUrl are read here.
         */
        public EnterEvent(String headUrl, String nickName, String mountsName, String mountUrl, String mountVoiceUrl,
                          EnterEffectDomain domain) {
            this.headUrl = headUrl;
            this.nickName = nickName;
            this.mountsName = mountsName;
            this.mountUrl = mountUrl;
            this.mountVoiceUrl = mountVoiceUrl;
            this.domain = domain;
        }
    }

    /**
     * Adds nothing to EnterEvent and is queued and played the same way.
     */
    public class MountEvent extends EnterEvent {
        public MountEvent(String headUrl, String nickName, String mountsName, String mountUrl, String mountVoiceUrl,
                          EnterEffectDomain domain) {
            super(headUrl, nickName, mountsName, mountUrl, mountVoiceUrl, domain);
        }
    }

    /** The views of the room on screen. */
    public static void bind(ImageView mountImage, com.opensource.svgaplayer.SVGAImageView svga) {
        // Only stores the views; nothing starts until the next publish, resume or finished.
        mountView = mountImage;
        svgaView = svga;
    }

    public static void bindViews(ImageView mountImage, com.opensource.svgaplayer.SVGAImageView svga) {
        bind(mountImage, svga);
    }

    public static void publish(EnterEvent event) {
        // Queued even while paused or with no views bound; it plays once playNext is allowed to
        // run.
        queue.add(event);
        playNext();
    }

    public static void post(EnterEvent event) {
        publish(event);
    }

    /** Stops showing mounts while the room is not on screen; they wait in the queue. */
    public static void pause() {
        paused = true;
    }

    public static void resume(ImageView mountImage, com.opensource.svgaplayer.SVGAImageView svga) {
        // Binds again because the room's views may have been recreated while it was off screen.
        bind(mountImage, svga);
        paused = false;
        playNext();
    }

    /** The room is left: drops the waiting mounts and the views. */
    public static void release() {
        queue.clear();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        mountView = null;
        svgaView = null;
        // A timer or decode callback still pending after this finds null views or an empty queue,
        // so it ends without showing anything.
        playing = false;
    }

    private static void playNext() {
        // The SVGA view must be bound even for a plain image mount.
        if (playing || paused || svgaView == null || queue.isEmpty()) {
            return;
        }
        EnterEvent event = queue.poll();
        // Events without a picture are dropped and the next one is tried, once per dropped event.
        if (TextUtils.isEmpty(event.mountUrl)) {
            playNext();
            return;
        }
        playing = true;
        // The sound starts before the picture loads, and it plays even when no view can show the
        // picture.
        playSound(event.mountVoiceUrl);
        // The suffix check is case sensitive, so only ".svga" goes to the SVGA parser.
        if (event.mountUrl.endsWith(".svga")) {
            try {
                new SVGAParser(svgaView.getContext()).decodeFromURL(new URL(event.mountUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // The room may have been released while the file was decoding.
                        if (svgaView == null) {
                            return;
                        }
                        svgaView.setVisibility(View.VISIBLE);
                        svgaView.setImageDrawable(new SVGADrawable(videoItem));
                        // One loop, so onFinished fires after a single play and the queue moves
                        // on.
                        svgaView.setLoops(1);
                        svgaView.setCallback(new SVGACallback() {
                            public void onPause() {
                            }

                            public void onFinished() {
                                finished();
                            }

                            public void onRepeat() {
                            }

                            public void onStep(int frame, double percentage) {
                            }
                        });
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        finished();
                    }
                });
            } catch (Exception e) {
                // A malformed URL or any other throw still ends the mount, so the queue never
                // waits on it.
                finished();
            }
        } else if (mountView != null) {
            mountView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mountView.getContext(), event.mountUrl, 0, mountView);
            // Image mounts stay on screen for a fixed 3000 ms.
            mountView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mountView != null) {
                        mountView.setVisibility(View.GONE);
                    }
                    finished();
                }
            }, 3000);
        } else {
            finished();
        }
    }

    private static void finished() {
        // Must be cleared before playNext, which would otherwise return at once.
        playing = false;
        playNext();
    }

    private static void playSound(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            // Stops the previous mount's sound and returns the player to a state where
            // setDataSource is allowed.
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            // Prepares off the calling thread and starts playback from the prepared callback. A
            // sound that fails to load leaves the mount playing.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
