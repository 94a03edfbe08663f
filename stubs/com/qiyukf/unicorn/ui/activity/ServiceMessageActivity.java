// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: the SDK's own screen for openServiceActivity, hosting the session fragment.
package com.qiyukf.unicorn.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class ServiceMessageActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String[] s = getIntent().getStringArrayExtra("source");
        ConsultSource source = s == null ? null : new ConsultSource(s[0], s[1], s[2]);
        ServiceMessageFragment fragment = Unicorn.newServiceFragment(title, source, null);
        if (fragment == null) {
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
