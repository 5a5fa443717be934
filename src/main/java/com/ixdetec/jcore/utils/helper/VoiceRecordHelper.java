/*
 * Records microphone audio to an AAC-in-MPEG-4 file under the temp cache directory, keeping at
 * most one MediaRecorder in a static field; starting a new recording first releases the one held
 * from an earlier call.
 */
package com.ixdetec.jcore.utils.helper;

import android.media.MediaRecorder;

import com.ixdetec.jcore.logic.GlobalVariable;

import java.io.File;

public class VoiceRecordHelper {

	private static MediaRecorder mRecorder = null;
	
	
	/**
	 * 功　　能:开始录音
	 */
	public static MediaRecorder beginRecording(String path) {
		try {
			stopRecording(mRecorder);
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			String cacheFile = GlobalVariable.getInstance().getTempCache() + path;
			File cache = new File(cacheFile); 
			if (!cache.exists()) {
				cache.createNewFile();
			}
			mRecorder.setOutputFile(cacheFile);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// On any setup failure the half-built recorder is released and null is returned, so
			// callers must check the result.
			stopRecording(mRecorder);
			e.printStackTrace();
			mRecorder = null;
		}
		return mRecorder;
	}

	/**
	 * 功　　能:停止录音
	 */
	public static void stopRecording(MediaRecorder recorder) {
		try {
			if (recorder != null) {
				recorder.release();
				// Clears the static field only when the caller's recorder is the current one;
				// exceptions from release are ignored.
				if(recorder == mRecorder) mRecorder = null;
			}
		} catch (Exception e) {
		}
	}
	
}
