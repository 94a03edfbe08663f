/*
 * Adds no members; every behavior comes from FinalsWXPayEntryActivity.
 */
package com.milanix.beltanex.worker.wxapi;

import com.alvirel.util.FinalsWXPayEntryActivity;

public class WXPayEntryActivity extends FinalsWXPayEntryActivity {


}
