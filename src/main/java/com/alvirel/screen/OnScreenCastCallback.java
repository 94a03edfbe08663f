package com.alvirel.screen;

import java.io.File;

/**
 * Receives the outcome of a screenshot started by ScreenShotManager.
 */
public interface OnScreenCastCallback {
	/**
	 * 保存截图回调
	 * 
	 * @param path
	 * @param file
	 */
	void onScreenCastFinish(String path, File file);

	/**
	 * 保存截图失败
	 * 
	 * @param error
	 */
	void onScreenCastFail(String error);

	/**
	 * 准备进行截屏
	 */
	void onScreenCastStart();
}
