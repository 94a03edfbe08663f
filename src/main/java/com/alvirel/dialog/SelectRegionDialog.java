/*
 * Lets the user drill down through address levels loaded from the server, in a bottom, full-width
 * dialog. ChooseAddressView holds the path chosen so far, SelectAddressListView lists the options
 * of the current level, and QueryAddress fetches each level through NetConQueryAddress. Picking an
 * item appends it to the path and queries its children; tapping an entry on the path reloads that
 * entry's level. When a query returns no children, the path is complete, so it goes to the
 * SelectAddrCallBack and the dialog closes.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.AddressDBUtils.AddressBean;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.NetConQueryAddress;
import com.milanix.beltanex.worker.view.ChooseAddressView;
import com.milanix.beltanex.worker.view.SelectAddressListView;

import java.util.List;

public class SelectRegionDialog extends BaseDialog implements View.OnClickListener {

	ChooseAddressView choose_view;
	SelectAddressListView list_view;
	NetConQueryAddress mQueryAddress;
	SelectAddrCallBack mAddrCallBack;
	

	public SelectRegionDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_select_region);
		InitWindow();
		InitView();
	}

	private void InitWindow() {
		Window mWindow = getWindow();
		ViewGroup.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		mWindow.setGravity(Gravity.BOTTOM);
	}
	
	View close_view;
	private void InitView() {
		close_view = findViewById(R.id.close_view);
		close_view.setOnClickListener(this);
		
		
		ChooseAddressView.onChooseAddrClick addrClick =new ChooseAddressView.onChooseAddrClick() {
			
			@Override
			public void onClick(AddressBean chooseBean) {
				// Tapping a path entry reloads the level it belongs to by querying type 2 with its
				// parent as keyword. isNext false means no tip view is added afterwards.
				QueryAddress(2,
						chooseBean.getParent() + "",
						chooseBean.isDirectly(), false);
			}
		};
		choose_view = (ChooseAddressView) findViewById(R.id.choose_view);
		choose_view.setAddrClick(addrClick);
		SelectAddressListView.OnItemSelectListener onItemSelectListener = new SelectAddressListView.OnItemSelectListener() {
			
			@Override
			public void onItemSelect(AddressBean bean) {
				onChooseAddr(bean);
			}
		};
		list_view = (SelectAddressListView) findViewById(R.id.list_view);
		list_view.setOnItemSelectListener(onItemSelectListener );
	}
	/**
	 * 更新默认地址列表
	 */
	public void UpdateAddrList(List<AddressBean> beanList) {
		// With a saved path, the last entry's type and parent reload the level it sits in, and the
		// whole path is shown. With null or an empty list, a type 0 query with an empty keyword
		// starts from the top level.
		if(beanList!=null&&beanList.size()>0){
			AddressBean bean =beanList.get(beanList.size()-1);
			QueryAddress(bean.getType(),
					bean.getParent() + "",
					bean.isDirectly(), false);
			choose_view.UpdateData(beanList);
		}else{
			QueryAddress(0, "", false, true);
		}
		
	}

	/**
	 * 选择了地址
	 */
	private void onChooseAddr(AddressBean bean) {
		// The bean is added to the path before its children are queried (type 3, keyed by its
		// code). So if no children come back, getAddrList already includes it.
		choose_view.UpdateData(bean);
		QueryAddress(3, bean.getCode() + "", bean.isDirectly(),
				true);
	}
	
	/**
	 * 动态获取服务器地址库
	 */
	public void QueryAddress(int Type, String keyWord, boolean isDirectly,
			final boolean isNext) {
		// Any earlier request is stopped and dropped first. Both callbacks compare against
		// mQueryAddress, so replies from a request that has since been replaced are ignored.
		StopThread();
		NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object mBaseNetConnection,
					BaseNetConnection.ResponseCode mCode) {
				if (mBaseNetConnection == mQueryAddress) {
					Utility.toastGolbalMsg(mContext, mCode.getMessage());
				}
			}

			@Override
			public void onSuccess(Object mBaseNetConnection,
					BaseNetConnection.ResponseCode responseCode) {
				if (mBaseNetConnection == mQueryAddress) {
					// Children found: they become the new list. None found: the last choice ends
					// the path, so the tip view is removed and the path is reported.
					if (mQueryAddress.getBeanList().size() > 0) {
						list_view.UpdateData(mQueryAddress.getBeanList());
						if (isNext) {
							choose_view.addTipView();
						}
					} else {
						choose_view.removeTipView();
						if (mAddrCallBack != null) {
							mAddrCallBack
									.onChooseSuccess(choose_view.getAddrList());
						}
						dismiss();
					}
				}
			}

			@Override
			public void onCanceled(Object mBaseNetConnection) {

			}
		};
		mQueryAddress = new NetConQueryAddress(mContext, mCallBack);
		mQueryAddress.PostData(Type, keyWord, isDirectly);
	}

	private void StopThread() {
		if (mQueryAddress != null) {
			mQueryAddress.StopThread();
			mQueryAddress = null;
		}
	}

	public void setAddrCallBack(SelectAddrCallBack addrCallBack){
		this.mAddrCallBack = addrCallBack;
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(close_view)){
			dismiss();
		}
	}
	
	public interface SelectAddrCallBack{
		void onChooseSuccess(List<AddressBean> beanList);
	}
}
