/*
 * Process-wide application object holding state that every activity shares: the signed-in user, a
 * check flag, server constants, flow text and display widths, plus a list of registered activities
 * that exit() finishes together. onCreate stores the running instance for getInstance(), creates
 * the push and counter helpers, initialises the traffic-test libraries and starts two background
 * services, then picks grid widths from the screen density. Activities reach this state mainly
 * through BaseActivity, which forwards its getters and setters here.
 */
package com.torbelor.android.ui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.cmcc.aoe.push.aoeSDK.AoiSDK;
import com.torbelor.android.customview.WXCountBean;
import com.torbelor.android.db.user.User;
import com.torbelor.android.service.NotifictionService;
import com.torbelor.android.ui.Welcome.Welcome;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantResponse.ServiceConstantResponse;
import com.calbelix.netvista.gdcmcc.netraffic.Netraffic;
import com.calbelix.netvista.gdcmcc.netraffic.NetrafficService;
import com.calbelix.netvista.speed.common.NetClientSession;
import com.calbelix.netvista.speed.common.SystemManager;
import com.calbelix.netvista.speed.testagent.TestAgent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 程序的入口
 */
public class MyApplication extends Application {
	public final static String TAG = MyApplication.class.getSimpleName();
	/**
	 * Assigned in onCreate; a getInstance() call before that builds a plain object that never went
	 * through Application setup.
	 */
	private static MyApplication instance = null;

	private TestAgent testAgent = null;
	/**
	 * Entries arrive only through addActivity; exit() finishes them but does not empty the list.
	 */
	private List<Activity> mList = new LinkedList<Activity>();			//activity 的list列表
	public User user;													//用户信息实例
	public boolean checkState;											//用户状态
	public ServiceConstantResponse constant = null;//系统变量
	public static int closeState;
	public static int state;		
	public static Welcome welcome;							//欢迎界面实例
	public  String logout;	
	public static WXCountBean wxcb;
	public static AoiSDK aoiSdk = null;				

	/**
	 * The lock covers only the lazy-creation path; once onCreate has run, the live application
	 * object is returned as is.
	 */
	public static synchronized MyApplication getInstance()
	{
		if (null == instance)
		{
			instance = new MyApplication();
		}
		return instance;
	}

	// add activity!
	public void addActivity(Activity activity)
	{
		mList.add(activity);
	}

	// remove activity.
	public void removeActivity(Activity activity)
	{
		mList.remove(activity);
	}

	// close all activities.
	public void exit()
	{
		try
		{
			// The try wraps the whole loop, so an exception while finishing one activity stops the
			// rest from being finished and is only printed; null entries are skipped.
			Iterator <Activity> iterator = mList.iterator();
			while(iterator.hasNext())
			{
				Activity activity = iterator.next();
				if(activity != null)
				{
					activity.finish();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public String flowIsShow = "";
	/**
	 * 用户的流量数据
	 */
	public String flowText = "";
	/**
	 * 获取welcome的实例 
	 * 
	 * @return welcome
	 */
	public static Welcome getWelcome()
	{
		return welcome;
	}

	public static void setWelcome(Welcome welcome)
	{
		MyApplication.welcome = welcome;
	}
	/**
	 * Defaults that stay in effect only for densities above 1 and up to 1.5; onCreate overwrites
	 * them for every other density, and SPACING is never changed.
	 */
	public static int WIDTH = 135;
	public static int ColumnWidth = 120;
	public static int SPACING = 10;
	/**
	 * 专区产品id集合
	 */
	public List<String> recPlansIds;

	@Override
	public void onCreate(){
		super.onCreate();
		
		instance = this;
		wxcb = new WXCountBean();
		
		aoiSdk = new AoiSDK();
		
		//流量
		TestAgent.getInstance().setContext(this);
		SystemManager.getInstance().initialize(this);
		NetClientSession.getInstance().initialize();
		// The same forward address is given to the client session and to Netraffic's result
		// domain.
		NetClientSession.getInstance().setForwardServer("http://traffic.test.example");
		Netraffic.RESULT_SERVER_DOMAIN = "http://traffic.test.example";
		// Both services are started on every process start, before the density logic runs.
		Intent intent = new Intent(this,NetrafficService.class);
		startService(intent);	
		startService(new Intent(this, NotifictionService.class));
		//屏幕宽度兼容
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getResources().getDisplayMetrics();
		float ddd = metrics.density;
		// For example, density 0.75 gives WIDTH 90 and ColumnWidth 85, 2.0 and 2.5 both give 185
		// and 225, and 3.0 falls to the last branch with 280 and 320.
		if(ddd <= 1){
			WIDTH = 90;
			ColumnWidth = 85;
		}else if(ddd <=1.5 && ddd >1){
			// 保持默认宽度
		}else if(ddd >1.5 && ddd <=2){
			WIDTH = 185;
			ColumnWidth = 225;
		}else if(ddd >2 && ddd <=2.5){
			WIDTH = 185;
			ColumnWidth = 225;
		}else {
			WIDTH = 280;
			ColumnWidth = 320;
		}
	}
	
	/**
	 * 错误处理调用
	 */
	public void init(){
		// 注册异常捕捉
		UnCeHandler catchExcep = new UnCeHandler();
		// Same crash-handler setup that BaseActivity.onCreate performs for every activity;
		// onCreate here does not call this method.
		catchExcep.init(getApplicationContext());
	}

	/**
	 * 获取用户实例
	 * 
	 * @return user
	 */
	public User getUser_2()
	{
		return user;
	}

	/**
	 * 设置用户实例
	 * 
	 * @param user
	 */
	public void setUser(User user)
	{
		this.user = user;
	}

	/**
	 * 获取用户状态
	 * 
	 * @return checkState
	 */
	public boolean isCheckState()
	{
		return checkState;
	}

	/**
	 * 设置用户状态
	 * 
	 * @param checkState
	 */
	public void setCheckState(boolean checkState)
	{
		this.checkState = checkState;
	}

	/**
	 * @return constant
	 */
	public ServiceConstantResponse getConstant()
	{
		return constant;
	}

	/**
	 * @param 设置系统变量
	 */
	public void setConstant(ServiceConstantResponse constant)
	{
		this.constant = constant;
	}

	public String getFlowIsShow()
	{
		return flowIsShow;
	}
 
	public void setFlowIsShow(String flowIsShow)
	{
		this.flowIsShow = flowIsShow;
	}


	/**
	 * Null until setRecPlansIds is called; the stored list itself is returned, so callers share
	 * and can change it.
	 */
	public List<String> getRecPlansIds()
	{
		return recPlansIds;
	}

	public void setRecPlansIds(List<String> recPlansIds)
	{
		this.recPlansIds = recPlansIds;
	}
	public String getFlowText()
	{
		return flowText;
	}
	public void setFlowText(String flowText)
	{
		this.flowText = flowText;
	}
	
	
}
