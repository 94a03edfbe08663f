/*
 * Starts the camera or the gallery for an Activity, or for a Fragment if one is given, and records
 * a target file path for the image. The path is either supplied by the caller or built under app
 * storage with a timestamp name. On API 23 and above, the camera launch waits for PermissionUtils
 * to report that the CAMERA permission was granted. That result must be forwarded through
 * onRequestPermissionsResult. A gallery result is copied into photoPath from onActivityResult. The
 * request codes and the path survive recreation through onSaveInstanceState and onCreate.
 * Subclasses supply cropping.
 */
package com.alvirel.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SelectPhotoUtils
{
	protected PermissionUtils permissionUtils;
	
	protected Activity activity;
	protected Fragment fragment;
	/**
	 * RequestCode0 is the camera request code and RequestCode1 is the gallery code. A value of 0
	 * means unset, and onActivityResult does nothing while RequestCode1 is 0.
	 */
	private int RequestCode0=0;
	private int RequestCode1=0;
	protected String photoPath="";
	/**
	 * Holds the outcome of the last gallery copy. Camera output is not tracked here, because the
	 * camera writes straight to photoPath.
	 */
	private boolean isSave=false;
	private boolean openFront;//打开前置还是后置摄像头

	public SelectPhotoUtils(Activity activity)
	{
		this(activity,null);
	}
	
	public SelectPhotoUtils(Activity activity,Fragment fragment)
	{
		this.activity=activity;
		this.fragment=fragment;
	}
	
	public void TakePhoto(int RequestCode,int PermissionCode)
	{
		TakePhoto(RequestCode,PermissionCode,"");
	}
	
	//打开照相功能，RequestCode调用Takephoto的请求码，PermissionCode调用权限确认回调的请求码
	public void TakePhoto(int RequestCode,int PermissionCode,String photoPath)
	{
		if(TextUtils.isEmpty(photoPath))
		{
			if(!isInitSavePath())
			{
				return;
			}
		}
		else
		{
			this.photoPath=photoPath;
		}
		RequestCode0=RequestCode;
		if(Build.VERSION.SDK_INT>=23)
		{
			// PermissionUtils and its callback are created once. The callback reads RequestCode0
			// when it fires, so it uses the code from the most recent TakePhoto call.
			if(permissionUtils==null)
			{
				permissionUtils=new PermissionUtils(activity);
				PermissionUtils.onPermissionCallback onPermissionCallback=new PermissionUtils.onPermissionCallback()
				{
					@Override
					public void onCallback(boolean success)
					{
						if(success)
						{
							SelectPhoto(RequestCode0);
						}
					}
				};
				permissionUtils.setOnPermissionCallback(onPermissionCallback);	
			}
			
			permissionUtils.CheckPermission(PermissionCode,new String[]{Manifest.permission.CAMERA},fragment);
		}
		else
		{
			SelectPhoto(RequestCode0);
		}
	}
	
	
	private void SelectPhoto(int RequestCode)
	{
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri mImageCaptureUri=null;
		
		// On API 24 and above, a content URI is built through FileProvider with the authority
		// package name plus ".fileprovider". If it throws, the URI stays null and the user sees a
		// toast instead.
		if(Build.VERSION.SDK_INT>=24)
		{
			try
			{
				String authorities=activity.getPackageName()+".fileprovider";
				mImageCaptureUri=FileProvider.getUriForFile(activity,authorities,new File(photoPath));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			mImageCaptureUri=Uri.fromFile(new File(photoPath));
		}
		
		if(mImageCaptureUri==null)
		{
			FUtils.Toast(activity,"无法保存图片路径，请确认开启相关权限");
		}
		else
		{
			putFrontIntent(intent);
			
			// EXTRA_OUTPUT makes the camera app write the full image to photoPath.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
			intent.putExtra("return-data",true);
			
			try
			{
				if(fragment!=null)
				{
					fragment.startActivityForResult(intent,RequestCode);
				}
				else
				{
					activity.startActivityForResult(intent,RequestCode);	
				}
				// Fires as soon as the launch call returns without an exception, not when a photo
				// has been taken.
				if(openSuccessCallBack!=null)
				{
					openSuccessCallBack.onOpenSuccess();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				FUtils.Toast(activity, "打开相机失败");
			}
		}
	}
	
	//选择打开前置摄像头
	public void setOpenFront(boolean type)
	{
		openFront=type;
	}
	
	private void putFrontIntent(Intent intent)
	{
		if(!openFront)
		{
			intent.putExtra("android.intent.extras.CAMERA_FACING",0);//0 代表后置摄像头，1代表前置摄像头
		}
		else
		{
			// The flag is reset so that the front-camera request applies to the next capture only.
			openFront=false;
			intent.putExtra("android.intent.extras.CAMERA_FACING",getCameraFacing());//0 代表后置摄像头，1代表前置摄像头
		}
	}
	
	//获取开启前置方向，固定摄像头返回默认值，如果只有一个摄像头，返回后置，如果有两个摄像头，说明有前后置，返回前置
	private int getCameraFacing()
	{
		try
		{
			if(Build.VERSION.SDK_INT>=21)
			{
				CameraManager mCameraManager;
				String[] ids=null;
				try
				{
					mCameraManager=(CameraManager)activity.getSystemService(Context.CAMERA_SERVICE);
					ids=mCameraManager.getCameraIdList();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// More than one camera id is taken to mean a front camera exists, giving 1. Any
				// other case falls through to 0.
				if(ids!=null&&ids.length>1)
				{
					return 1;
				}
			}
			else
			{
				int cameraCount=Camera.getNumberOfCameras();
				
				if(cameraCount>1)
				{
					return 1;
				}
			}
		}
		catch(Throwable e)
		{}

		return 0;
	}
	
	public void OpenGallery(int RequestCode)
	{
		OpenGallery(RequestCode,"");
	}

	public void OpenGallery(int RequestCode,String photoPath)
	{
		// The request code is stored before the path check, so it is kept even when no save path
		// can be found.
		RequestCode1=RequestCode;
	
		if(TextUtils.isEmpty(photoPath))
		{
			if(!isInitSavePath())
			{
				return;
			}
		}
		else
		{
			this.photoPath=photoPath;	
		}
		
		Intent photoPickerIntent=new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		
		try
		{
			if(fragment!=null)
			{
				fragment.startActivityForResult(photoPickerIntent,RequestCode);
			}
			else
			{
				activity.startActivityForResult(photoPickerIntent,RequestCode);	
			}
		}
		catch(Exception e)
		{
			FUtils.Toast(activity,"无法打开相册");
		}
	}

	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		if(RequestCode1!=0)
		{
			if(requestCode==RequestCode1&&resultCode==Activity.RESULT_OK)
			{	
				isSave=SaveSelectPicture(data);
			}
			else
			{
				// A cancelled result or any other request code, including camera results, resets
				// isSave to false.
				isSave=false;
			}
		}
		else
		{
			Log.e("Finals","No Process");	
		}
	}
	
	//当权限返回带上选择结果返回值
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) 
	{
		if(permissionUtils!=null)
		{
			permissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}
	
	
	private boolean SaveSelectPicture(Intent data)
	{
		boolean isSave=false;
		if(data==null)
		{
			FUtils.Toast(activity,"获取图片失败-1");
		}
		else
		{
			Uri mUri=data.getData();
			if(mUri==null)
			{
				FUtils.Toast(activity,"获取图片失败-2");
			}
			else
			{
				InputStream inputStream=null;
				FileOutputStream fileOutputStream=null;
				
				ContentResolver mContentResolver=activity.getContentResolver();
				
				try
				{
					inputStream=mContentResolver.openInputStream(mUri);
					fileOutputStream=new FileOutputStream(new File(photoPath));
					
					// Copies the picked content to photoPath in 40 KB chunks.
					byte[] buffer=new byte[40*1024];
					
					int len=0;
					while((len=inputStream.read(buffer))!=-1)
					{
						fileOutputStream.write(buffer,0,len);
					}
					
					// 只有两个流都成功关闭才算保存成功
					inputStream.close();
					// Each stream is nulled after a successful close so the finally block does not
					// close it again. If a close throws, isSave stays false and the finally block
					// closes whatever is still open.
					inputStream=null;
					fileOutputStream.close();
					fileOutputStream=null;
					
					isSave=true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(inputStream!=null)
					{
						try
						{
							inputStream.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(fileOutputStream!=null)
					{
						try
						{
							fileOutputStream.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}	
					}
				}
				
				if(!isSave)
				{
					FUtils.Toast(activity,"保存图片失败-3");
				}
			}
		}
		
		return isSave;
	}

	public abstract void StartCropImage(int resquestCode,int max_width,int max_height);

	public String getPhotoPath()
	{
		return photoPath;
	}

	public boolean isSave()
	{
		return isSave;
	}
	
	private boolean isInitSavePath()
	{
		// A new photoPath is built only when the caller gave none. It stays empty if no root
		// directory is found.
		File rootPath=getPhotoPath(activity);
		if(rootPath==null)
		{
			FUtils.Toast(activity,"无法获取保存路径");
			return false;
		}
		else
		{
			String filename=getPhotoName();
			photoPath=new File(rootPath,filename).getAbsolutePath();	
			return true;
		}
	}
	
	/**
	 * Tries the app's external Downloads directory first, and only when storage is mounted. The
	 * directory is created with a single-level mkdir if absent and rejected if it is not writable.
	 * Next comes the internal files directory, then the system data directory if the result is
	 * null or missing.
	 */
	public static File getPhotoPath(Context mContext)
	{
		File rootPath=null;
		String state=Environment.getExternalStorageState();
	
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			try
			{
				rootPath=mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				
				if(rootPath!=null)
				{
					if (!rootPath.exists())
					{
						boolean success = rootPath.mkdir();
						if(!success)
						{
							rootPath=null;
						}
					}
					if(rootPath!=null)
					{
						if(!rootPath.canWrite())
						{
							rootPath=null;
						}
					}
				}
			}
			catch(Exception e)
			{
				rootPath=null;
			}
		}
		
		if(rootPath==null)
		{
			try
			{
				rootPath=mContext.getFilesDir();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(rootPath==null||!rootPath.exists())
		{
			rootPath=Environment.getDataDirectory();	
		}
		return rootPath;
	}
	
	private String getPhotoName()
	{
		String filename="tmp.jpg";
		
		try
		{
			// Names have one-second resolution, a 14-digit timestamp plus ".jpg", so two requests
			// in the same second get the same file name.
			SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
			filename=mSimpleDateFormat.format(new Date())+".jpg";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return filename;
	}
	
	public void onSaveInstanceState(Bundle outState) 
	{
		if(outState!=null)
		{
			outState.putString("select_photo_path",photoPath);
			outState.putInt("select_requestcode0",RequestCode0);
			outState.putInt("select_requestcode1",RequestCode1);
		}
	}
	
	//必须先调用Oncreat方法，后面所有select的请求码也必须和之前保持一致，一般为Activity的常量
	public void onCreate(Bundle savedInstanceState)
	{
		if(savedInstanceState!=null)
		{
			// Missing keys restore as an empty path and a request code of 0, which is the unset
			// state.
			photoPath=savedInstanceState.getString("select_photo_path","");
			RequestCode0=savedInstanceState.getInt("select_requestcode0",0);
			RequestCode1=savedInstanceState.getInt("select_requestcode1",0);
		}
	}
	
	public static boolean CanRestoreInstance(Bundle savedInstanceState)
	{
		// True only when a non-empty path was saved, meaning a selection was in progress.
		if(savedInstanceState!=null&&savedInstanceState.containsKey("select_photo_path"))
		{
			String key=savedInstanceState.getString("select_photo_path","");
			if(!TextUtils.isEmpty(key))
			{
				return true;
			}
		}
		return false;
	}
	
	public interface OpenSuccessCallBack
	{
		void onOpenSuccess();
	}
	/**
	 * Optional listener notified after the camera intent launches.
	 */
	OpenSuccessCallBack openSuccessCallBack=null;
	
	public void setOpenSuccessCallBack(OpenSuccessCallBack openSuccessCallBack)
	{
		this.openSuccessCallBack=openSuccessCallBack;
	}
}
