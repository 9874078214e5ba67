/*
 * Shows the details of one data package passed in as a serialized extra and lets the user order
 * it. The order button opens a confirmation dialog. Confirming builds a request from the package
 * and the first stored user and sends it through HttpCommonRequest, with this activity as the
 * callback. The callbacks close that dialog and show a success, failure or error alert. Only a
 * success sets the flag that goes back as the "isBusiness" result extra when the activity finishes
 * through the back arrow or the back key.
 */
package com.torbelor.android.ui.FlowUpOrder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.GprsUseProduct_Request;
import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.Query.ErrorCode;
import com.torbelor.android.customview.SXAlertGPRSDialog;
import com.torbelor.android.db.user.User;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowUpOrder.orderClass.OpinionOrderClass;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.List;

/**
 * 流量追踪详情
 */
public class FlowUpOrderActivity extends BaseActivity implements View.OnClickListener,CommonRequest {
	private TextView tv_title_name,tv_name, tv_intro,tv_description,tv_introduce;
	private ImageView back;
	Button bt_handler;
	private Intent intent;
	/**
	 * The package shown and ordered. It is read once from the "bean" extra in onCreate and every
	 * later step uses it, so the activity needs that extra.
	 */
	private GprsUseProduct_Response flowUpBean;
	private String password;
	private boolean isOrder;
	/**
	 * Becomes true only in RequestResult, so the caller learns from the result whether an order
	 * went through.
	 */
	private boolean canBack;
	private SXAlertGPRSDialog.Builder sxBuilder;
	/**
	 * Confirmation dialog built in showGPRSDialog. The request callbacks dismiss it, which relies
	 * on the request having been started from that dialog.
	 */
	private Dialog mdialog;
	private DialogInterface.OnClickListener negativeButtonListener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowup_message);
		MyApplication.getInstance().addActivity(this);
		intent=this.getIntent();
		flowUpBean=(GprsUseProduct_Response) intent.getSerializableExtra("bean");
		isOrder=intent.getBooleanExtra("isOrder", false);
		initView();
		setListeners();	
		// Shared by all result alerts: their button only removes the alert and leaves this
		// activity open.
		negativeButtonListener=new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.removeSXAlertDialog();
			}
		};
	}


	/**
	 * Sends the order for the package with operation type "0". With no stored user it instead
	 * shows the login hint and opens LoginActivity, sending nothing.
	 */
	private void requestBusiness(){
		GprsUseProduct_Request bean = new GprsUseProduct_Request();
		bean.setGprsBusinessType(flowUpBean.getGprsBusinessType());
		bean.setGprsProdId(flowUpBean.getGprsProdId());
		bean.setOperType("0");
			List<User> list = userProcess.select();
			if(list == null){
				Utils.showTextToast(this, getString(R.string.login_check));
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else if(list.size()==0){
				Utils.showTextToast(this, getString(R.string.login_check));
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else{
				String phone =list.get(0).getPhone()+"";
				bean.setServiceNum(phone);
				bean.setServicePsw(password);
				String json = JsonUtils.beanToJson(bean);
				// The body is wrapped with interface code "10011" and the phone number, and page 0
				// is passed back to the callbacks below.
				String requestJson = HttpUtils.getJson(this, "10011", json,phone);
				HttpCommonRequest.requset(this ,requestJson, 0, this, false);
				}
	}


	private void initView() {
		back=(ImageView) findViewById(R.id.back);
		tv_title_name=(TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("数据流量套餐");
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_intro=(TextView) findViewById(R.id.tv_intro);
		tv_description=(TextView)findViewById(R.id.tv_description);
		tv_introduce=(TextView) findViewById(R.id.tv_introduce);
		bt_handler=(Button) findViewById(R.id.bt_handler);
		// Each line is a string resource prefix followed by a package field; the price line adds
		// "元" and the billing period text from Utils.getTime.
		tv_name.setText(getString(R.string.flow_up1)+flowUpBean.getGprsProdName());
		tv_intro.setText(getString(R.string.flow_up3)+flowUpBean.getGprsIntroduction());
		tv_description.setText(getString(R.string.flow_up4)+flowUpBean.getGprsFluxDis());
		tv_introduce.setText(getString(R.string.flow_up8)+flowUpBean.getGprsBaseFee()+"元"+Utils.getTime(flowUpBean.getBillingType()));
	}


	private void setListeners() {
		back.setOnClickListener(this);
		bt_handler.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			callBackFinish();
			break;
		case R.id.bt_handler:
			showGPRSDialog();
			break;

		}
	}

	private void showGPRSDialog(){
		sxBuilder=new SXAlertGPRSDialog.Builder(this);
		// The positive button only closes the dialog; the negative button is the one that sends
		// the order.
		sxBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mdialog.dismiss();

			}
		});
		sxBuilder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestBusiness();
			}
		});
		// A non-empty order message from the package is shown as is. An empty one is replaced by
		// the text built from the package type, which is null for type ids other than "1" to "4".
		if(!(flowUpBean.getGprsOrderMsg().equals(""))){
			mdialog=sxBuilder.create(flowUpBean.getGprsOrderMsg());
		}else{
			mdialog=sxBuilder.create(OpinionOrderClass.getOrderClass(flowUpBean));
		}
		// Not cancelable, so it closes only through its buttons or a request callback.
		mdialog.setCancelable(false);
		mdialog.show();
	}

	/**
	 * 键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sends the result and finishes before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBackFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 系统back键效果
	 */
	public void callBackFinish() {
		Intent intent1 = new Intent();
		intent1.putExtra("isBusiness", canBack);
		// Result code 100 carries canBack, which stays false unless an order succeeded.
		setResult(100, intent1);
		finish();
	}


	@Override
	public void RequestStart(int page) {
		Utils.showProgressDialog(this, "正在提交中...", false, 2);
	}


	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		// Closes the confirmation dialog before the success alert; the response JSON is not read.
		mdialog.dismiss();
		canBack=true;
		Utils.showSXAlertShareDialog(this, OpinionOrderClass.getSuccessMsg(flowUpBean), "知道了", negativeButtonListener,true);

	}


	@Override
	public void RequestFinish(int page) {
		
	}


	@Override
	public void RequestFaild(int page) {
		mdialog.dismiss();
		Utils.showSXAlertShareDialog(this, getString(R.string.order_fails), "知道了", negativeButtonListener, true);
	}


	@Override
	public void RequestTotalCount(int page, String total) {
		
	}


	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		mdialog.dismiss();
		ErrorCode.handlerErrorCode(FlowUpOrderActivity.this, errorMsg, errorInfo,negativeButtonListener);
	}


	@Override
	protected void onDestroy() {
		// Removes any progress dialog still showing and drops this activity from the application
		// list it joined in onCreate.
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}


}
