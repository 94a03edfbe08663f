/*
 * Shows a two-step screen: a time and address panel built from ContractTimeView and
 * ContractAddrsView, and a result panel, swapped by changeStep. onCreate inflates the layout, and
 * initView then looks up and wires the views. The activity itself handles clicks for five of them
 * in onClick. The app bar's back action closes the screen, and onDestroy passes teardown on to the
 * time view.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.view.ContractAddrsView;
import com.milanix.beltanex.worker.view.ContractTimeView;

import finals.AppBar;

public class ContractInfosActivity extends BaseActivity implements View.OnClickListener {

    AppBar app_bar;

    View contract_info_ll;

    View contract_time_ll;

    ContractTimeView contract_time_view;

    TextView contract_time_info;

    ContractAddrsView contract_addr_view;

    View contract_submit;

    View contract_result_ll;

    TextView contract_result_time;

    View contract_result_addr;

    TextView contract_addr_detail;

    View contract_back_home;

    View contract_cancle;

    View icon_contract_addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because each findViewById there searches it and
        // a null result would fail on the first listener call.
        setContentView(R.layout.activity_contract);
        initView();
        initData();
    }


    private void initView() {
        app_bar = (AppBar) findViewById(R.id.app_bar);
        app_bar.setTitle("");
        // Only direction 0 finishes the activity; any other direction value is ignored.
        app_bar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int direction, View v) {
                if (direction == 0) {
                    finish();
                }
            }
        });
        contract_time_ll = findViewById(R.id.contract_time_ll);

        contract_info_ll = findViewById(R.id.contract_info_ll);
        contract_info_ll.setOnClickListener(this);


        contract_time_view = (ContractTimeView) findViewById(R.id.contract_time_view);
        contract_time_info = (TextView) findViewById(R.id.contract_time_info);
        contract_addr_view = (ContractAddrsView) findViewById(R.id.contract_addr_view);

        contract_addr_view.setOnAddrClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        contract_addr_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        contract_submit = findViewById(R.id.contract_submit);

        contract_submit.setOnClickListener(this);

        contract_result_ll = findViewById(R.id.contract_result_ll);

        contract_result_time = (TextView) findViewById(R.id.contract_result_time);

        contract_result_addr = findViewById(R.id.contract_result_addr);

        contract_result_addr.setOnClickListener(this);

        icon_contract_addr = findViewById(R.id.icon_contract_addr);
        // The address icon starts out removed from the layout, taking no space.
        icon_contract_addr.setVisibility(View.GONE);

        contract_addr_detail = (TextView) findViewById(R.id.contract_addr_detail);

        contract_back_home = findViewById(R.id.contract_back_home);

        contract_back_home.setOnClickListener(this);

        contract_cancle = findViewById(R.id.contract_cancle);

        contract_cancle.setOnClickListener(this);

    }

    /**
     * Step 0 shows the time panel; every other value, not only 1, shows the result panel, and each
     * call leaves exactly one of the two visible.
     */
    private void changeStep(int step) {
        if (step == 0) {
            contract_time_ll.setVisibility(View.VISIBLE);
            contract_result_ll.setVisibility(View.GONE);
        } else {
            contract_time_ll.setVisibility(View.GONE);
            contract_result_ll.setVisibility(View.VISIBLE);

        }
    }

    private void initData() {

    }

    private void updateContractTime() {

        contract_time_view.updateTimeView();

    }

    /**
     * Clicks are told apart by view identity through equals, so only the five views registered in
     * initView are matched and any other view falls through with no effect.
     */
    @Override
    public void onClick(View v) {


        if (v.equals(contract_info_ll)) {

        } else if (v.equals(contract_submit)) {


        } else if (v.equals(contract_cancle)) {


        } else if (v.equals(contract_back_home)) {

        } else if (v.equals(contract_result_addr)) {


        }

    }

    /**
     * The null check covers a destroy that comes before initView has found the time view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (contract_time_view != null) {
            contract_time_view.onDestroy();
        }
    }
}
