/*
 * Callback that StartRecord hands to VideoRecordThread for recording start and finish.
 */
package com.alvirel.screen;

import java.io.File;

public interface onRecordScreenCallback {
	void onScreenRecordStart();
	void onScreenRecordFinish(File savePath);
}
