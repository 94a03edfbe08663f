/*
 * Binds a list of filter groups, each a collapsible header over a child view of address entries;
 * taps on the children go to the listener passed in. Only one group stays open: onClick closes the
 * group recorded in lastOpenPosition before toggling the tapped one. When a new list arrives,
 * setSelectId marks the addresses whose ids appear in a '$'-separated string held statically by
 * MainVoiceActivity and stores a per-group count shown in the title. resetList clears every
 * selection and count.
 */
package com.milanix.beltanex.worker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.bean.FiltrateBean;
import com.milanix.beltanex.worker.view.FiltrateChildView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名：OrderFiltrateAdapter
 * @描述：筛选列表父Adapter
 * @备注：需要传递一个onClickListener给子布局
 */
public class OrderFiltrateAdapter extends BaseAdapter implements View.OnClickListener {
    Activity mContext;
    BaseApplication mApplication;
    ListView mListView;
    List<FiltrateBean> mList;
    FiltrateChildView.OnMyClickListener onMyClickListener;
    int type;

    /**
     * The context must be an Activity; type 1 selects the take-order id string in setSelectId, any
     * other value the receive-order one.
     */
    public OrderFiltrateAdapter(Context c, ListView list, FiltrateChildView.OnMyClickListener listener,int type) {
        mContext = (Activity) c;
        mApplication = Utility.getBaseApplication(mContext);
        mListView = list;
        mList = new ArrayList<>();
        onMyClickListener = listener;
        this.type = type;
    }

    public void setBeanList(List<FiltrateBean> filtrateBeans) {
        mList = filtrateBeans;
        // The old open index refers to the previous list, so it is dropped.
        lastOpenPosition = -1;
        setSelectId();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it carries a tag; otherwise a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order_filtrate, null);
        }
        InitView(convertView, mList.get(position), position);
        return convertView;
    }

    private void InitView(View convertView, FiltrateBean filtrateBean, int position) {
        // 子布局
        FiltrateChildView childAdapter = (FiltrateChildView) DeviceUtils.getHolderView(convertView,
                R.id.view_item_child);
        childAdapter.setOnMyClickListener(onMyClickListener);
        if (filtrateBean.getGroupAddressList() != null && filtrateBean.getGroupAddressList().size() > 0) {
            // The group position is passed along so child clicks can identify their group.
            childAdapter.AddViews(filtrateBean.getGroupAddressList(), position);
        }
        // 布局的标题
        TextView tv_title = (TextView) DeviceUtils.getHolderView(convertView, R.id.tv_item_text);
        // A nonzero count is appended to the name. Example: a group with 2 selected addresses
        // shows its name followed by "(2)".
        if (filtrateBean.getSelectNum() != 0) {
            tv_title.setText(filtrateBean.getGroupName() + "(" + filtrateBean.getSelectNum() + ")");
        } else {
            tv_title.setText(filtrateBean.getGroupName());
        }
        // 下拉图标
        View view_icon = DeviceUtils.getHolderView(convertView, R.id.view_item_icon);
        // 显示
        if (filtrateBean.isSelect()) {
            childAdapter.setVisibility(View.VISIBLE);
            view_icon.setBackgroundResource(R.drawable.icon_filtrate_open);
        } else {
            childAdapter.setVisibility(View.GONE);
            view_icon.setBackgroundResource(R.drawable.icon_filtrate_close);
        }
        // 父按钮点击事件
        View view_item_click = DeviceUtils.getHolderView(convertView, R.id.view_item_click);
        view_item_click.setOnClickListener(this);
        setTag(view_item_click, position, OPEN_OR_CLOSE_LIST);
    }

    void setTag(View view, int positioin, int type) {
        // Values go in as Integer, so the Map<String, Integer> cast and unboxing in onClick work.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Position", positioin);
        map.put("Type", type);
        view.setTag(map);
    }

    public final int OPEN_OR_CLOSE_LIST = 0x1;

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        Map<String, Integer> map = (Map<String, Integer>) v.getTag();
        if (map != null) {
            int type = map.get("Type");
            int position = map.get("Position");
            if (0 <= position && position < mList.size()) {
                FiltrateBean temp = mList.get(position);
                if (type == OPEN_OR_CLOSE_LIST) {
                    // Example: group 2 open, tap group 5, so group 2 closes, group 5 opens and 5
                    // is recorded. Tapping 5 again only toggles it closed, since the recorded
                    // index equals the tapped one.
                    if(lastOpenPosition != -1 && lastOpenPosition != position){
                        mList.get(lastOpenPosition).setSelect(false);
                    }
                    temp.setSelect(!temp.isSelect());
                    lastOpenPosition = position;
                    notifyDataSetChanged();
                }
            }
        }
    }

    private int lastOpenPosition = -1;

    public List<FiltrateBean> getList() {
        return mList;
    }

    /**
     * 重置接单、抢单筛选状态
     */
    public void resetList() {
        // Null groups and null address entries are skipped; the open index and the stored id
        // strings are left as they are.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) != null) {
                mList.get(i).setSelect(false);
                mList.get(i).setSelectNum(0);
                if (mList.get(i).getGroupAddressList() != null) {
                    List<FiltrateBean.GroupAddressListBean> beanList = mList.get(i).getGroupAddressList();
                    for (int j = 0; j < beanList.size(); j++) {
                        if (beanList.get(j) != null) {
                            beanList.get(j).setSelect(false);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据id匹配选中状态和选中的数量
     */
    private void setSelectId(){
        String selectId;
        if(type == 1){
            selectId = MainVoiceActivity.TakeFiltrateId;
        }else{
            selectId = MainVoiceActivity.ReceiveFiltrateId;
        }
        // An empty or null id string leaves all flags and counts unchanged.
        if(!TextUtils.isEmpty(selectId)){
            // The '$' must be escaped because split takes a regex, where a bare $ is the end
            // anchor. Example: "12$15" yields "12" and "15".
            String[] ids = selectId.split("\\$");
            for(int i = 0; i < mList.size(); i++){//父区域遍历
                if (mList.get(i) != null && mList.get(i).getGroupAddressList() != null) {
                    int selectNum = 0;//区域里选中的数量
                    List<FiltrateBean.GroupAddressListBean> beanList = mList.get(i).getGroupAddressList();
                    for (int j = 0; j < beanList.size(); j++) {//子区域遍历
                        if (beanList.get(j) != null) {
                            for(int k = 0; k < ids.length; k++){//存储的id进行匹配
                                // Ids are compared as strings. Each matching id adds one, so
                                // "12$12" gives address 12 a count of 2.
                                if(TextUtils.equals(ids[k], beanList.get(j).getAddressId() + "")){
                                    beanList.get(j).setSelect(true);
                                    selectNum++;
                                }
                            }
                        }
                    }
                    // Groups with a null address list are not written, so they keep their previous
                    // count.
                    mList.get(i).setSelectNum(selectNum);
                }
            }
        }
    }
}
