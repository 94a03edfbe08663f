/*
 * Turns JMessage's callback login into a blocking call: startLogin waits on a latch for up to 20
 * seconds and returns the response code, or -1 if no result arrived in time.
 */
package com.alvirel.uuchat.util;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JMessageLogin
{
    String username;
    String password;
    volatile int responseCode=-1;
    volatile CountDownLatch mCountDownLatch=null;

    public JMessageLogin(String username,String password)
    {
        this.username=username;
        this.password=password;
    }

    public int startLogin()
    {
        responseCode=-1;
        // Releases any wait still pending from an earlier call before the new latch replaces it.
        CountDown();
        final CountDownLatch latch=new CountDownLatch(1);
        mCountDownLatch=latch;
        JMessageClient.login(username, password, new BasicCallback()
        {
            @Override
            public void gotResult(int responseCode, String responseDesc)
            {
                JMessageLogin.this.responseCode=responseCode;
                CountDown();
            }
        });

        Await(latch);
        return responseCode;
    }

    void Await(CountDownLatch latch)
    {
        try
        {
            latch.await(20, TimeUnit.SECONDS);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void CountDown()
    {
        if(mCountDownLatch!=null)
        {
            mCountDownLatch.countDown();
            // Cleared so a later call, or the callback after a timeout, counts each latch down at
            // most once.
            mCountDownLatch=null;
        }
    }
}
