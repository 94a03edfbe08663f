/*
 * Shows two actions for the online exam step, and both build their intents with FWebUtils. One
 * opens a web page whose link is read from system config; the other starts an action intent with
 * the code "4010".
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.worker.R;

/**
 * 在线答题
 */
public class FragmentOnLineExam extends BaseFragment implements
        View.OnClickListener {

    TextView trainning;
    TextView tv_start_online_exam;


    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_online_exam, container, false);
    }

    @Override
    protected void InitView() {
        super.InitView();
        trainning = (TextView) rootView.findViewById(R.id.trainning);
        trainning.setOnClickListener(this);

        tv_start_online_exam = (TextView) rootView.findViewById(R.id.tv_start_online_exam);
        tv_start_online_exam.setOnClickListener(this);
    }

    /**
     * The screen shows no changing data, so there is nothing to refresh here.
     */
    @Override
    public void refreshInfo() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trainning:
                // The link is read each time the button is clicked, not when the view is built.
                String uuClassUrl = mApp.getBaseSystemConfig().getUUClassRoomLink();
                Intent UUClassIntent = FWebUtils.getWebIntent(mActivity,mApp,
                        "UU课堂",uuClassUrl, null);
                mActivity.startActivity(UUClassIntent);
                break;
            case R.id.tv_start_online_exam:
                // The action code is passed as a string. This intent is started through the
                // fragment, while the training page is started through the activity.
                Intent actionIntent = FWebUtils.getActionIntent(mActivity,mApp,
                        "在线问答","4010",null);
                startActivity(actionIntent);
                break;
            default:
                break;
        }
    }

}
