/*
 * Records microphone audio on a background thread, can mix in an accompaniment read from a WAV
 * file, and encodes the result to an MP3 file named by the current time. A caller creates an
 * instance with newInstance and may call openMusic and setVolume. startRecording then launches
 * RecordTask, which loops while the shared recording flag is true, and stopRecording clears the
 * flag and returns filePath. Each pass reads one PCM buffer, widens mono to interleaved stereo,
 * mixes in the music samples, reports the elapsed time to the optional listener and writes the
 * encoded bytes. When the task ends it closes the output, the music file and the encoder.
 */
package com.evmedor.raha.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;

import cn.sheng.record.MP3Encoder;

import com.evmedor.raha.Sheng;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;

public class KtvRecorder {

	private static final int SAMPLE_RATE_IN_HZ_44100 = 44100;

	private FileOutputStream outputStream;
	
	private String filePath;
	
	private boolean recording = false;

	private MP3Encoder encoder;
	private AudioRecord audioRecord;
	private int bufferSize;

	
	/**
	 * Single-element out parameter: procMp3Encode stores the encoded byte count in encodedSize[0].
	 */
	int[] encodedSize = new int[1];
	RandomAccessFile musicFile = null;
	
	/**
	 * 音频正常播放音量对应值为1，静音对应值为0，默认值为0.7。
	 */
	private float volume = 0.7f;
    
    private String saveDir  = Environment.getExternalStorageDirectory() + "/Android/data/" + Sheng.getInstance().getPackageName() + "/music/ktv/";
	
	/**
	 * The read size in shorts follows the encoder's channel config, 2048 for mono and 4096 for
	 * stereo, so both end up as 4096 interleaved stereo samples per pass.
	 */
	private KtvRecorder() {
        encoder = new MP3Encoder();
        audioRecord = encoder.createAudioRecord();
        if(encoder.channelConfig == AudioFormat.CHANNEL_IN_MONO) {
            bufferSize = 2048;
        }else if(encoder.channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            bufferSize = 4096;
        }
	}

