/*
 * A screen that only shows the activity_order_create_question layout; it sets no listeners and
 * reads no intent data.
 */
package com.veltavia.worker.activity;

import android.os.Bundle;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;

public class OrderCreateQuestionActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create_question);
	}
	
}
