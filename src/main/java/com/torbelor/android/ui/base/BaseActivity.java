/*
 * Shared base for the app's activities: each onCreate installs the crash handler, loads the first
 * stored user into application-wide state when none is set, opens the message store and subscribes
 * the activity to three event buses. Most getters and setters forward to the MyApplication
 * singleton, so every subclass reads and writes the same user, constants and flow values. onResume
 * registers a home-key receiver that onPause removes again, and onDestroy drops the event
 * subscriptions. The TiaoLogin handler turns a flag string into either a login call, when no user
 * is loaded, or the matching Main action, with a network check on most branches.
 */
package com.torbelor.android.ui.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.torbelor.android.db.message.MessageProcess;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpService;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.IHttpService;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.broadcastReceiver.HomeKeyEventBroadCastReceiver;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest.Getparam_Request;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest.ServiceConstantRequest;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantResponse.ServiceConstantResponse;
import com.torbelor.android.ui.event.TiaoLogin;
import com.torbelor.android.ui.floatwindow.serviceAIDL;
import com.torbelor.android.ui.main.Main;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 基类
 */
public class BaseActivity extends Activity
{
	/**
	 * Filled in by each onCreate from MyApplication.getInstance(); being static, it is shared by
	 * all activities and stays null until the first activity is created.
	 */
	public static MyApplication myApplication = null;

	/**
	 * Each activity gets its own HttpService unless a subclass replaces it through setHttpService.
	 */
	public IHttpService httpService = new HttpService();
	
	public Intent intent;
	public UserProcess userProcess;
	public MessageProcess mp;

	
	/**
	 * Set only when onServiceConnected fires for connection; this class never calls bindService,
	 * so it stays null until a bind that uses connection succeeds.
	 */
	public serviceAIDL aidl = null ;

    /**
     * 监听HOME键的Receiver
     */
	private static HomeKeyEventBroadCastReceiver mHomeKeyReceiver = null;

	public ServiceConnection connection = new ServiceConnection(){
		public void onServiceDisconnected(ComponentName name){
		}

		public void onServiceConnected(ComponentName name,IBinder service){
			aidl = serviceAIDL.Stub.asInterface(service);
		}
	};

