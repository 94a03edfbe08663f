/*
 * Receives SMS broadcasts and passes the text of each message to a callback. Registration adds two
 * receive actions at priority 1000. The isRegister flag makes repeated register or unregister
 * calls no-ops. On receipt, each PDU in the "pdus" extra is decoded and the bodies are joined into
 * one string. The static getCode pulls a four-character code out of a text.
 */
package com.alvirel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

public class NewMessageClass extends BroadcastReceiver
{
	//接收到短信后发送广播的过滤Action
	public static final String FILTER="android.provider.Telephony.SMS_RECEIVED";
	//OPPO广播的Action
	public static final String OPPO_FILTER="android.provider.OppoSpeechAssist.SMS_RECEIVED";
	Context context;
	IntentFilter mFilter;
	boolean isRegister=false;
	
	onMessageReceive messageReceive;
	
	
	public NewMessageClass(Context mContext,onMessageReceive messageReceive)
	{
		context=mContext;
		this.messageReceive=messageReceive;
	}
	
	//注册广播
	public void RegisterReceiver()
	{
		if(!isRegister)
		{
			mFilter=new IntentFilter();
			mFilter.addAction(FILTER);
			mFilter.addAction(OPPO_FILTER);
			mFilter.setPriority(1000);
			// Only broadcasters that hold the BROADCAST_SMS permission can deliver to this
			// receiver.
			context.registerReceiver(this,mFilter,"android.permission.BROADCAST_SMS",null);
			isRegister=true;
		}
	}
	//注销广播
	public void UnRegisterReceiver()
	{
		if(isRegister)
		{
			context.unregisterReceiver(this);
			isRegister=false;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(context==null||intent==null)
		{
			Log.e("NewMessageClass","Context 或者 Intent 为NULL");
		}
		else
		{
			
				Bundle mBundle=intent.getExtras();
				
				if(mBundle==null)
				{
					Log.e("NewMessageClass","mBundle 为 NULL");
				}
				else
				{
					Object[] smsObj=null;
					
					if(mBundle.containsKey("pdus"))
					{
						try
						{
							smsObj=(Object[])mBundle.get("pdus");
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						String format="";
						
						// The "format" extra is read only on API 23 and above, the same check that
						// selects the two-argument createFromPdu.
						if(Build.VERSION.SDK_INT>=23)
						{
							if(mBundle.containsKey("format"))
							{
								format=mBundle.getString("format");
							}
						}
						
						Log.i("NewMessageClass","来短信了");
						
						// A long message arrives as several PDUs, and their bodies are appended in
						// array order. A PDU that fails to decode is skipped.
						StringBuffer mBuffer=new StringBuffer();
						
						if(smsObj!=null)
						{
							for(int i=0;i<smsObj.length;i++)
							{
								SmsMessage message=null;
								try
								{
									if(Build.VERSION.SDK_INT>=23&&!TextUtils.isEmpty(format))
									{
										message=SmsMessage.createFromPdu((byte[])smsObj[i],format);
									}
									else
									{
										message=SmsMessage.createFromPdu((byte[])smsObj[i]);
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
								if(message!=null)
								{
									try
									{
										mBuffer.append(message.getDisplayMessageBody());
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}
						else
						{
							Log.e("NewMessageClass","smsObj 为NULL");
						}
						
						
						// The callback still runs when the PDU array is null or nothing decodes,
						// and then it receives an empty string.
						if(messageReceive!=null)
						{
							messageReceive.ReceiveMessage(mBuffer.toString());
						}
					}
					else
					{
						Log.e("NewMessageClass","没有PDUS");
					}
				}
		}
	}
	
	public interface onMessageReceive
	{
		void ReceiveMessage(String msg);
	}
	
	//获取验证码
	public static String getCode(String textString,String content)
	{
		String code = "";
		content = TextUtils.isEmpty(content)?"":content;
	
		// An empty content string matches any non-empty text, since every string contains "".
		if (!TextUtils.isEmpty(textString)&&textString.contains(content))
		{
			String split = "";
	
			// The ASCII colon is checked before the full-width one, so a text with both splits on
			// the ASCII colon.
			if (textString.contains(":"))
			{
				split = ":";
			}
			else if(textString.contains("："))
			{
				split = "：";
			}
	
			if (!TextUtils.isEmpty(split))
			{
				// Only the segment after the first separator is used. For "code:123456" the parts
				// are "code" and "123456", so the result is "1234". For "code:12" the segment is
				// shorter than four characters, so the result is "".
				String[] tmpStrings = textString.split(split);
	
				if (tmpStrings != null && tmpStrings.length > 1)
				{
					String resultsString = tmpStrings[1];
	
					if (resultsString.length() >= 4)
					{
						code = resultsString.substring(0, 4);
					}
				}
			}
		}
		return code;
	}	
}
