/*
 * Read-only pair of an engine error code and a readable description, passed to
 * SynthesizerListener.onError.
 */
package com.alvirel.tts;

/**
 * 语音合成错误:错误码和描述
 */
public class FSpeechError {
	private int errorCode;
	private String errorDescription;

	public FSpeechError(int errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