    /**
     * Creates a fresh receiver on every call and listens for ACTION_CLOSE_SYSTEM_DIALOGS, which
     * the system sends when it closes system dialogs, for instance on a home-key press; the static
     * field keeps only the most recently registered receiver.
     */
    private static void registerHomeKeyReceiver(Context context){
    	mHomeKeyReceiver = new HomeKeyEventBroadCastReceiver();
    	final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    	context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * The field is never cleared here, so onPause catches the IllegalArgumentException the
     * platform throws when that receiver is not registered with this context.
     */
    private static void unregisterHomeKeyReceiver(Context context){
    	if(null != mHomeKeyReceiver) context.unregisterReceiver(mHomeKeyReceiver);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Utils.fromWelcome = "y";
		
		myApplication = MyApplication.getInstance();

		UnCeHandler catchExcep = new UnCeHandler();
		catchExcep.init(getApplicationContext());// 注册异常捕捉
		
		// Runs before any subclass code after super.onCreate, so getUser_2() already reflects the
		// stored user there.
		checkUserState();
		messageDb();
		
		// Unregistering before registering means a repeated onCreate on the same instance does not
		// leave a double subscription.
		EventCache.eventGeneral.unregister(this);
		EventCache.eventHttpRes.unregister(this);
		EventCache.eventGeneral.register(this);
		EventCache.eventHttpRes.register(this);

		EventCache.eventProgress.unregister(this);
		EventCache.eventProgress.register(this);
	}

	/**
	 * 查询DB 用户信息
	 */
	public void checkUserState(){
		if (userProcess == null){
			userProcess = new UserProcess(this);
		}
		// Only the first row returned by select() is used; a null or empty list leaves the user
		// unset, and a user found here is also uploaded through getUserLog, so that upload happens
		// whenever an activity is created while no user is in memory.
		if (getUser_2() == null){
			List<User> tempList = userProcess.select();
			if (tempList != null && tempList.size() > 0){
				User tempUser = tempList.get(0);
				setUser(tempUser);
				getUserLog(tempUser);
			}
		}
	}
	
	/**
	 * 启动DB消息服务
	 */
	public void messageDb(){
		if (mp == null){
			mp = new MessageProcess(this);
		}
	}

	/**
	 * The intent field is reused, so any extras a subclass put on it earlier are also sent to
	 * DesktopActivity.
	 */
	public void onKeyBack(){
		if (intent == null){
			intent = new Intent();
		}
		intent.setClass(this, DesktopActivity.class);
		this.startActivity(intent);
	}

	public boolean getNetWork(Context mContext){
		return Utils.CheckNetworkState(mContext);
	}

	public void setUser(User user){
		myApplication.setUser(user);
	}

	public User getUser_2() {
		return myApplication.getUser_2();
	}

	public boolean getCheckState(){
		return myApplication.isCheckState();
	}

	public void setCheckState(boolean checkState){
		myApplication.setCheckState(checkState);
	}

	public void setServiceConstantResponse(ServiceConstantResponse constant){
		myApplication.setConstant(constant);
	}

	public ServiceConstantResponse getServiceConstantResponse(){
		return myApplication.getConstant();
	}

	public String getFlowIsShow(){
		return myApplication.getFlowIsShow();
	}

	public void setFlowIsShow(String flowIsShow) {
		myApplication.setFlowIsShow(flowIsShow);
	}

	public List<String> getRecPlansIds(){
		return myApplication.getRecPlansIds();
	}
	
	public void setRecPlansIds(List<String> recPlansIds){
		myApplication.setRecPlansIds(recPlansIds);
	}
	
	/**
	 * Backed by the static MyApplication.state, so the value is shared across the whole process
	 * rather than per activity.
	 */
	public static int getState(){
		return MyApplication.state;
	}

	public static void setState(int state){
		MyApplication.state = state;
	}

	public IHttpService getHttpService() {
		return httpService;
	}

	public void setHttpService(IHttpService httpService) {
		this.httpService = httpService;
	}
	
	
	public String getFlowText()
	{
		return myApplication.getFlowText();
	}
	
	public void setFlowText(String flowText)
	{
		myApplication.setFlowText(flowText);
	}
	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}	

	@Override
	protected void onResume(){
		Utils.timeStop(this);
		
		// Starts analytics session tracking; onPause makes the matching call.
		MobclickAgent.onResume(this);
		registerHomeKeyReceiver(this);
		super.onResume();
	}	

	@Override
	protected void onPause(){
		MobclickAgent.onPause(this);
		
		try
		{
			unregisterHomeKeyReceiver(this);
		}
		catch (IllegalArgumentException e)
		{
		}
		super.onPause();
	}	


	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		Utils.timeStop(this);

		EventCache.eventGeneral.unregister(this);
		EventCache.eventHttpRes.unregister(this);
		EventCache.eventProgress.unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按数量和名称请求服务端参数
	 */
	public void getServiceConstant(String flag,String type){
		// flag goes into the count field and type into the name field; the bean itself is passed
		// on to getGeneralMsg alongside the JSON, whereas the no-argument overload passes this in
		// that position.
		Getparam_Request constant = new Getparam_Request();
		constant.setCount(flag);
		constant.setName(type);
		String requestJson = JsonUtils.beanToJson(constant);

		// HttpUtils.getJson wraps the body with the request code and the caller's phone; with no
		// user loaded the phone argument is an empty string.
		requestJson = HttpUtils.getJson(this, "10019", requestJson, (getUser_2() == null ? "" :getUser_2().getPhone()+""));
		httpService.getGeneralMsg(this, requestJson, constant);
	}

