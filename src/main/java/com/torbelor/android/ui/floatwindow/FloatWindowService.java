/*
 * Background service that keeps the floating window in step with the home screen and periodically
 * queries flow for the first stored user. A 500 ms timer task checks whether a launcher is in
 * front and creates, removes or updates the small window on the main thread, while FloatThread
 * polls getGPRS at an interval read from the database. The static listUser, flag and
 * MyWindowManager.floatResponse are shared by the timer, the polling thread, the screen observer
 * and the binder methods. onDestroy cancels the timer, interrupts the poller and unregisters the
 * screen listener.
 */
package com.torbelor.android.ui.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.torbelor.android.Query.FloatWindow.FloatResponse;
import com.torbelor.android.db.procee.DBProcess;
import com.torbelor.android.db.time.Time;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.ui.floatwindow.GPRSUser.GPRSUser;
import com.torbelor.android.ui.floatwindow.IGPRSUser.IGPRSUser;
import com.torbelor.android.ui.floatwindow.screenOn.ScreenObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮窗后台服务
 */
public class FloatWindowService extends Service {
	private Timer timer;
	/**
	 * Created when the service is constructed on the main thread, so runnables posted from the
	 * timer thread touch the windows there.
	 */
	private Handler handler = new Handler();
	private ScreenObserver mScreenObserver; // 监控屏幕锁屏
	/**
	 * Gate for FloatThread's queries; cleared on screen-off, serviceStop and onDestroy, set on
	 * screen-on and serviceStart.
	 */
	public boolean flag =true;
	private IGPRSUser gprsUser ;
	public FloatThread th;
	private Thread floatThread;
	/**
	 * Time of the last screen-off; null until then and after onDestroy.
	 */
	public Calendar cl;
	private SysWakeLock wakeLock;
	public static List<User> listUser ;
	public static UserProcess userProcess ;
	
