/*
 * Stand-in for the microphone recorder com.buihha.audiorecorder.Mp3Recorder (a device library no
 * registry here serves): there is no microphone, so it records silence. startRecording opens
 * <external storage>/AudioRecorder/recording.mp3 (the file its callers play and upload);
 * stopRecording writes silent MP3 frames for the time recorded and closes it. As with a real
 * recording, a file deleted while open stays deleted.
 */
package com.buihha.audiorecorder;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	/** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104 bytes and 1152 samples a frame. */
	private static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0 };
	private static final int FRAME_BYTES = 104;
	private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

	private FileOutputStream out;
	private long startedAt;

	public void startRecording() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		out = new FileOutputStream(new File(dir, "recording.mp3"));
		startedAt = SystemClock.uptimeMillis();
	}

	public void stopRecording() throws IOException {
		if (out == null) {
			return;
		}
		try {
			// all-zero side information after the header: no audio data, i.e. silence
			byte[] frame = new byte[FRAME_BYTES];
			System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
			long frames = Math.max(1,
					Math.round((SystemClock.uptimeMillis() - startedAt) / FRAME_MILLIS));
			for (long i = 0; i < frames; i++) {
				out.write(frame);
			}
		} finally {
			out.close();
			out = null;
		}
	}
}
