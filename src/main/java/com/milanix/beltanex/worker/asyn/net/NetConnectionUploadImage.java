/*
 * Uploads one image file as a multipart post whose only form field is an encrypted "Data" string,
 * then may run an order operation inside the same background task. PostData stores the upload
 * type, order code and file path, and builds the encrypted field. doInBackground picks or
 * compresses the file, adds it to mFiles and runs the base upload. ParseData keeps the returned
 * FileUrl, and onProgressUpdate turns progress pairs into dialog text. The setters for reason,
 * dress check type, operate request, order model and service type must be called before PostData
 * or doInBackground read those values, and StopThread also stops any chained order request.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.text.TextUtils;

import com.alvirel.common.QQCrypterAll;
import com.alvirel.net.NetConnectionThread;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.BaseNetConnection.NameValue;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.milanix.beltanex.lib.util.BitmapUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetConnectionUploadImage extends NetConnectionThread {

	/**
	 * Chooses the message prefix that PostData builds. Values 1 to 10 each have a branch; any
	 * other value leaves param empty, so PostData reports an encrypt error instead of posting.
	 */
	int uploadType;
	String OrderCode;
	/**
	 * Holds the result of the upload itself. It is kept apart because doInBackground may replace
	 * mCode with the chained order result, and onProgressUpdate still needs the upload outcome for
	 * its text.
	 */
	BaseNetConnection.ResponseCode uploadResultCode;
	String mImageFile;

	/**
	 * Stays empty unless the response JSON has a FileUrl key.
	 */
	String FileUrl = "";
	private OperateReq mOperateReq;
	private OrderModel mOrderModel;
	NetConnectionOperateOrder connectionOperateOrder;
	NetConnectionSchoolOperateOrder connectionSchoolOperateOrder;
	private double rewards;
	/**
	 * Defaults to 2, the only value that lets a failed type 5 upload still chain the order when
	 * getIsCancelPicture returns 1.
	 */
	private int ServiceType = 2;
	private String reason;

	private int dressCheckType;

	public NetConnectionUploadImage(Context mContext, FRequestCallBack mCallback) {
		super(mContext, true, false, "正在上传图片，请稍候...", mCallback);
	}

	public void PostData(int uploadType, String OrderCode, String mImageFile) {
		this.uploadType = uploadType;
		this.OrderCode = OrderCode;
		this.mImageFile = mImageFile;

		String param = "";
		String UserID = "";
		BaseUserInfoConfig userInfoConfig = mApplication.getBaseUserInfoConfig();
		if (userInfoConfig != null) {
			UserID = userInfoConfig.getUserId();
		}
		try {
			// Types 5, 6 and 8 append the order code and fixed trailing fields, 9 appends reason,
			// and 10 appends 2 and dressCheckType. setReason or setDressCheckType must therefore
			// come before this call; a reason that was never set is concatenated as the text null.
			if (uploadType == 1) {
				param = QQCrypterAll.encrypt("5001,APP_KEY_PLACEHOLDER," + UserID,
						"ENCRYPT_KEY_PLACEHOLDER");
			} else if (uploadType == 2) {
				param = QQCrypterAll.encrypt("5002,APP_KEY_PLACEHOLDER," + UserID,
						"ENCRYPT_KEY_PLACEHOLDER");
			} else if (uploadType == 3) {
				param = QQCrypterAll.encrypt("5003,APP_KEY_PLACEHOLDER," + UserID,
						"ENCRYPT_KEY_PLACEHOLDER");
			} else if (uploadType == 4) {
				param = QQCrypterAll.encrypt("5004,APP_KEY_PLACEHOLDER," + UserID,
						"ENCRYPT_KEY_PLACEHOLDER");
			} else if (uploadType == 5) {
				param = QQCrypterAll.encrypt("5005,APP_KEY_PLACEHOLDER," + UserID +
						",1," + OrderCode + ",2,1","ENCRYPT_KEY_PLACEHOLDER");
			} else if (uploadType == 6) {
				param = QQCrypterAll.encrypt("5011,APP_KEY_PLACEHOLDER," + UserID +
						",1,2," + OrderCode + ",","ENCRYPT_KEY_PLACEHOLDER");
			}else if (uploadType == 7) {
				param = QQCrypterAll.encrypt("5014,APP_KEY_PLACEHOLDER," + UserID,
						"ENCRYPT_KEY_PLACEHOLDER");
			}else if (uploadType == 8) {
				param = QQCrypterAll.encrypt("5005,APP_KEY_PLACEHOLDER," + UserID +
						",1," + OrderCode + ",2,3","ENCRYPT_KEY_PLACEHOLDER");
			} else if (uploadType == 9) {
				param = QQCrypterAll.encrypt("5026,APP_KEY_PLACEHOLDER," + UserID+","+reason,
						"ENCRYPT_KEY_PLACEHOLDER");
			}else if (uploadType == 10) {
				param = QQCrypterAll.encrypt("5028,APP_KEY_PLACEHOLDER," + UserID +",2,"+dressCheckType,
						"ENCRYPT_KEY_PLACEHOLDER");
			}
		} catch (Exception e) {
			e.printStackTrace();
			param = "";
		}

		if (!TextUtils.isEmpty(param)) {
			List<NameValue> params = new ArrayList<BaseNetConnection.NameValue>();
			params.add(new NameValue("Data", param));
			// The list starts empty because the real file is only chosen, and possibly compressed,
			// later in doInBackground on the worker thread.
			mFiles = new ArrayList<File>();
			super.PostData(mApplication.getBaseSystemConfig().getUploadUrl(), 0, params, 0, mFiles);
		} else {
			if (mCallback != null) {
				mCallback.onFailure(this, BaseNetConnection.ResponseCode.getEncryptError());
			}
		}
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... params) {
		File mFile = null;
		ResponseCode mCode = null;
		// A percent from 1 to 99 compresses the image to a thumbnail path first; 0, 100 or any
		// other value uploads mImageFile unchanged. For example, 60 compresses and 100 sends the
		// original.
		int compressPercent = mApplication.getBaseSystemConfig().getPicCompressPercent();
		if (compressPercent >= 1 && compressPercent < 100) {
			String filePath = new BitmapUtil().getThumbUploadPath(mContext, mImageFile, compressPercent);
			// An empty path means compression failed, so the task returns before any network call.
			if (TextUtils.isEmpty(filePath)) {
				mCode = ResponseCode.UnKnownError();
				mCode.setMessage("压缩图片失败，请重试");
				return mCode;
			}
			mFile = new File(filePath);
		} else {
			mFile = new File(mImageFile);
		}
		if (mFile != null && mFile.exists()) {
			mFiles.add(mFile);
			mCode = super.doInBackground(params);

			// After cancellation the raw upload code is returned, with no dialog update and no
			// chained order.
			if (!isCancelled()) {
				uploadResultCode = mCode;
				// The pair (100, 2) tells onProgressUpdate to show the final success or failure
				// text, which it builds from uploadResultCode.
				publishProgress(100, 2);
				// The order operation is chained only for type 5 with a request and an order set
				// and a request state of 2. It runs when the upload succeeded, or when it failed
				// but getIsCancelPicture is 1 and ServiceType is 2. Its result then replaces
				// mCode, so the caller sees the order outcome rather than the upload outcome.
				if (uploadType == 5 && mOperateReq != null && mOrderModel != null && mOperateReq.state == 2) {
					boolean canDoGet = false;
					if (IsResultSuccess(mCode)) {
						canDoGet = true;
					} else {
						if (mApplication.getBaseSystemConfig().getIsCancelPicture() == 1) {
							if (ServiceType == 2) {
								canDoGet = true;
							}
						}

					}
					if (canDoGet) {
						mCode = StartOperateOrder();
					}
				}
			}
		} else {
			mCode = ResponseCode.UnKnownError();
			mCode.setMessage("图片不存在，请重试");
		}
		return mCode;
	}

	@Override
	protected ResponseCode ParseData(ResponseCode mCode) throws Exception {
		JSONObject jo = mCode.getJsonObject();
		// Reads FileUrl before handing off to the base parse.
		if (jo.has("FileUrl")) {
			FileUrl = jo.optString("FileUrl");
		}
		return super.ParseData(mCode);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mBaseProgressDialog != null) {
			mBaseProgressDialog.setShowText(true);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[1] is a phase. Phase 0 means the upload is in progress with values[0] as a
		// percent, so (45, 0) shows 45%. Phase 2 means finished. Any other phase only reaches the
		// base handler.
		if (values.length >= 2) {
			if (values[1] == 0) {
				if (mBaseProgressDialog != null) {
					mBaseProgressDialog.UpdateText("图片已经上传" + values[0] + "%，请稍候...");
				}
			} else if (values[1] == 2) {
				if (IsResultSuccess(uploadResultCode)) {
					if (mBaseProgressDialog != null) {
						mBaseProgressDialog.UpdateText("上传图片完成");
					}
				} else {
					if (uploadResultCode != null && mBaseProgressDialog != null) {
						mBaseProgressDialog.UpdateText("上传图片失败：" + uploadResultCode.getMessage());
					}
				}
			}
		}
		super.onProgressUpdate(values);
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public int getUploadType() {
		return uploadType;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOperateReq(OperateReq mOperateReq) {
		this.mOperateReq = mOperateReq;
	}

	public OperateReq getOperateReq() {
		return mOperateReq;
	}

	public void setOrderModel(OrderModel mOrderModel) {
		this.mOrderModel = mOrderModel;
	}

	public OrderModel getOrderModel() {
		return mOrderModel;
	}

	/**
	 * Requires mOrderModel and mOperateReq to be set. It runs synchronously on the calling thread,
	 * which is the upload's background thread when called from doInBackground.
	 */
	public ResponseCode StartOperateOrder() {
		ResponseCode mCode = null;
		// A school order type of 2 uses the school request and anything else uses the normal one.
		// Each connection is created with no callback and kept in a field so StopOperateOrder can
		// stop it. rewards is updated only on the normal path.
		if (Utility.getSchoolOrderType(mOrderModel.getServiceType(), mOrderModel.getSendType()) == 2) {
			connectionSchoolOperateOrder = new NetConnectionSchoolOperateOrder(this.mContext, null);
			mCode = connectionSchoolOperateOrder.PostDataSyn(mOperateReq);
		} else {
			NetConnectionOperateOrder operateOrder = new NetConnectionOperateOrder(this.mContext, null);
			connectionOperateOrder = operateOrder;
			mCode = operateOrder.PostDataSyn(mOperateReq, mOrderModel);
			rewards = operateOrder.getRewards();
		}
		return mCode;
	}

	private void StopOperateOrder() {
		if (connectionOperateOrder != null) {
			connectionOperateOrder.StopThread();
			connectionOperateOrder = null;
		}
		if (connectionSchoolOperateOrder != null) {
			connectionSchoolOperateOrder.StopThread();
			connectionSchoolOperateOrder = null;
		}
	}

	public double getRewards() {
		return rewards;
	}

	/**
	 * Requires setOperateReq to have been called first.
	 */
	public int getState() {
		return mOperateReq.state;
	}

	public void setServiceType(int type) {
		this.ServiceType = type;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDressCheckType(int type){
		this.dressCheckType = type;
	}

	public int getDressCheckType(){
		return dressCheckType;
	}

	@Override
	public void StopThread() {
		// Stops the chained order request before the upload thread itself, so neither keeps
		// running.
		StopOperateOrder();
		super.StopThread();
	}
}
