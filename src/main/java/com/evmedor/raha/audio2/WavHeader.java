/*
 * Holds the fields of a WAV file header as public values, defaulting to 8 kHz mono 8-bit PCM with
 * the size fields left at zero.
 */
package com.evmedor.raha.audio2;

public class WavHeader {
	public String riffId = "RIFF";
	public int chunkSize = 0;
	public String waveId = "WAVE";
	public String fmtId = "fmt ";
	public int fmtChunkSize = 16;
	public short audioFormat = 1;
	public short numChannels = 1;
	public int sampleRate = 8000;
	public int byteRate = 0;
	public short blockAlign = 0;
	public short bitsPerSample = 8;
	public String dataId = "data";
	public int dataSize = 0;
	public WavHeader(){
		
	}
}
