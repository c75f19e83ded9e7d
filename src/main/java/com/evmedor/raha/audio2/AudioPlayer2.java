package com.evmedor.raha.audio2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Wraps one streaming AudioTrack. The initialized flag guards the calls that touch the track, and
 * paused remembers a requested pause across writes.
 */
public class AudioPlayer2 {
	private boolean initialized = false;
	private int minBufferSize = 0;
	private AudioTrack track;
	private boolean paused = false; 

	/**
	 * Succeeds only once per instance until release. Returns false on a bad parameter or if the
	 * track fails to initialize.
	 */
	private boolean initTrack(int streamType, int sampleRateInHz,
			int channelConfig, int audioFormat) {
		// In case track is already initialized, return a failure
		if (initialized) {
			return false;
		}

		// Get the target playback buffer minimum size in bytes
		minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		// Return with error if an invalid parameter (related to sample rate,
		// channel configuration or audio format) was passed
		if (minBufferSize == AudioTrack.ERROR_BAD_VALUE) {
			return false;
		}

		// Create a new AudioTrack object using the given parameters
		track = new AudioTrack(streamType, sampleRateInHz, channelConfig,
				audioFormat, minBufferSize, AudioTrack.MODE_STREAM);

		// Check the track was properly initialized
		if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
			return false;
		}
		// Track was initialized, update the corresponding flag and exit with
		// success
		initialized = true;
		paused = false;
		return true;
	}

	public AudioPlayer2() {

	}

	public boolean isStopped() {
		return track.getPlayState()==AudioTrack.PLAYSTATE_STOPPED;
	}

	public void release() {
		if (!initialized) {
			return;
		}
		// Track is not playing anymore
		initialized = false;
		if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			track.stop();
		}

		// Release track and its buffers
		track.release();
		track = null;
	}

	public boolean open() {
		// 44100 Hz stereo 16-bit is 4 bytes per frame, so 176400 bytes per second.
		return initTrack(AudioManager.STREAM_MUSIC, 44100,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
	}

	public boolean isPlaying() {
		return track!=null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	public boolean isPaused() {
		return track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
	}

	public void start() {
		// Start playing if AudioTrack is ready
		if (initialized && track != null
				&& track.getState() == AudioTrack.STATE_INITIALIZED) {
			track.play();
		}

	}

	public void pause() {
		if (!initialized)
			return;
		paused = true;
		track.pause();
	}

	public boolean write(byte[] data, int offsetInBytes, int sizeInBytes) {
		// Check ourself
		AudioTrack out = track;
		if (!initialized || out == null) {
			return false;
		}		

		// Write data to track
		int written = out.write(data, offsetInBytes, sizeInBytes);
		// Check for an error during the write process.
		if (written != sizeInBytes) {
			String strLog = "Could not write all the samples to the audio device !"+written;
		}
		// If the track is playing while a pause is requested, it is paused again after each write.
		if (paused && out.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			out.pause();
		}
		return true;
	}

	public int getBufferSize() {
		return minBufferSize;
	}

	public void resume() {
		if (!initialized)
			return;
		paused = false;
		// Only a paused track is restarted, so a stopped track stays as it is.
		if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
			track.play();
		}
	}

}
