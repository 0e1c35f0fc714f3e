package com.ixtenix.iwanttobebigfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.ixtenix.iwanttobebigfree.toys.ShortPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashActivityTest.Speaker.class)
public class SplashActivityTest {
	private static final int SAMPLES = 132300;
	private static final int FRAME = 441;

	/** The speaker: the ping plays and is heard at once. */
	@Implements(AudioTrack.class)
	public static class Speaker {
		@RealObject
		AudioTrack track;
		AudioTrack.OnPlaybackPositionUpdateListener listener;

		@Implementation
		protected int write(short[] data, int offset, int size) {
			return size;
		}

		@Implementation
		protected void setPlaybackPositionUpdateListener(AudioTrack.OnPlaybackPositionUpdateListener l, Handler h) {
			listener = l;
		}

		@Implementation
		protected void play() {
			listener.onMarkerReached(track);
		}
	}

	/** A speaker whose tracks loop until stopped; keeps the tracks it released. */
	@Implements(AudioTrack.class)
	public static class LoopingSpeaker {
		static final List<AudioTrack> released = new ArrayList<>();
		@RealObject
		AudioTrack track;

		@Implementation
		protected int write(short[] data, int offset, int size) {
			return size;
		}

		@Implementation
		protected int getState() {
			return AudioTrack.STATE_INITIALIZED;
		}

		@Implementation
		protected void play() {
		}

		@Implementation
		protected void stop() {
		}

		@Implementation
		protected void release() {
			released.add(track);
		}
	}

	/** A microphone that never initialises; counts how often it is opened. */
	@Implements(AudioRecord.class)
	public static class BrokenMicrophone {
		static int opened;

		@Implementation
		protected int native_setup(Object self, Object attributes, int[] sampleRate, int channelMask,
				int channelIndexMask, int format, int bufferSize, int[] session, Parcel attribution,
				long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
			opened++;
			return -1;
		}
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		SplashActivity.toyCount = -1;
	}

	@Test
	public void splashCountsTheToysThatAnswerThePing() throws Exception {
		short[] capture = new short[SAMPLES];
		// silence goes first: it also loads the audio classes, so the later pings are heard at once
		assertEquals(0, splash(capture));
		// toy 1 answers in its window (frames 20..49 after the ping); one of toy 2's tones is no answer
		tone(capture, 23, 20, 45);
		tone(capture, 93, 20, 45);
		tone(capture, 30, 45, 60);
		assertEquals(1, splash(capture));
		// with its second tone, toy 2 answers in its own window (frames 40..69)
		tone(capture, 86, 45, 60);
		assertEquals(2, splash(capture));
	}

	@Test
	@Config(shadows = BrokenMicrophone.class)
	public void failedMicrophoneDoesNotBlockTheNextDetection() throws Exception {
		assertEquals(-1, splash(new short[SAMPLES]));
		assertEquals(-1, splash(new short[SAMPLES]));
		assertEquals(2, BrokenMicrophone.opened);
	}

	@Test
	@Config(shadows = LoopingSpeaker.class)
	public void playingAgainStopsTheTrackStillLooping() {
		ShortPlayer ping = new ShortPlayer(new short[FRAME]);
		ping.play();
		AudioTrack first = ping.track;
		ping.play();
		assertEquals(List.of(first), LoopingSpeaker.released);
		assertNotSame(first, ping.track);
	}

	/** Adds a sine at an FFT bin (1024 points at 44.1 kHz) over frames [from, to) of the capture. */
	private static void tone(short[] capture, int bin, int from, int to) {
		for (int i = from * FRAME; i < to * FRAME; i++) {
			capture[i] += (short) Math.round(8000 * Math.sin(2 * Math.PI * bin * i / 1024));
		}
	}

	/** Runs the splash with the microphone hearing the capture, returns its numOfToys. */
	private static int splash(final short[] capture) throws InterruptedException {
		SplashActivity.toyCount = -1;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int position;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				int n = Math.min(size, capture.length - position);
				System.arraycopy(capture, position, data, offset, n);
				position += n;
				return n;
			}
		});
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		join(SplashLoadThread.class.getName());
		join("com.ixtenix.iwanttobebigfree.toys.FftThread");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		return shadowOf(splash).getResultIntent().getIntExtra("numOfToys", -2);
	}

	private static void join(String threadClass) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(threadClass)) {
				t.join(10000);
			}
		}
	}
}
