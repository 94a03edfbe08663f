/*
 * Activity that routes on its Action extra: with a value of 0 it starts NewLoginActivity and
 * finishes; any other value, or no extra, leaves it open doing nothing.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class FunctionActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Zero animations here on entry and in finish on exit make the hop invisible.
        overridePendingTransition(0,0);
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("Action")){
            int action = getIntent().getIntExtra("Action",0);
            if(action ==0){//登陆
                Intent intent  =new Intent(this, NewLoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