	public final serviceAIDL.Stub mBinder =
		    new serviceAIDL.Stub() {
		        @Override
		        public void serviceStart() throws RemoteException {
		            flag=true;
		        }
		        @Override
		        public void serviceStop() throws RemoteException {
		        	flag=false;
		        }
		        @Override
		        public void serviceUpdate() throws RemoteException {
		        	// Passes freshly selected users straight to MyWindowManager without touching
		        	// listUser.
		        	MyWindowManager.updateUser(userProcess.select());
		        }
		        @Override
		        public void serviceRefresh() throws RemoteException {
		        	// Reloads the shared list and copies the first user's percent, used plus unit,
		        	// total plus unit and date into the shared response, creating it if absent;
		        	// with an empty list nothing changes.
		        	listUser = userProcess.select();
		        	if (listUser!=null&&listUser.size()>0)
		        	{
		        		if (MyWindowManager.floatResponse==null)
		        		{
		        			FloatResponse response = new FloatResponse();
		        			response.setFluxNum(listUser.get(0).getPlansPer()+"");
		        			response.setUse(listUser.get(0).getUsed()+listUser.get(0).getUnit());
		        			response.setTotal(listUser.get(0).getTotal()+listUser.get(0).getUnit());
		        			response.setOpTime(listUser.get(0).getOp_date());
		        			 MyWindowManager.setFloatResponse(response);
		        		}
		        		else
		        		{
		        			MyWindowManager.floatResponse.setFluxNum(listUser.get(0).getPlansPer()+"");
		        			MyWindowManager.floatResponse.setUse(listUser.get(0).getUsed()+listUser.get(0).getUnit());
		        			MyWindowManager.floatResponse.setTotal(listUser.get(0).getTotal()+listUser.get(0).getUnit());
		        			MyWindowManager.floatResponse.setOpTime(listUser.get(0).getOp_date());
		        		}
		        		
		        	}
				}
		        //清除浮窗数据和用户列表
				@Override
				public void serviceClear() throws RemoteException {
					// Afterwards FloatThread stops querying because listUser is null, and a new
					// small window shows 0%.
					MyWindowManager.floatResponse = null;
					listUser = null;
				}
		    };
		    
	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}
	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}
	@Override
	public void onCreate() {
		
		super.onCreate();
		userProcess=new UserProcess(this);
		gprsUser = new GPRSUser(this);
		listUser = userProcess.select();
		if (listUser!=null&&listUser.size()>0)
		{
			FloatResponse response = new FloatResponse();
			User user = listUser.get(0);
			response.setUse(user.getUsed()+user.getUnit());
			response.setTotal(user.getTotal()+user.getUnit());
			// The percent is forced to "0" when used or total is missing, so views parsing it as
			// an int still get a number.
			if(user.getUsed()!=null &&user.getTotal()!=null){
				response.setFluxNum(user.getPlansPer());
			}else{
				response.setFluxNum("0");
			}
			
			response.setOpTime(user.getOp_date());
			MyWindowManager.setFloatResponse(response);
		}
		listeners();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(12*60*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 监听器
	 */
	public void listeners() {
		
		// FloatThread loops until onDestroy interrupts it.
		th=new FloatThread();        //开启线程
		floatThread=new Thread(th);
		floatThread.start();
		mScreenObserver = new ScreenObserver(this);
		// Screen-off pauses polling; screen-on resumes it and, if more than 15 minutes have
		// passed, refreshes at once.
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				flag=true;
				if(cl!=null) //如果已记录开始时间
				{
					Calendar cl1=Calendar.getInstance();
					// Adds 15 minutes to the stored time in place: off at minute 0 and on at
					// minute 20 compares against minute 15 and refreshes; repeated screen-ons
					// without an off keep moving it forward.
					cl.add(Calendar.MINUTE, 15);
					if(cl1.after(cl))   //如果当前时间满足在记录时间的15分钟外
					{
						if(isHome()&&MyWindowManager.isWindowShowing()) //延时后判断如果在home界面并且当前有浮窗则更新流量
						{
							MyWindowManager.refreshFlow(FloatWindowService.this);
						}
					}
				}
			}

			@Override
			public void onScreenOff() {
				//锁也是一种后台程序行为
				flag=false;
				cl=Calendar.getInstance(); //记录开始时间
			}

		});
	}

	class FloatThread implements Runnable
	{
		@Override
		public void run() {
			while(true)
			{
				//如果服务处于开启状态并且有用户
				List<User> users = listUser;
				// The static list was read into a local once, so a serviceClear between this check
				// and get(0) cannot null it mid-use.
				if (flag&&users!=null&&users.size()>0) {
					String phone = users.get(0).getPhone()+"";
					gprsUser.getGPRS(phone); //查询
				}
				
				try {
				// Sleep length comes from the first stored Time row; with no list it falls back to
				// 3 hours (10,800,000 ms).
				List<Time>listTime=	DBProcess.getTimeProcess(FloatWindowService.this).select(); //从数据库中获取时间间隔，以便沉睡
				if(listTime!=null)  //有则指定，无则3个小时
					Thread.sleep(listTime.get(0).getTime());
				else
					Thread.sleep(3*60*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning on interrupt is what ends the loop when onDestroy interrupts the
					// thread.
					return;
				}
			}
		}
		
	}
	
	/**
	 * 开启计时器
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Guarded so repeated start commands do not schedule a second timer.
		if (timer == null) {
			timer = new Timer();      //重复调度该定时器
			// First run is immediate, then every 500 ms.
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 刷新数据
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// 未开启浮窗且在桌面，则创建悬浮窗。
			if (isHome() && !MyWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager.createSmallWindow(getApplicationContext());
					}
				});
			}
			// 正在显示浮窗，且不在桌面，则移除悬浮窗。
			else if (!isHome() && MyWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager.removeSmallWindow(getApplicationContext());
						MyWindowManager.removeBigWindow(getApplicationContext());
					}
				});
			}
			// 正在显示浮窗，且在桌面
			else if (isHome() && MyWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager.updateUsedPercent(getApplicationContext());
					}
				});
			}
		}
	}

	/**
	 * 判断当前界面是否是桌面
	 */
	private boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		// Compares the package of the single front task with every package that resolves a HOME
		// intent.
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	/** 获得手机上所有的Launcher*/
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	
	/**
	 * 销毁相关内容
	 */
	@Override
	public void onDestroy() {
		
		// Cleared first so a poll waking now skips its next query.
		flag =false;
		cl=null;
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (floatThread != null) {
			floatThread.interrupt();
		}
		mScreenObserver.stopScreenStateUpdate();
	}

}
