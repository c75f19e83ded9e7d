/*
 * Plays 16-bit stereo PCM from a MediaSource on a background thread through an AudioPlayer2,
 * scaling each sample by a volume factor and reporting start, position, pause, stop and completion
 * to a PlaybackListener. Callers open() to create the player, set a source, and call seekTo with
 * the total duration so totalBytes is known; play() then starts a PlaybackLoop thread. The running
 * and paused flags and the player reference are shared between that thread and the caller's
 * thread, so stop(), pause() and resume() steer the loop by changing them.
 */
package com.evmedor.raha.audio2;

import com.evmedor.raha.playback.PlaybackListener;
import java.io.IOException;

public class AudioStreamer {
		/**
		 * Volatile because the playback thread reads it while stop() on another thread sets it to
		 * null; the loop copies it to a local before writing.
		 */
		private volatile AudioPlayer2 player;				
		private long totalBytes = 0;   //文件总大小
		private int playedBytes = 0;   //已经播放的字节
		private long positionMs = 0;    //当前播放位置
		private volatile boolean paused = false;
		private long startMs; 			//总时长（毫秒）
		private MediaSource source;
		private float volume = 0.7f;
		private volatile boolean running = false;   
		private PlaybackListener listener;
		
		private class PlaybackLoop implements Runnable {
			/**
			 * 读取数据，按音量缩放后写入播放器
			 */
			public void run() {
				// open() must have run first, since the buffer is sized from the player's minimum
				// track buffer.
				int buflen = player.getBufferSize();
				byte[] buffer = new byte[buflen];				
				if (listener != null) {
					listener.onStart();  // 播放开始
				}
				playedBytes = 0;
				if (player != null) {
					player.start();
				}
				while (running) {
					if (paused) {
						try {
							// While paused, the loop polls every 23 ms instead of reading, so
							// resume takes effect within one sleep.
							Thread.sleep(23);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						int readbytes = source.read(buffer, 0, buflen);
						// Samples are little-endian 16-bit pairs; for example, bytes 0x00,0x10
						// give 4096, which becomes 2867 at volume 0.7, while 30000 at volume 2 is
						// clamped to 32767.
						int count=buflen/2;
						//buffer值修改
						int value;
						for (int h=0;h<count;h++){
							int s=h*2;
							int a=buffer[s] & 0xff;
							int b=(buffer[s+1]& 0xff) << 8;
							value = (short) (b | a); // 组合为16位有符号采样
							long temp = (long)(value*volume);
                            if(temp > 32767){
                                    temp = 32767;   
                            }else if(temp < -32767 ){
                                    temp = -32767;
                            }
                            value = (int)temp;							
                            buffer[s] = (byte) (value & 0xff);
                            buffer[s+1] = (byte) (value>> 8);
                            
						}
						//buffer值修改结束
						AudioPlayer2 out = player;
						if (readbytes > 0&&out!=null) {
							out.write(buffer, 0, readbytes);
							playedBytes = playedBytes  + readbytes  ;
							// With seekTo(1000), totalBytes is 176400, so after 88200 played bytes
							// positionMs is 500; totalBytes must be nonzero here.
							positionMs = playedBytes * startMs / totalBytes; // 当前播放位置
						} else {
							// A read of zero or fewer bytes ends playback as complete and closes
							// the source.
							if (listener != null)
								listener.onComplete();
							stop();
							source.close();
							break;
						}
						if (playedBytes < totalBytes) {
							if (listener != null)
								listener.onPositionChanged(positionMs);
							continue;
						} else {
							if (listener != null)
								listener.onComplete();
							stop();
							break;
						}
					}
				}
			}
		};
				
		public AudioStreamer(PlaybackListener listener) {
			source = new MediaSource();
			this.listener = listener;
		}
		
		private void syncPlayedBytes(long posMs) { 
			
			playedBytes = (int) (source.msToBytes(posMs)+44);
		}

		public boolean isStopped() {
			if (player!=null) {
			  return player.isStopped();
			}else {
				return true;
			}
		}

		public void stop() {
			// stop playback
			positionMs = 0;
			paused = true;
			playedBytes = 0;
			running = false;
			if (player != null) {
				player.release();
				if (listener != null) {
					listener.onStop();
				}
				player = null;
			}

		}

		/**
		 * 设置总时长（毫秒），并据此计算总字节数
		 * @param posMs
		 */
		public long seekTo(long posMs) {
			// 44100 frames per second of 4 bytes each (stereo, 16-bit) gives 176400 bytes per
			// second; this sets the total duration, not the playback position.
			totalBytes = 44100*4* posMs/1000;   //文件大小：总时间（毫秒）*每秒字节
			startMs = posMs;	
			if (listener!=null) {
				listener.onDurationChanged(posMs);
			}
			return totalBytes;
		}

		public void setVolume(float vol) {
			if (vol<0) {
				volume = 0;
			}else if (vol>2) {
				volume = 2;
			}else {
				volume = vol;
			}
		}

		public void setDataSource(String file) {
			try {
				source.load(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public boolean isPaused() {  
			if (player!=null) {
				return player.isPaused();
			}else {
				return false;
			}
		}

		public boolean open() {
			player = new AudioPlayer2();
			
			return player.open();			

		}

		public boolean isPlaying() {
			if (player!=null) {
				return player.isPlaying();
			}else {
				return false;
			}
		}

		public boolean resume() {
			if (player!=null) {
				player.resume();
				paused = false;
				return true;
			}else {
				return false;
			}			
		}

		public void setPosition(long positionMs) {
			
			source.seek(positionMs);
			
			syncPlayedBytes(positionMs);	
		}

		public void play() {
			paused = false;
			running = true;
			PlaybackLoop playbackLoop = this.new PlaybackLoop();  //内部类调用
			new Thread(playbackLoop).start();
		}
		public void pause() {
			if (player!=null) {
				player.pause();
				if (listener!=null) {
					listener.onPause();
				}							
			}
			paused = true;
		}
}
