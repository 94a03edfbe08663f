/*
 * Adds no members; everything comes from Umeng's WXCallbackActivity.
 */
package com.milanix.beltanex.worker.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
