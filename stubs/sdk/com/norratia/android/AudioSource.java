// Stand-in for the recording SDK's audio source interface.
package com.norratia.android;

import java.nio.ByteBuffer;

public interface AudioSource {

	int getSampleRate();

	int getNumChannels();

	int getNumBytesPerChannel();

	void start();

	void stop();

	void skip();

	int getNumAudioSamplesReady();

	void obtainAudioSamples(ByteBuffer audioByteBuffer, int numAudioSamplesRequested);
}
