/*
 * Loads image lists from the device media store on a background thread and hands them to a
 * listener on the main thread. A caller picks one request with getReccent, updateAlbum or
 * getAlbum, which stores the listener, sets Type and starts the thread. run then calls the
 * matching query method and posts its list through a main-looper Handler whose message code equals
 * Type, so ProcessMessage routes it to the listener stored for that request. The shared cursor
 * field is closed and nulled by close after each query and by onDestroy.
 */
package com.photoselector.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumThread extends Thread{
	
	OnLocalRecentListener reccentListener;
	
	OnLocalAlbumListener localAlbumListener;
	
	OnLocalRecentListener albumListener;
	
	String name;
	
	/**
	 * Request kind read by run and reused as the message code: 0 recent photos, 1 album list, 2
	 * photos of the bucket in name.
	 */
	int Type=0;
	private ContentResolver resolver;
	/**
	 * Cursor of the query in progress, shared by the query methods so close and onDestroy can
	 * release it.
	 */
	Cursor cursor=null;
	
	private Handler handler;
	
	public AlbumThread(Context context) {
		resolver = context.getContentResolver();
		
		// Bound to the main looper so listener callbacks run on the UI thread, not on this worker.
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ProcessMessage(msg);
			}
			
		};
	}
	
	/**
	 * Casts msg.obj back to the list type that run stored for the same code; if the matching
	 * listener is null the result is dropped.
	 */
	private void ProcessMessage(Message msg){
		switch (msg.what) {
		case 0:
			if(reccentListener!=null){
				reccentListener.onPhotoLoaded((List<PhotoModel>)msg.obj);
			}
			break;
		case 1:
			if(localAlbumListener!=null){
				localAlbumListener.onAlbumLoaded((List<AlbumModel>)msg.obj);
			}
			break;
		case 2:
			if(albumListener!=null){
				albumListener.onPhotoLoaded((List<PhotoModel>)msg.obj);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void run() {
		super.run();
		if(Type==0){
			List<PhotoModel> photolist=getReccentData();
			Message msg=new Message();
			msg.what=Type;
			msg.obj=photolist;
			handler.sendMessage(msg);
		}else if(Type==1){
			List<AlbumModel> albumlist=updateAlbumData();
			Message msg=new Message();
			msg.what=Type;
			msg.obj=albumlist;
			handler.sendMessage(msg);
		}else if(Type==2){
			List<PhotoModel> photoList=getAlbumData(name);
			Message msg=new Message();
			msg.what=Type;
			msg.obj=photoList;
			handler.sendMessage(msg);
		}
	}
	
	public void getReccent(OnLocalRecentListener listener){
		reccentListener=listener;
		Type=0;
		// Thread.start may be called only once per instance, so a second request on the same
		// object throws IllegalThreadStateException.
		this.start();
	}
	
	public static interface  OnLocalRecentListener{
		public void onPhotoLoaded(List<PhotoModel> photos);
	}
	
	public List<PhotoModel> getReccentData(){
		// An empty name makes getAlbumData query every image with no bucket filter.
		return getAlbumData("");
	}
	
	/**
	 * Builds a first entry for all recent photos, then one entry per bucket in the order buckets
	 * are first met while walking the cursor from its last row backward. Only images of at least
	 * 10240 bytes count: an 8000-byte image adds to no album, while a 20000-byte one adds 1 to
	 * both the recent entry and its bucket.
	 */
	private List<AlbumModel> updateAlbumData() {
		List<AlbumModel> albumList=new ArrayList<AlbumModel>();
		Map<String, AlbumModel> albumMap=new HashMap<String,AlbumModel>();
		String IMAGE_PROJECTION[] = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE};

		try {
		    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//Uri of the provider
		            IMAGE_PROJECTION, //The columns to return for each row
		            null, //Either null,或是具体的查询条件
		            null, //或是查询条件占位符
		            null);//排序方法
		    if (cursor!=null) {
		    	cursor.moveToLast();
		    	// The recent entry starts at count 0 with the last row's path as its cover; the
		    	// loop raises its count for each qualifying image.
		    	AlbumModel re = new AlbumModel("最近照片", 0,cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) ,true);
                albumList.add(re);
		    	do {
		    		if(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))>=1024*10){
			            re.increaseCount();
		    			String bucketname = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				            if(albumMap.keySet().contains(bucketname)){
				            	albumMap.get(bucketname).increaseCount();
				            }else{
				            	// A new bucket starts at count 1 and uses the current row, the
				            	// first qualifying one met for it, as its cover.
				            	AlbumModel album = new AlbumModel(bucketname, 1,cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				                albumMap.put(bucketname, album);
				                albumList.add(album);
				            }
		    		}
		           
				        
			        } while (cursor.moveToPrevious());
			        
			   }
		    cursor.close();
		    cursor = null;
		         

		}catch (Exception e) {
		    e.printStackTrace();
		}finally{
			// Runs after both success and an exception, so the cursor is released even when the
			// query throws.
			close();
		}
		return albumList;
	}
	
	public static interface OnLocalAlbumListener{
		public void onAlbumLoaded(List<AlbumModel> albums);
	}
	
	public void updateAlbum( OnLocalAlbumListener localAlbumListener){
		this.localAlbumListener=localAlbumListener;
		Type=1;
		this.start();
	}

	/**
	 * Returns paths of images of at least 10240 bytes, either all of them or those whose bucket
	 * display name equals name. Rows are sorted by DATE_ADDED ascending and read backward, so the
	 * newest image comes first.
	 */
	private List<PhotoModel> getAlbumData(String name) {
		List<PhotoModel> photoList=new ArrayList<PhotoModel>();
		String[] IMAGE_PROJECTION1 = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.SIZE};
		String[] IMAGE_PROJECTION2 = {
                 MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                 MediaStore.Images.Media.DATA,
                 MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.SIZE};
		try {
			if(TextUtils.isEmpty(name)){
				cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//Uri of the provider
			            IMAGE_PROJECTION1, //The columns to return for each row
			            null, //Either null,或是具体的查询条件
			            null, //或是查询条件占位符
			            MediaStore.Images.Media.DATE_ADDED);//排序方法
			}else{
				cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//Uri of the provider
						IMAGE_PROJECTION2, //The columns to return for each row
				        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", //Either null,或是具体的查询条件
				        new String[]{ name }, //或是查询条件占位符
				        MediaStore.Images.Media.DATE_ADDED);//排序方法
			}
			
			if (cursor != null){
				cursor.moveToLast();
				do {
					// At least 10240 bytes here, the same limit updateAlbumData counts with, so
					// album counts and listed contents agree.
					if(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))>=1024*10){
						PhotoModel photoModel=new PhotoModel();
                        photoModel.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        photoList.add(photoModel);
					}
                }while(cursor.moveToPrevious());
			}
	         close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return photoList;
	}
	
	public void getAlbum(String name,OnLocalRecentListener listener){
		this.name=name;
		albumListener=listener;
		Type=2;
		this.start();
	}
	
	/**
	 * Nulling the field makes a repeat call do nothing, as when the finally block follows the
	 * explicit close in getAlbumData.
	 */
	private void  close(){
    	if(cursor!=null){
    		cursor.close();
    		cursor=null;
    	}
    }

	/**
	 * Closes any cursor still open; it does not stop the thread or clear the listeners.
	 */
	public void onDestroy() {
		close();
	}
}
