/*
 * Shows payment methods built from a comma-separated code string and keeps at most one enabled
 * method selected. UpdateView parses and filters the codes, updateContent turns each into a
 * PayTypeBean with its icon and texts, and initSelectedPayType preselects the first enabled one.
 * Taps go through changeSelectedPayType, and getSelectedPayType reports the chosen code or -1. The
 * inner adapter renders mList directly, so every change to the beans is followed by
 * notifyDataSetChanged.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class PayTypeListView extends ListView {
    /**
     * Codes accepted in the string passed to UpdateView; any other number is dropped.
     */
    public static final int BALANCE_PAY = 0;
    public static final int ALI_PAY = 1;
    public static final int WX_PAY = 2;

    PayTypeAdapter mAdapter;
    private Context mContext;
    private List<PayTypeBean> mList;
    private PayTypeBean mSelectedBean;

    public PayTypeListView(Context context) {
        this(context, null);
    }

    public PayTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        mList = new ArrayList<PayTypeBean>();
        mAdapter = new PayTypeAdapter();
        setAdapter(mAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mList directly because the adapter's rows map one to one
                // onto it.
                changeSelectedPayType(mList.get(position));
            }
        });
    }

    private class PayTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it carries a tag; otherwise a new item_pay_list row
            // is inflated without a parent.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_list, null);
            }
            PayTypeBean bean = mList.get(position);
            InitPayView(convertView, bean, position);
            return convertView;
        }

        private void InitPayView(View convertView, PayTypeBean bean, final int position) {
            if (bean != null) {
                ImageView pay_img_icon = (ImageView) DeviceUtils.getHolderView(convertView, R.id.pay_img_icon);
                pay_img_icon.setImageResource(bean.Icon);

                TextView pay_title_tv = (TextView) DeviceUtils.getHolderView(convertView, R.id.pay_title_tv);
                pay_title_tv.setText(bean.Title);
                pay_title_tv.setEnabled(bean.IsEnable);

                TextView pay_subtitle_tv = (TextView) DeviceUtils.getHolderView(convertView, R.id.pay_subtitle_tv);
                pay_subtitle_tv.setText(bean.SubTitle);
                pay_subtitle_tv.setEnabled(bean.IsEnable);

                View pay_img_circle = DeviceUtils.getHolderView(convertView, R.id.pay_img_circle);
                // The circle's selected state marks the chosen row, while the two texts follow
                // IsEnable.
                pay_img_circle.setSelected(bean.IsSelected);
            }

        }
    }

    private void changeSelectedPayType(PayTypeBean bean) {
        // Taps on disabled methods are ignored. Matching is by PayType, and because UpdateView
        // drops duplicate codes, only the tapped bean ends up selected.
        if (bean.IsEnable) {
            for (PayTypeBean payTypeBean : mList) {
                if (payTypeBean.PayType == bean.PayType) {
                    payTypeBean.IsSelected = true;
                } else {
                    payTypeBean.IsSelected = false;
                }
            }
            onPayTypeSelect(bean);
        }
    }

    public void UpdateView(String payTypeStr) {
        // A null or empty string falls back to codes 1 and 2.
        if (TextUtils.isEmpty(payTypeStr)) {
            payTypeStr = "1,2";
        }
        try {
            ArrayList<Integer> PayTypeList = new ArrayList<>();
            String[] paytypes = payTypeStr.split(",");
            for (int i = 0; i < paytypes.length; i++) {
                // A non-numeric entry, including one with spaces, makes parseInt throw; the catch
                // then keeps the previous list, because updateContent is never reached. For
                // example, "2,0,2,5" yields [2, 0]: 5 is unknown and the second 2 is a duplicate.
                int currentPay = Integer.parseInt(paytypes[i]);
                switch (currentPay) {
                    case BALANCE_PAY:
                    case ALI_PAY:
                    case WX_PAY:
                        if (!PayTypeList.contains(currentPay)) {
                            PayTypeList.add(currentPay);
                        }
                        break;
                }
            }
            updateContent(PayTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateContent(ArrayList<Integer> PayTypeList) {
        // Every bean is rebuilt, so earlier selection state is lost; new beans start enabled.
        mList.clear();
        for (int i = 0; i < PayTypeList.size(); i++) {
            int currentPay = PayTypeList.get(i);
            PayTypeBean bean = new PayTypeBean();
            bean.PayType = currentPay;
            switch (currentPay) {
                case BALANCE_PAY:
                    bean.Icon = R.drawable.fgb_pay_balance_icon;
                    bean.Title = "账户支付";
                    bean.SubTitle = "使用账户余额支付";
                    break;
                case ALI_PAY:
                    bean.Icon = R.drawable.icon_alipay;
                    bean.Title = "支付宝支付";
                    bean.SubTitle = "推荐有支付宝账户的用户使用";
                    break;
                case WX_PAY:
                    bean.Icon = R.drawable.icon_wechat;
                    bean.Title = "微信支付";
                    bean.SubTitle = "推荐安装微信5.0及以上版本的使用";
                    break;
            }
            mList.add(bean);
        }
        initSelectedPayType();
    }

    private void initSelectedPayType(){
        // Picks the first enabled bean; with an empty list nothing is selected and
        // getSelectedPayType returns -1.
        mSelectedBean = null;
        for (int i = 0; i < mList.size(); i++) {
            PayTypeBean bean = mList.get(i);
            if (bean.IsEnable){
                bean.IsSelected = true;
                onPayTypeSelect(bean);
                break;
            }
        }
        // Runs even when nothing was selected, so the rebuilt rows are drawn.
        mAdapter.notifyDataSetChanged();
    }


    private void onPayTypeSelect(PayTypeBean bean) {
        mSelectedBean = bean;
        if (bean != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    public int getSelectedPayType(){
         return mSelectedBean!=null? mSelectedBean.PayType :-1;
    }
    /**
     * Row model: IsSelected is set by the list itself, and IsEnable gates both selection and the
     * enabled state of the texts.
     */
    public static class PayTypeBean {
        public int Icon;
        public String Title = "";
        public String SubTitle = "";
        public int PayType;
        public double NeedPayMoney;
        public boolean IsEnable = true;
        public boolean IsSelected;
    }
}
