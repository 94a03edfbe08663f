/*
 * Lets one thread at a time wait on a one-count latch, with a timeout. Each await releases any
 * thread still waiting and then installs its own fresh latch. The latch field is shared and
 * guarded by this object's monitor. The waiter returns early when a later await or onDestroy
 * counts its latch down.
 */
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
		CountDownLatch latch;
		synchronized(this)
		{
			StopWait();
			mCountDownLatch=new CountDownLatch(1);
			latch=mCountDownLatch;
		}
		
		try
		{
			if(latch!=null)
			{
				// Returns true if another caller counted the latch down before the timeout, and
				// false if the wait timed out.
				isUnPause=latch.await(timeout,unit);
			}
		}
		catch(Exception e)
		{
			if(e instanceof InterruptedException)
			{
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			synchronized(this)
			{
				// Clear the field only if it still holds this call's latch, so a newer waiter's
				// latch is not dropped.
				if(mCountDownLatch==latch)
				{
					mCountDownLatch=null;
				}
			}
		}
		
		return isUnPause;
	}
	
	private synchronized void StopWait()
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