    /**
     * Builds saveDir plus year_month_day_hour_minute_second.mp3 with zero-padded fields.
     * Calendar.MONTH is zero-based and is used as is, so a March recording has 02 in its name.
     */
    private String createFileName() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int year=ca.get(Calendar.YEAR); //获取年
        int month=ca.get(Calendar.MONTH); //获取月份
        int date=ca.get(Calendar.DATE); //获取日
        int hourOfDay = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
        String fileName = String.format("%s%04d_%02d_%02d_%02d_%02d_%02d.mp3",
                saveDir, year, month, date, hourOfDay, minute, second);
        return fileName;
    }


    public String getAacFilePath() {
        // createFileName() already includes saveDir
        String fileName = createFileName();
        return fileName;
    }

	/**
	 * Clamps the music gain to the range 0 to 2; for example, 3 becomes 2 and -1 becomes 0.
	 */
	public void setVolume(float volume) {
		if(volume < 0)
			volume = 0;
		else if(volume > 2)
			volume = 2;
		this.volume = volume;
	}

	/**
	 * Opens the accompaniment for reading and positions it offset milliseconds into the audio. The
	 * data is later read as 16-bit little-endian interleaved stereo at 44100 Hz. Errors are only
	 * printed.
	 */
	public void openMusic(String filePath, long offset){
        try {
        	musicFile = new RandomAccessFile(filePath,"r");
        	// skip the 44-byte WAV header
        	long cutBytes = msToBytes(offset) + 44l;
			// For example, an offset of 1000 ms seeks to 176400 + 44 = 176444.
			musicFile.seek(cutBytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public static KtvRecorder newInstance() {
		KtvRecorder recorder = new KtvRecorder();
		return recorder;
	}

    /**
     * Releases only the AudioRecord; the encoder is closed by the recording task.
     */
    public void release() {
	    if(audioRecord != null) {
	        audioRecord.release();
        }
    }
	
    /**
     * Each call starts a new thread running a fresh RecordTask.
     */
    public void startRecording() {
		recording = true;
        RecordTask playTask = new RecordTask();
        new Thread(playTask).start();
	}
    
    public String stopRecording() {
    	recording = false;
    	
    	return filePath;
	}
    
    private class RecordTask implements Runnable {

    	/**
    	 * 4096 shorts match 8192 music bytes, so one read from each source covers the same stereo
    	 * frames.
    	 */
    	short[] pcmBuffer = new short[4096];
    	short[] mixBuffer = new short[4096];
        byte[] mp3Buffer = new byte[8192];
    	byte[] musicBuffer = new byte[8192];

    	@Override
    	public void run() {
            if(audioRecord == null) {
                return;
            }
    		try {
                filePath = createFileName();

                File dir = new File(saveDir);
                if (!dir.exists())
                    dir.mkdirs();

                outputStream = new FileOutputStream(new File(filePath));

                encoder.initMp3Encoder(SAMPLE_RATE_IN_HZ_44100, 2);

                audioRecord.startRecording();
                int retSize = 0;
                long totalBytes = 0;
                // The flag is checked only between reads, so after stopRecording the current
                // buffer still finishes before the files are closed.
                while(recording){
                    retSize = audioRecord.read(pcmBuffer, 0, bufferSize);
                    if (retSize != AudioRecord.ERROR_INVALID_OPERATION && retSize != AudioRecord.ERROR_BAD_VALUE) {
                        //根据立体声单声道转换, 用左右声道写入来实现伴奏混音
                        if(bufferSize == 2048) {
                            // Mono: each sample is copied to both left and right, so 2048 input
                            // samples fill all 4096 slots.
                            for (int i=0; i<2048; i++) {
                                mixBuffer[i*2] = pcmBuffer[i];
                                mixBuffer[i*2+1] = pcmBuffer[i];
                            }
                        }else{
                            System.arraycopy(pcmBuffer, 0, mixBuffer, 0, pcmBuffer.length);
                        }

                        //同时读取音乐文件流
                        if(musicFile != null){
							int musicRead = musicFile.read(musicBuffer, 0, 8192);
							// End of file returns -1. The rest of the buffer is zero-filled, so
							// music past its end adds silence.
							if (musicRead < 0) musicRead = 0;
							Arrays.fill(musicBuffer, musicRead, 8192, (byte) 0);
							for (int i=0; i<4096; i++) {
								// Assembles a little-endian 16-bit sample from two bytes, then
								// scales it by volume and clamps it to ±32767.
								short sValue = (short)(((musicBuffer[2*i] & 0xFF) | (musicBuffer[2*i+1] & 0xFF) << 8));
								float fValue = sValue * volume;
								//音频混合处理
								int RESULT;
								//限制音频取值范围
								if (fValue > 32767){sValue = 32767;}
								else if (fValue < -32767){sValue = -32767;}
								else {sValue = (short) fValue;}
								//音频混合
								if (sValue < 0 && mixBuffer[i] < 0) {
								    //采用以下公式处理
									RESULT = (int)(sValue + mixBuffer[i] - ((sValue * mixBuffer[i])/-32767));
								}
								else {
								   //采用以下公式处理
									RESULT = (int)(sValue + mixBuffer[i] - ((sValue * mixBuffer[i])/32767));
								}
								// Worked example: with both samples at 16384, the result is 32768
								// - 268435456/32767 = 32768 - 8192 = 24576, which stays inside the
								// short range. When both samples are negative, the mirrored
								// formula is used.
								mixBuffer[i] = (short) RESULT;
							}
                        }
                        // Counts the stereo 16-bit bytes produced: 4096 shorts add 8192 bytes per
                        // pass.
                        totalBytes += mixBuffer.length * 2;
                        if(lengthListener != null) {
                            lengthListener.onLengthChanged(bytesToMs(totalBytes));
                        }

                        // The encoder was set up for 44100 Hz and 2 channels, matching the
                        // interleaved mixBuffer.
                        encoder.procMp3Encode(mixBuffer, mp3Buffer, encodedSize);

                        outputStream.write(mp3Buffer, 0, encodedSize[0]);
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
                try {
                    if(outputStream != null)
                    	outputStream.close();
					if(musicFile != null) {
						musicFile.close();
						musicFile = null;
					}
                    encoder.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    	}
	}

    private RecordLengthListener lengthListener;

    public interface RecordLengthListener {
	    void onLengthChanged(long ms);
    }


    public void setRecordLengthDelegate(RecordLengthListener lengthDelegate) {
        this.lengthListener = lengthDelegate;
    }

	/**
	 * Uses 176400 bytes per second (44100 × 2 channels × 2 bytes). The seconds are cast to int
	 * before multiplying, so 180224 bytes (1.02 s) report 1000 ms and the value advances in whole
	 * seconds.
	 */
	private long bytesToMs(long bytes) {
        float timesInSec = bytes / (float) (SAMPLE_RATE_IN_HZ_44100 * 2 * 2);
        int timesInMs = (int)timesInSec * 1000;
        return timesInMs;
    }

    /**
     * Inverse conversion; for example, 500 ms gives 88200 bytes.
     */
    private long msToBytes(long ms){
        long bytes = ms * SAMPLE_RATE_IN_HZ_44100 * 2 * 2 / 1000;
        return bytes;
    }
}
