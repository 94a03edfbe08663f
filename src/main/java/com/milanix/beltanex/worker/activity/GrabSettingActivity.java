/*
 * Screen where a worker sets order-taking options: the hot box switch, the jump order setting
 * switch and a transport mode picked from a grid. Creation builds the process object first, then
 * binds the views, then fills them, because the adapter and every Update method read state from
 * the process. A switch tap sends a request through the process, and the switch is redrawn only
 * when the process calls back after success. The grid selection stays local until the sure button
 * sends it, and a successful transport change closes the screen through the same callback.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.TransportModel;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

public class GrabSettingActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    GrabSettingActivityProcess mProcess;

    AppBar mAppBar;

    TextView tv_accident_tip;
    View fl_carry_box;
    View carray_or_no;
    View fl_transport_set;
    GridView transport_list;
    View fl_order_set;
    View btn_order_set;
    View sure;

    /**
     * Backing list of the grid, refilled in place by UpdateTranseList so the adapter keeps the
     * same reference.
     */
    List<TransportModel> dataList = new ArrayList<TransportModel>();
    FImageLoader fImageLoader;
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it carries a tag; otherwise a fresh
            // item_transport row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(GrabSettingActivity.this).inflate(
                        R.layout.item_transport, parent, false);
            }

            TransportModel model = dataList.get(position);
            // icon
            View tempView = DeviceUtils.getHolderView(convertView, R.id.item0_icon);
            // txt
            TextView textView = (TextView) DeviceUtils.getHolderView(
                    convertView, R.id.item0_title);
            textView.setText(model.getTransportName());

            // The highlighted cell is the process's current index, so calling notifyDataSetChanged
            // after changing that index is enough to move the highlight.
            if(position == mProcess.getCurrentSelect()){
                tempView.setSelected(true);
                textView.setSelected(true);
            }else{
                tempView.setSelected(false);
                textView.setSelected(false);
            }
            // icon
			tempView = DeviceUtils.getHolderView(convertView, R.id.item0_img);
			// Guarded because the loader is only created in initData, after initView has already
			// set the adapter.
			if(fImageLoader != null){
                fImageLoader.display((ImageView) tempView, model.getIcon());
            }
            return convertView;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_setting);
        initProcess();
        initView();
        initData();
    }

    private void initProcess(){
        // The process calls these after a successful request, either to redraw the box or jump
        // switch from fresh state or to close the screen after a transport change.
        GrabSettingActivityProcess.NetChangeWorkStateCallBack callback = new GrabSettingActivityProcess.NetChangeWorkStateCallBack() {
            @Override
            public void updateBoxState() {
                UpdateBoxState();
            }

            @Override
            public void updateJumpOrderSet() {
                UpdateJumpOrderSet();
            }

            @Override
            public void finishActivity() {
                finish();
            }
        };
        mProcess = new GrabSettingActivityProcess(this);
        mProcess.setNetChangeWorkStateCallBack(callback);
    }
    private void initView() {
        mAppBar = (AppBar)findViewById(R.id.app_bar);
        mAppBar.setTitle("接单设置");
        AppBar.onHeadViewClickListener mListener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int uniqueTag, View v) {
                // Only head view tag 0 is handled, and it closes the screen.
                if(uniqueTag == 0){
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(mListener);
        tv_accident_tip = (TextView) findViewById(R.id.tv_accident_tip);

        fl_carry_box = findViewById(R.id.fl_carry_box);
        carray_or_no =  findViewById(R.id.carray_or_no);
        carray_or_no.setOnClickListener(this);

        fl_transport_set = findViewById(R.id.fl_transport_set);
        transport_list = (GridView) findViewById(R.id.transport_list);
        transport_list.setAdapter(mAdapter);
        transport_list.setOnItemClickListener(this);

        fl_order_set = findViewById(R.id.fl_order_set);
        btn_order_set = findViewById(R.id.btn_order_set);
        btn_order_set.setOnClickListener(this);

        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
    }

    /**
     * Section visibility is set first, then each control's state. UpdateSelectTransport runs after
     * UpdateTranseList because it searches the freshly filled list for the configured transport.
     */
    private void initData() {
        fImageLoader = new FImageLoader(this);
        InitShowSet();
        UpdateAccidentTip();
        UpdateBoxState();
        UpdateTranseList();
        UpdateJumpOrderSet();
        UpdateSelectTransport();
    }

    private void InitShowSet(){
        // Each section is shown only when the city price rule turns it on; the transport label and
        // grid are shown or hidden together.
        if(mProcess.isOpenCarryHotBox()){
            fl_carry_box.setVisibility(View.VISIBLE);
        }else{
            fl_carry_box.setVisibility(View.GONE);
        }
        if(mProcess.isOpenUserTransport()){
            fl_transport_set.setVisibility(View.VISIBLE);
            transport_list.setVisibility(View.VISIBLE);
        }else{
            fl_transport_set.setVisibility(View.GONE);
            transport_list.setVisibility(View.GONE);
        }
        if(mProcess.isOpenJumpTakeOrderSet()){
            fl_order_set.setVisibility(View.VISIBLE);
        }else{
            fl_order_set.setVisibility(View.GONE);
        }
    }
    private void UpdateAccidentTip(){
        String tip = mProcess.getAccidentTip();
        // The tip row is hidden when the text is null or empty.
        if(!TextUtils.isEmpty(tip)){
            tv_accident_tip.setText(tip);
            tv_accident_tip.setVisibility(View.VISIBLE);
        }else{
            tv_accident_tip.setVisibility(View.GONE);
        }
    }

    private void UpdateBoxState(){
        if(mProcess.isGetCarryHotBox()){
            carray_or_no.setSelected(true);
        }else{
            carray_or_no.setSelected(false);
        }
    }
    private void UpdateTranseList(){
        dataList.clear();
        dataList.addAll(mProcess.getTransportList());
        mAdapter.notifyDataSetChanged();
    }
    private void UpdateJumpOrderSet(){
        // The button is selected exactly when isJumpTakeOrderSet is false, the inverse of the
        // flag.
        if (mProcess.isJumpTakeOrderSet()) {
            btn_order_set.setSelected(false);
        } else {
            btn_order_set.setSelected(true);
        }
    }

    private void UpdateSelectTransport(){
        mProcess.UpdateSelectTransport(dataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A switch tap sends the opposite of the current selected state and leaves the view
        // unchanged until the request succeeds and the callback reruns UpdateBoxState or
        // UpdateJumpOrderSet. For example, a selected jump button sends false, which the process
        // turns into work state 1.
        if(v.equals(carray_or_no)){
            mProcess.changeUUBoxSwitch(carray_or_no.isSelected() ? false:true);
        }else if(v.equals(btn_order_set)){
            mProcess.changeJumpSetSwitch(btn_order_set.isSelected() ?false :true);
        }else if(v.equals(sure)){
            // With transport choice on and a non-empty list, the selected ID is sent and the
            // screen closes on success; otherwise nothing is sent and the screen closes at once.
            if(mProcess.isOpenUserTransport() && !dataList.isEmpty()){
                mProcess.changeTransport(dataList.get(mProcess.getCurrentSelect()).getTransportID());
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops image loading and, through the process, any work state request still running.
        if(fImageLoader!=null){
            fImageLoader.onDestroy();
        }
        mProcess.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the local selection changes here; nothing is sent until sure is tapped.
        mProcess.setCurrentSelect(position);
        mAdapter.notifyDataSetChanged();
    }
}
