// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.backends.android.AndroidAudio: sounds and music that keep their play state but make no sound; a recorder that records silence in real time.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidAudio implements Audio {
	/** Fails, as on a device, when the file is missing. */
	@Override
	public Sound newSound (FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Error loading audio file: " + file);
		return new Sound() {
			public void play () {
			}

			public void stop () {
			}

			public void dispose () {
			}
		};
	}

	@Override
	public Music newMusic (FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Error loading audio file: " + file);
		return new SilentMusic();
	}

	@Override
	public AudioRecorder newAudioRecorder (final int samplingRate, boolean isMono) {
		return new AudioRecorder() {
			public void read (short[] samples, int offset, int numSamples) {
				for (int i = offset; i < offset + numSamples; i++)
					samples[i] = 0;
				try {
					Thread.sleep(numSamples * 1000L / samplingRate);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			public void dispose () {
			}
		};
	}

	/** Keeps playing, paused and stopped states and the position by the clock. */
	static class SilentMusic implements Music {
		private boolean playing;
		private boolean looping;
		private long startedAt;
		private float playedBefore;

		public synchronized void play () {
			if (playing) return;
			playing = true;
			startedAt = System.nanoTime();
		}

		public synchronized void pause () {
			if (!playing) return;
			playedBefore = getPosition();
			playing = false;
		}

		public synchronized void stop () {
			playing = false;
			playedBefore = 0;
		}

		public synchronized boolean isPlaying () {
			return playing;
		}

		public synchronized void setLooping (boolean isLooping) {
			looping = isLooping;
		}

		public synchronized float getPosition () {
			if (!playing) return playedBefore;
			return playedBefore + (System.nanoTime() - startedAt) / 1000000000f;
		}

		public void dispose () {
			stop();
		}
	}
}
