/*
 * Shows a paged list of offline videos fetched from the server and lets the user download, pause,
 * play or delete them. DownloadVideoTask keeps each video's download state in a map keyed by
 * resource name. That map is shared with OffLineAdapter, which copies state and percent from it
 * into each row whenever the row is drawn. DownloadDB persists those states in SQLite, seeds the
 * map at startup and is updated from a local broadcast. A long press enters a multi-select mode,
 * mode 1, where a bottom bar offers select-all and delete.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionDownloadVideo;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetOfflineVideo;

import finals.AppBar;
import finals.download.DownloadObject;
import finals.view.VideoProcessView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 离线视频Activity
 */
public class OffLineActivity extends BaseActivity {
	AppBar mAppBar;
	PullToRefreshListView mListView;
	OffLineAdapter mAdapter;

	View allView, delView;
	TextView all_view_text;
	/**
	 * 0 is normal mode, where a tap starts, pauses or plays a video; 1 is select mode, where taps
	 * toggle checkboxes and the bottom bar is shown.
	 */
	int mode = 0;
	View bottomView;
	/**
	 * Shared with the adapter; its map is what decides each row's displayed state and what a tap
	 * does.
	 */
	DownloadVideoTask downloadVideoTask;
	DownloadDB downloadDB;
	/**
	 * On each broadcast with the download action, writes the task's current object to the database
	 * (update, or insert if new) and redraws the list so the row picks up the new percent and
	 * state.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && context != null) {
				DownloadObject obj = downloadVideoTask
						.getCurrentDownloadObject();
				if (obj != null && downloadDB != null) {
					// 存储到DB中
					downloadDB.UpdateAddr(obj);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_video);
		InitData();
		InitView();
	}

	/**
	 * The order here matters: register the receiver, start the first page request, open the
	 * database, then load every stored row (the ParseType true argument ignores the 0, 0 range)
	 * into a new task map.
	 */
	private void InitData() {
		RegisterLocalBroadCast();
		getOfflineData();
		downloadDB = new DownloadDB(this);
		List<DownloadObject> download = downloadDB.QueryDownloadObject(0, 0,
				true);
		downloadVideoTask = new DownloadVideoTask(this);
		if (download != null) {
			for (int i = 0; i < download.size(); i++) {
				DownloadObject obj = download.get(i);
				// 上次未完成的缓存任务改为继续下载状态
				if (obj.getState() == 1) {
					// A row saved in state 1 (downloading) has no running transfer after the
					// screen is reopened, so it is shown as 2, continue download.
					obj.setState(2);
				}
				downloadVideoTask.PutDownloadObject(obj.getResourceName(), obj);
			}
		}
	}

