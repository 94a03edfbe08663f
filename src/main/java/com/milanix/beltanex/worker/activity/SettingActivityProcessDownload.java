/*
 * Tracks the offline map download for one city through the Baidu MKOfflineMap API and reports its
 * state to an onDownloadStatus listener. Init must run first: it creates the offline map with a
 * progress listener, reports onFinish if a fully downloaded local map for the city exists or
 * onInit otherwise, and resolves the city's id. Start and Pause drive the download and keep
 * isPause, which gates the progress listener; an unresolved city id of -1 makes both do nothing.
 */
package com.milanix.beltanex.worker.activity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;

public class SettingActivityProcessDownload {
	/**
	 * -1 means the city name matched no offline record, so Start and Pause skip.
	 */
	private int cityID = -1;
	/**
	 * Starts paused, so progress events are ignored until a Start call succeeds.
	 */
	private boolean isPause = true;
	private MKOfflineMap mOffline = null;
	onDownloadStatus onDownloadStatus;

	public void Init(String currentCity, onDownloadStatus onDownloadStatus) {
		this.onDownloadStatus = onDownloadStatus;
		MKOfflineMapListener mOfflineMapListener = new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
				// 下载进度更新
				case 0:
					// Forwards events only while running and only for the tracked city, using
					// state as the id to look up. For example, ratio 42 reports onProcess(42);
					// ratio 100 switches to paused and reports onFinish, after which further
					// events are ignored.
					if (!isPause) {
						MKOLUpdateElement update = mOffline.getUpdateInfo(state);
						if (update != null && update.cityID == cityID) {
							if (update.ratio < 100) {
								if (SettingActivityProcessDownload.this.onDownloadStatus != null) {
									SettingActivityProcessDownload.this.onDownloadStatus.onProcess(update.ratio);
								}
							} else {
								isPause = true;
								if (SettingActivityProcessDownload.this.onDownloadStatus != null) {
									SettingActivityProcessDownload.this.onDownloadStatus.onFinish();
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
		// If construction throws, mOffline stays null; the lookups below then catch their own
		// errors, so onInit is reported and cityID stays -1.
		try {
			mOffline = new MKOfflineMap();
			mOffline.init(mOfflineMapListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Boolean isDownload = getIsDownloadOfflineMap(currentCity);
		if (isDownload) {
			if (onDownloadStatus != null) {
				onDownloadStatus.onFinish();
			}
		} else {
			if (onDownloadStatus != null) {
				onDownloadStatus.onInit();
			}
		}

		cityID = getCityId(currentCity);
	}

	private Boolean getIsDownloadOfflineMap(String currentCity) {
		ArrayList<MKOLUpdateElement> localMapList = null;
		try {
			localMapList = mOffline.getAllUpdateInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isDownload = false;
		if (localMapList != null) {
			for (int i = 0; i < localMapList.size(); i++) {
				MKOLUpdateElement current = localMapList.get(i);
				String cityName = current.cityName;
				// Only an entry with the same name at ratio 100 counts; a partial download leaves
				// the result false.
				if (cityName.equals(currentCity)) {
					if (current.ratio == 100) {
						isDownload = true;
						break;
					}
				}
			}
		}
		return isDownload;
	}

	private int getCityId(String currentCity) {
		ArrayList<MKOLSearchRecord> records1 = null;
		try {
			records1 = mOffline.getOfflineCityList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (records1 != null) {
			// Searches top-level records and one level of child cities; the first name match wins.
			for (MKOLSearchRecord r : records1) {
				if (r.cityName.equals(currentCity)) {
					return r.cityID;
				}
				if (r.childCities != null) {
					for (int i = 0; i < r.childCities.size(); i++) {
						MKOLSearchRecord r1 = r.childCities.get(i);
						String name = r1.cityName;
						if (name.equals(currentCity)) {
							return r1.cityID;
						}
					}
				}

			}
		}
		return -1;
	}

	public void Pause() {
		if (mOffline != null && cityID != -1) {
			boolean flag = false;
			try {
				MKOLUpdateElement info = mOffline.getUpdateInfo(cityID);
				// Pauses only when there is no update info or its status is 1; only a true result
				// from pause() sets isPause and reports onPause.
				if (info == null || info.status == 1) {
					flag = mOffline.pause(cityID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (flag) {
				isPause = true;
				if (onDownloadStatus != null) {
					onDownloadStatus.onPause();
				}
			}
		}
	}

	public void Start() {
		if (mOffline != null && cityID != -1) {
			boolean flag = false;
			try {
				MKOLUpdateElement info = mOffline.getUpdateInfo(cityID);
				// A map already at 100% reports onFinish instead of starting, leaving isPause
				// unchanged.
				if (info != null && info.ratio == 100) {
					if (onDownloadStatus != null) {
						onDownloadStatus.onFinish();
					}
				} else {
					flag = mOffline.start(cityID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (flag) {
				// Clearing isPause lets the listener forward progress events.
				isPause = false;
			}
		}
	}

	public void onDestroy() {
		if (mOffline != null) {
			try {
				mOffline.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * onProcess receives ratios below 100; onFinish can come from Init, Start or the progress
	 * listener.
	 */
	public interface onDownloadStatus {
		void onInit();

		void onProcess(int process);

		void onFinish();

		void onPause();
	}
}