	public void getServiceConstant(){
		//获取设置信息
		ServiceConstantRequest srcr = new ServiceConstantRequest();
		srcr.setParamType("1");
		String json = JsonUtils.beanToJson(srcr);
		json = HttpUtils.getJson(this, "10020", json, (getUser_2() == null ? "" :getUser_2().getPhone()+""));
		httpService.getGeneralMsg(this, this, json);
	}
	
	/**
	 * @fuc 用户信息上传
	 */
	public void getUserLog(User user){
		if(user != null){
			httpService.upUserLogin(BaseActivity.this, user);
		}
	}

	/**
	 * Empty defaults that subclasses override for the events they care about; they also give this
	 * class an onEvent method for each bus it registers on.
	 */
	public void onEvent(String... msg){
	}
	
	public void onEvent(HttpServiceRes event){
	}
	
	public void onEvent(Market_Adapter.ViewHolder event){
	}
	
	/**
	 * A new Main helper is built for each event and the flag is compared with equals, so a null
	 * flag throws and an unknown flag does nothing. Most branches check for a user first, but redP
	 * checks the network first and ll_refresh never checks it. For example, offline with no user,
	 * flowB calls goLogin("flowB") while redP only shows the toast_erorr text.
	 */
	public void onEvent(TiaoLogin event){
		Main share = new Main(this,this);
		if(event.getFlag().equals("flowquery")){
			if(getUser_2() == null){
				share.goLogin("flowquery");
			}else if(Utils.CheckNetworkState(this)){
				share.goToFlowManager();
			}else{
				Utils.showTextToast(this,this.getResources().getString(R.string.toast_erorr));
			}
		}else if(event.getFlag().equals("flowB")){
			if(getUser_2() == null){
				share.goLogin("flowB");
			}else{
				if(Utils.CheckNetworkState(this)){
					share.requsetFlowUp();
				}else{
					Utils.showTextToast(this, this.getResources().getString(R.string.toast_erorr));
				}
			}
		}else if(event.getFlag().equals("redP")){
			if(Utils.CheckNetworkState(this)){
				if(getUser_2() == null){
					share.goLogin("redP");
				}else{
					share.requestRedPg();
				}
			}else{
				Utils.showTextToast(this, this.getResources().getString(R.string.toast_erorr));
			}
		}else  if(event.getFlag().equals("billInquiry")){
			if(getUser_2() == null){
				share.goLogin("billInquiry");
			}else {
				if(Utils.CheckNetworkState(this)){
					share.requestPhone();
				}else{
					Utils.showTextToast(this, this.getResources().getString(R.string.toast_erorr));
				}
			}	
		}else  if(event.getFlag().equals("netTest")){
			if(getUser_2() == null){
				share.goLogin("netTest");
			}else {
				if(Utils.CheckNetworkState(this)){
					share.requestTestSpeed();
				}else{
					Utils.showTextToast(this, this.getResources().getString(R.string.toast_erorr));
				}
		   }	
		
		  }else if(event.getFlag().equals("ll_refresh")){
				    if(getUser_2() == null){
						 share.goLogin("ll_refresh");
					}else{
						  share.requestFlow();
					}
		  }else if(event.getFlag().equals("ll_share")){
				  if(getUser_2() == null){
					  share.goLogin("ll_share");
				  }else {
				      if(this.getNetWork(this)){
						   share.goToFlowManager();
						 }
							else {
								Utils.showTextToast(this, this.getResources().getString(R.string.toast_erorr));
						     }
					}
		  }else if(event.getFlag().equals("flowCoin")){
			    if(getUser_2() == null){
			      	share.goLogin("flowCoin");
				 }else{
					 if(this.getNetWork(this)){
						   share.requestFlowCoin();
					 }else{
						  Utils.showTextToast(this, this.getResources().getString(R.string.toast_erorr));
					}
				 }
			}
	}
}