	private void InitView() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bottom bar's two buttons: delete the checked rows, or toggle select-all
				// depending on the label that UpdateText last set.
				if (v.equals(delView)) {
					DelFile();
				} else if (v.equals(allView)) {
					if (all_view_text.getText().toString().equals("全选")) {
						SelectAll(true);
					} else {
						SelectAll(false);
					}
				}
			}
		};

		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("离线视频");
		mAppBar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int HeadCode, View view) {
				if (HeadCode == 0) {
					finish();
				}
			}
		});
		allView = findViewById(R.id.all_view);
		allView.setOnClickListener(clickListener);
		delView = findViewById(R.id.del_view);
		delView.setOnClickListener(clickListener);
		all_view_text = (TextView) findViewById(R.id.all_view_text);
		bottomView = findViewById(R.id.bottom_view);

		mListView = (PullToRefreshListView) findViewById(R.id.main_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setShowIndicator(false);
		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				CurrentPage = 1;
				getOfflineData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With an empty list a pull-up requests page 1 rather than skipping ahead to page
				// 2.
				if (mAdapter.getListSize() == 0) {
					CurrentPage = 1;
				} else {
					CurrentPage = CurrentPage + 1;
				}
				getOfflineData();
			}
		};
		mListView.setOnRefreshListener(onRefreshListener2);

		mAdapter = new OffLineAdapter(this, downloadVideoTask);
		mListView.setAdapter(mAdapter);

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OnItemSelect(position);
			}

			private void OnItemSelect(int position) {
				// The list position is one higher than the adapter index, so 1 is subtracted
				// before looking up the row or the selection.
				int Index = position - 1;
				if (getMode() == 1) {
					SetSelect(Index);
				} else {
					DownloadObject object = mAdapter.getDownloadObject(Index);
					if (object != null) {
						DownloadObject downloadObject = downloadVideoTask
								.GetDownloadTask(object.getResourceName());
						// The state in the task map decides the action, not the row object: 3
						// (done) opens the player, 1 (downloading) pauses, anything else including
						// no map entry starts or resumes the download.
						if (downloadObject != null
								&& downloadObject.getState() == 3) {
							//打开播放
							OpenVideo(object.getResourceName());
						} else if (downloadObject != null
								&& downloadObject.getState() == 1) {
							//停止下载
							downloadVideoTask.PauseTask();
						} else {
							//开始下载
							downloadVideoTask.StartTask(object);
						}
					}
				}
			}
		};
		mListView.getRefreshableView().setOnItemClickListener(onItemClickListener);
		
		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press checks the pressed row (same index shift as a tap) and switches to
				// select mode.
				mAdapter.setSelectList(position - 1, 1);
				setMode(1);
				return true;
			}
		};
		mListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
	}

	/**
	 * 打开播放器
	 * 
	 * @param resourceName
	 */
	private void OpenVideo(String resourceName) {
		// 打开
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The finished file is expected at <download dir>/<resourceName>.mp4, the same name
		// DeleteVideo removes.
		File file = new File(FileUtils.getDownloadFile(this).getAbsolutePath()
				+ File.separator + resourceName + ".mp4");
		Uri contentUri = null;
		// From API 24 a file Uri can't be handed to another app, so a FileProvider content Uri
		// with authority "<package>.fileprovider" is used and read permission is granted through
		// the intent.
		if (Build.VERSION.SDK_INT >= 24) {
			String authority = getPackageName() + ".fileprovider";
			// android 7.0后只能使用content的形式
			contentUri = FileProvider.getUriForFile((Context)this,
					authority, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			contentUri = Uri.fromFile(file);
		}
		if (contentUri == null) {
			// 说明获取失败了
			Utility.toastGolbalMsg(this, "无法获取文件路径");

		}
		intent.setDataAndType(contentUri, "video/*");
		try {
			startActivityForResult(intent, 1);
		} catch (Exception ex) {
			Toast.makeText(this, "没有安装视频播放器", Toast.LENGTH_SHORT).show();
		}
	}

	public void onBackPressed() {
		// In select mode Back leaves the mode instead of closing the screen.
		if (getMode() == 1) {
			setMode(0);
		} else {
			super.onBackPressed();
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		// Leaving select mode clears every checkbox and hides the bottom bar; entering it only
		// shows the bar.
		if (mode == 0) {
			mAdapter.selectList.clear();
			bottomView.setVisibility(View.GONE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
		this.mode = mode;
	}

	public void SetSelect(int position) {
		// SparseIntArray.get returns 0 for a missing key, so an unchecked row reads as 0 and a tap
		// stores 1; unchecking removes the key rather than storing 0.
		if (mAdapter.selectList.get(position) == 1) {
			mAdapter.selectList.delete(position);
		} else {
			mAdapter.selectList.put(position, 1);
		}
		UpdateText();
		mAdapter.notifyDataSetChanged();
	}

	public void SelectAll(boolean isselect) {
		if (isselect) {
			// Checks adapter indices 0 to size-1; unchecking clears the whole array.
			for (int i = 0; i < mAdapter.getListSize(); i++) {
				mAdapter.selectList.put(i, 1);
			}
		} else {
			mAdapter.selectList.clear();
		}
		UpdateText();
		mAdapter.notifyDataSetChanged();
	}

	public void UpdateText() {
		int TrueCount = 0;
		for (int i = 0; i < mAdapter.getListSize(); i++) {
			if (mAdapter.selectList.get(i) == 1) {
				TrueCount++;
			}
		}
		// The label becomes "cancel select all" only when every row is checked, e.g. 3 of 3; with
		// an empty list 0 equals 0, so it also shows the cancel label.
		if (TrueCount == mAdapter.getListSize()) {
			all_view_text.setText("取消全选");
		} else {
			all_view_text.setText("全选");
		}
	}

	/**
	 * Each pass removes the key at index i and then steps i back, so i stays at 0 while the array
	 * shrinks. For keys {2, 5}: key 2 is handled and removed, size becomes 1, then key 5, size 0,
	 * and the loop ends.
	 */
	private void DelFile() {
		for (int i = 0; i < mAdapter.selectList.size(); i++) {
			int position = mAdapter.selectList.keyAt(i);
			if (mAdapter.selectList.get(position) == 1) {
				DownloadObject downloadObject = mAdapter
						.getDownloadObject(position);
				if (downloadObject != null) {
					// 停止删除文件并在列表中删除
					downloadVideoTask.DeleteVideo(downloadObject
							.getResourceName());
					// 在表中删除
					downloadDB.DeleteObject(downloadObject);
				}
			}
			mAdapter.selectList.delete(position);
			i--;
		}

		setMode(0);
		mAdapter.notifyDataSetChanged();
		Utility.toastGolbalMsg(OffLineActivity.this, "删除完毕");
	}

	@Override
	protected void onDestroy() {
		// Stops receiving broadcasts first, then cancels the page request, closes the database and
		// stops any running download.
		UnRegisterLocalBroadcast();
		StopGetOfflineData();
		if (downloadDB != null) {
			downloadDB.onDestroy();
		}
		if (downloadVideoTask != null) {
			downloadVideoTask.onDestroy();
		}
		super.onDestroy();
	}

	private void RegisterLocalBroadCast() {
		// Must match the action of the broadcast sent while a video downloads, or the database and
		// list are never updated.
		IntentFilter filter = new IntentFilter(
				"com.alvirel.app.downloadvideo");
		Utility.RegisterLocalReceiver(this, mBroadcastReceiver, filter);
	}

	private void UnRegisterLocalBroadcast() {
		Utility.UnRegisterLocalReceiver(this, mBroadcastReceiver);
	}

	/**
	 * Pages are 1-based, 10 rows each; CurrentPage is set before getOfflineData is called and
	 * rolled back on failure.
	 */
	int CurrentPage = 1;
	int pageSize = 10;

	NetConnectionGetOfflineVideo netConnectionGetOfflineVideo = null;

	private void getOfflineData() {
		// Cancels any request still running, so only the latest page's callback reaches
		// UpdateVideoList.
		StopGetOfflineData();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object object, BaseNetConnection.ResponseCode mCode) {
				StopRefresh();
				if (netConnectionGetOfflineVideo != null) {
					// Results are read from the request object held in the field, not from the
					// callback argument.
					UpdateVideoList(netConnectionGetOfflineVideo
							.getDownloadObjectList());
				}
			}

			@Override
			public void onFailure(Object object, BaseNetConnection.ResponseCode mCode) {
				StopRefresh();
				// Undoes the pull-up increment so the next pull-up asks for the same page again,
				// e.g. a failed page 3 leaves CurrentPage at 2; page 1 is never lowered.
				if (CurrentPage > 1) {
					CurrentPage = CurrentPage - 1;
				}
				Utility.toastGolbalMsg(OffLineActivity.this, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object object) {
				StopRefresh();
			}
		};
		netConnectionGetOfflineVideo = new NetConnectionGetOfflineVideo(this,
				mCallback);
		netConnectionGetOfflineVideo.PostData(CurrentPage, pageSize);
	}

	private void StopGetOfflineData() {
		if (netConnectionGetOfflineVideo != null) {
			netConnectionGetOfflineVideo.StopThread();
		}
		netConnectionGetOfflineVideo = null;
	}

	public void UpdateVideoList(List<DownloadObject> result) {
		// Page 1 replaces the list; later pages are appended after the rows already shown.
		if (CurrentPage == 1) {
			mAdapter.CleanList();
		}
		mAdapter.AddList(result);
		mAdapter.notifyDataSetChanged();
	}

	private void StopRefresh() {
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 离线下载存储到本地数据库中
	 */
	private static class DownloadDB extends SQLiteOpenHelper {

		/**
		 * One row per video, matched by ResourceName; _id only orders the rows, newest first.
		 */
		private static final String TABLE_NAME = "final_vide";
		private static final String STATE = "state";
		private static final String PERCENT = "percent";
		private static final String RESOURCE_NAME = "ResourceName";
		private static final int DATABASE_VERSION = 1;

		public DownloadDB(Context context) {
			super(context, "finals_video", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failure to create the table is printed and ignored, so later queries fail inside
			// their own try blocks.
			StringBuilder creatsql = new StringBuilder();
			creatsql.append("CREATE TABLE ").append(TABLE_NAME);
			creatsql.append("(_id integer primary key autoincrement,");
			creatsql.append(STATE).append(" int,");
			creatsql.append(PERCENT).append(" int,");
			creatsql.append(RESOURCE_NAME).append(" string)");
			try {
				db.execSQL(creatsql.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the table and recreates it, so stored states are lost.
			db.execSQL("DROP TABLE " + TABLE_NAME);
			onCreate(db);
		}

		/**
		 * With ParseType true, every row is returned newest first; otherwise LIMIT
		 * startPosition,reqNumber is applied, e.g. 10, 10 gives rows 11 to 20. Any failure yields
		 * whatever rows were read, possibly an empty list.
		 */
		public ArrayList<DownloadObject> QueryDownloadObject(int startPosition,
				int reqNumber, boolean ParseType) {
			ArrayList<DownloadObject> returnList = new ArrayList<DownloadObject>();
			SQLiteDatabase db = null;
			try {
				db = getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db != null) {
				Cursor result = null;
				String mquerysql = null;
				try {
					if (ParseType) {
						mquerysql = "SELECT * FROM " + TABLE_NAME
								+ " order by _id desc";
						result = db.rawQuery(mquerysql, null);
					} else {
						mquerysql = "SELECT * FROM " + TABLE_NAME
								+ " order by _id desc" + " limit ?" + ",?";
						String selectArgs[] = { startPosition + "", reqNumber
								+ "" };
						result = db.rawQuery(mquerysql, selectArgs);
					}
					while (result.moveToNext()) {
						int State = result.getInt(result
								.getColumnIndex(STATE));
						int percent = result.getInt(result
								.getColumnIndex(PERCENT));
						String ResourceName = result.getString(result
								.getColumnIndex(RESOURCE_NAME));
						DownloadObject downloadObject = new DownloadObject();
						downloadObject.setState(State);
						downloadObject.setPercent(percent);
						downloadObject.setResourceName(ResourceName);
						returnList.add(downloadObject);
					}
					result.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("Finals", "查询所有数据失败");
				} finally {
					if (result != null && !result.isClosed()) {
						try {
							result.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The helper is closed after each operation; the next call reopens it through
				// getReadableDatabase or getWritableDatabase.
				onDestroy();
			}
			return returnList;
		}

		/**
		 * Acts as an upsert keyed by resource name: an update that matches 0 rows falls back to an
		 * insert with the same values.
		 */
		public void UpdateAddr(DownloadObject item) {
			ContentValues cv = new ContentValues();
			cv.put(STATE, item.getState());
			cv.put(PERCENT, item.getPercent());
			cv.put(RESOURCE_NAME, item.getResourceName());
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db != null) {
				try {
					int result = db.update(TABLE_NAME, cv, RESOURCE_NAME
							+ " = ?", new String[] { item.getResourceName() });
					if (result == 0) {
						db.insert(TABLE_NAME, null, cv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onDestroy();
			}
		}

		/**
		 * Returns false only when the database can't be opened or the delete throws; it returns
		 * true even when no row matched the name.
		 */
		public boolean DeleteObject(DownloadObject downloadObject) {
			SQLiteDatabase db = null;
			boolean isSuccess = true;
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db == null) {
				isSuccess = false;
			} else {
				try {
					db.delete(TABLE_NAME, RESOURCE_NAME + " = ?",
							new String[] { downloadObject.getResourceName() });
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}
				onDestroy();
			}
			return isSuccess;
		}

		public boolean DeleteAll() {
			SQLiteDatabase db = null;
			boolean isSuccess = true;
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db == null) {
				isSuccess = false;
			} else {
				try {
					db.delete(TABLE_NAME, null, null);
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}
				onDestroy();
			}
			return isSuccess;
		}

		/**
		 * Upserts every entry of the map through UpdateAddr, which reopens and closes the database
		 * once per entry.
		 */
		public void SaveInfo(Map<String, DownloadObject> downloadList) {
			Iterator<String> mlist = downloadList.keySet().iterator();
			while (mlist.hasNext()) {
				String key = mlist.next();
				UpdateAddr(downloadList.get(key));
			}
		}

		public void onDestroy() {
			try {
				close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static class OffLineAdapter extends BaseAdapter {
		private List<DownloadObject> downloadObjects;
		/**
		 * Maps adapter index to 1 for checked rows; indices refer to positions in downloadObjects.
		 */
		private SparseIntArray selectList;
		OffLineActivity context;
		private DownloadVideoTask downloadTask;

		public OffLineAdapter(OffLineActivity context,
				DownloadVideoTask downloadVideoTask) {
			this.context = context;
			downloadObjects = new ArrayList<DownloadObject>();
			downloadTask = downloadVideoTask;
			selectList = new SparseIntArray();
		}

		public void setSelectList(int index, int b) {
			selectList.put(index, b);
		}

		@Override
		public int getCount() {
			// An empty list still reports one row so getView can show the "no video" placeholder.
			return (downloadObjects == null || downloadObjects.size() == 0) ? 1
					: downloadObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rv = null;
			if (downloadObjects == null || downloadObjects.size() == 0) {
				TextView mtv = new TextView(context);
				mtv.setGravity(Gravity.CENTER);
				mtv.setText("暂无视频");
				// The placeholder takes the list's full current height, so its text is centred in
				// the visible area.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight());
				mtv.setLayoutParams(lp);
				rv = mtv;
			} else {
				// A recycled view is reused only if it carries a tag, so the untagged placeholder
				// TextView is never reused as a video row.
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_offline_video, null);
				}
				DownloadObject downloadObject = downloadObjects.get(position);
				DownloadObject tmpDownload = downloadTask
						.GetDownloadTask(downloadObject.getResourceName());
				// The row object is overwritten from the task map on every draw. A name missing
				// from the map shows percent 0 and state 0, start download.
				if (tmpDownload != null) {
					downloadObject.setPercent(tmpDownload.getPercent());
					downloadObject.setState(tmpDownload.getState());
				} else {
					downloadObject.setPercent(0);
					downloadObject.setState(0);
				}
				VideoProcessView mProcessView = (VideoProcessView) DeviceUtils
						.getHolderView(convertView, R.id.my_process);
				TextView name = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.name);
				TextView size = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.size);
				TextView state = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.state);
				View check_view = DeviceUtils.getHolderView(convertView,
						R.id.check_view);
				// Checkboxes stay in the layout in normal mode but are invisible, and the selected
				// flag follows selectList.
				if (context.getMode() == 0) {
					check_view.setVisibility(View.INVISIBLE);
				} else {
					check_view.setVisibility(View.VISIBLE);
				}
				if (selectList.get(position) == 1) {
					check_view.setSelected(true);
				} else {
					check_view.setSelected(false);
				}
				name.setText(downloadObject.getResourceName());
				mProcessView.setProcess(downloadObject.getPercent());
				mProcessView.setState(downloadObject.getState());
				// Labels for states 0 to 4: start download, caching, continue, cached,
				// re-download; each shows the size in MB.
				switch (downloadObject.getState()) {
				case 0:
					state.setText("开始下载");
					size.setText(downloadObject.getResourceSize() + "MB");
					break;
				case 1:
					state.setText("缓存中");
					size.setText(downloadObject.getResourceSize() + "MB");
					break;
				case 2:
					state.setText("继续下载");
					size.setText(downloadObject.getResourceSize() + "MB");
					break;
				case 3:
					state.setText("缓存完成");
					size.setText(downloadObject.getResourceSize() + "MB");
					break;
				case 4:
					state.setText("重新下载");
					size.setText(downloadObject.getResourceSize() + "MB");
					break;
				}
				rv = convertView;
			}
			return rv;
		}

		public void AddList(List<DownloadObject> downloadObjectList) {
			// The list must be non-null, since it is passed straight to addAll.
			downloadObjects.addAll(downloadObjectList);
		}

		public int getListSize() {
			return downloadObjects == null ? 0 : downloadObjects.size();
		}

		/**
		 * Returns null instead of throwing for an index outside the list, which the tap and delete
		 * paths check for.
		 */
		public DownloadObject getDownloadObject(int position) {
			DownloadObject downloadObject = null;
			try {
				downloadObject = downloadObjects.get(position);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return downloadObject;
		}

		/**
		 * Only called for page 1, before the new results are added.
		 */
		public void CleanList() {
			downloadObjects.clear();
		}
	}

	/**
	 * 下载视频管理类
	 */
	private static class DownloadVideoTask {
		/**
		 * Keyed by resource name; it holds both rows restored from the database and those started
		 * in this session.
		 */
		public Map<String, DownloadObject> downloadList = new HashMap<String, DownloadObject>();
		/**
		 * The object the broadcast receiver saves; it is set when a download starts and is not
		 * cleared on pause.
		 */
		DownloadObject currentDownloadObject;
		Context context;
		NetConnectionDownloadVideo connectionDownloadVideo = null;

		public DownloadVideoTask(Context context) {
			this.context = context;
		}

		public void PutDownloadObject(String ResouceName,
				DownloadObject downloadObject) {
			downloadList.put(ResouceName, downloadObject);
		}

		/**
		 * An existing entry is reused so that any progress already recorded on it is kept; only
		 * size and URL are refreshed from the list row.
		 */
		public void StartTask(DownloadObject downloadTask) {
			// 先根据名字读取任务,试图重这读取出之前的结果,如果获取不到,则在downloadList中新建一个对象进去
			DownloadObject tmpTask = downloadList.get(downloadTask
					.getResourceName());
			if (tmpTask == null) {
				tmpTask = new DownloadObject();
				tmpTask.setResourceName(downloadTask.getResourceName());
			}
			tmpTask.setResourceSize(downloadTask.getResourceSize());
			tmpTask.setResourceUrl(downloadTask.getResourceUrl());
			downloadList.put(downloadTask.getResourceName(), tmpTask);
			StartDownloadVideo(tmpTask);
		}

		public void PauseTask() {
			// 停止下载
			StopDownloadVideo();
		}

		public DownloadObject GetDownloadTask(String resouceName) {
			return downloadList.get(resouceName);
		}

		public DownloadObject getCurrentDownloadObject() {
			return currentDownloadObject;
		}

		private void StartDownloadVideo(final DownloadObject downloadObject) {
			// Only one connection is kept: starting a download stops the previous one, so
			// switching rows pauses the earlier video.
			currentDownloadObject = downloadObject;
			StopDownloadVideo();
			NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

				@Override
				public void onSuccess(Object object, BaseNetConnection.ResponseCode mCode) {
				}

				@Override
				public void onFailure(Object object, BaseNetConnection.ResponseCode mCode) {
					Utility.toastGolbalMsg(context, mCode.getMessage());
				}

				@Override
				public void onCanceled(Object object) {
				}
			};
			connectionDownloadVideo = new NetConnectionDownloadVideo(context,
					mCallback);
			connectionDownloadVideo.PostData(downloadObject);
		}

		private void StopDownloadVideo() {
			if (connectionDownloadVideo != null) {
				connectionDownloadVideo.StopThread();
				connectionDownloadVideo = null;
			}
		}

		public void DeleteVideo(String resourceName) {
			// The running connection is stopped only when this entry is in state 1. The entry is
			// then removed, and both the partial .mp4.tmp file and the finished .mp4 file are
			// deleted.
			DownloadObject download = GetDownloadTask(resourceName);
			if (download != null) {
				if (download.getState() == 1) {
					StopDownloadVideo();
				}
				downloadList.remove(resourceName);
			}
			File videoTmp = new File(FileUtils.getDownloadFile(context),
					resourceName + ".mp4" + ".tmp");
			if (videoTmp != null) {
				try {
					videoTmp.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			File videoFile = new File(FileUtils.getDownloadFile(context),
					resourceName + ".mp4");
			if (videoFile != null) {
				try {
					videoFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onDestroy() {
			// Called from the activity's onDestroy so no download keeps running after the screen
			// is gone.
			StopDownloadVideo();
		}
	}
}
