package com.alvirel.common;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FCountDownLatch
{
	protected CountDownLatch mCountDownLatch=null;
	
	/*
	* 方法描述：计时等待直到时间到达停止等待
	*/
	public boolean await(long timeout, TimeUnit unit)
	{
		boolean isUnPause=false;
		StopWait();
		
		try
		{
			mCountDownLatch=new CountDownLatch(1);
			
			if(mCountDownLatch!=null)
			{
				isUnPause=mCountDownLatch.await(timeout,unit);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mCountDownLatch=null;
		}
		
		return isUnPause;
	}
	
	private void StopWait()
	{
		if(mCountDownLatch!=null)
		{
			try
			{
				mCountDownLatch.countDown();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			mCountDownLatch=null;
		}
	}
	
	public void onDestroy()
	{
		StopWait();
	}
}
