// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Audio: creates sounds, music and recorders.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface Audio {
	public Sound newSound (FileHandle fileHandle);

	public Music newMusic (FileHandle file);

	public AudioRecorder newAudioRecorder (int samplingRate, boolean isMono);
}
