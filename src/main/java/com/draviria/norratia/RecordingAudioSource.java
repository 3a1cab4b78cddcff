/*
 * Implements Norratia's AudioSource over a libGDX stereo AudioRecorder, paced by the wall clock.
 * start or skip sets a time marker and zeroes the delivered count. getNumAudioSamplesReady reports
 * how many frames the elapsed time allows beyond those already delivered, and obtainAudioSamples
 * reads frames and writes them into Norratia's buffer. stop disposes the recorder, and the next
 * start creates a new one.
 */
package com.draviria.norratia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioRecorder;
import com.norratia.android.AudioSource;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Feeds microphone audio to Norratia as 24000 Hz, two channels and 16-bit samples.
 */
public class RecordingAudioSource implements AudioSource {
	private static final int NUM_CHANNELS = 2;
	private static final int NUM_BYTES_PER_CHANNEL = 2;
	private static final int SAMPLE_RATE = 24000;
	
	private AudioRecorder recorder;
    /**
     * timeMarker is in seconds; totalSamples counts frames delivered since it was set.
     */
    double timeMarker;
    int totalSamples;

    public RecordingAudioSource() {
        recorder = Gdx.audio.newAudioRecorder(SAMPLE_RATE, false);
    }

    @Override
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    @Override
    public int getNumChannels() {
        return NUM_CHANNELS;
    }

    @Override
    public int getNumBytesPerChannel() {
        return NUM_BYTES_PER_CHANNEL;
    }

    @Override
    public void start() {
        if (recorder == null) {
            recorder = Gdx.audio.newAudioRecorder(SAMPLE_RATE, false);
        }
        timeMarker = System.nanoTime() * 0.000000001;
        totalSamples = 0;
    }

    @Override
    public void stop() {
        if (recorder != null) {
            recorder.dispose();
            recorder = null;
        }
    }

    @Override
    public void skip() {
        timeMarker = System.nanoTime() * 0.000000001;
        totalSamples = 0;
    }

    @Override
    public int getNumAudioSamplesReady() {
    	double newTime = System.nanoTime() * 0.000000001;
    	
        // For example, 0.5 s elapsed gives 12000 frames, and with 4000 already delivered, 8000 are
        // ready.
        int numSamples = (int) ((newTime - timeMarker) * SAMPLE_RATE);

        return numSamples - totalSamples;
    }

    @Override
    public void obtainAudioSamples(ByteBuffer audioByteBuffer, int numAudioSamplesRequested) {
    	// A frame holds one 16-bit short per channel, so the read takes twice as many shorts as
    	// frames. The short view starts at the byte buffer's position and uses its byte order.
    	int numShortSamplesRequested = numAudioSamplesRequested * NUM_CHANNELS;
    	ShortBuffer shortBuf = audioByteBuffer.asShortBuffer();
    	
    	short[] shorts = new short[numShortSamplesRequested];
    	recorder.read(shorts, 0, shorts.length);
    	// Frames are counted before the copy into the buffer.
    	totalSamples += numAudioSamplesRequested;
    	try{
    		shortBuf.put(shorts);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
