/*
 * Splash screen that first checks the app's signing certificate hash and ends the process on
 * mismatch. Otherwise it shows a default image, asks HttpService for welcome data and either shows
 * an old-version dialog or schedules a delayed jump to the next screen. An incoming TiaoLogin
 * event with the matching flag loads the welcome picture from memory cache, file cache or the
 * network. When the picture's welcome state is online, tapping it opens a module chosen by a code.
 * The shared fields stop, tiao, intent and delayedRunnable tie the timer, the tap handler and the
 * navigation methods together, so a tap cancels the timed navigation.
 */
package com.torbelor.android.ui.Welcome;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpService;
import com.torbelor.android.imageload.ImageFileCache;
import com.torbelor.android.imageload.ImageGetFromHttp;
import com.torbelor.android.imageload.ImageMemoryCache;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.broadcastReceiver.AoiReceiver;
import com.torbelor.android.ui.AppMarket.AppMarketActivity;
import com.torbelor.android.ui.BillInquiry.BillInquiry;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.NetworkActivity;
import com.torbelor.android.ui.NetworkTestActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.EventActivity;
import com.torbelor.android.ui.event.TiaoLogin;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.menu.item.FeedBack;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.Utils;

import java.util.List;
import java.util.Timer;

public class WelcomeActivity extends BaseActivity {

	// 是否为在线欢迎页
	private int ONLINE = 0;
	private int OFFLINE = 1;

	private ImageView iv;
	private SharedPreferences preferences;
	private Intent intent;
	private Context context;
	/**
	 * Delay in milliseconds before runTo's runnable fires. init sets it to 3000, and online
	 * welcome data replaces it with getStop() * 1000, so a value of 5 gives 5000.
	 */
	private int stop;
	/**
	 * Set once startTargetActivity runs. The timed runnable and goMain check it so a timer firing
	 * after a tap does not start a second screen.
	 */
	private boolean tiao;
	private UserProcess userProcess;
	private User user;
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	private Bitmap currentBitmap;
	private Welcome welcome;

	/**
	 * Created during field initialisation on the main thread, so it runs there. getInternetBitmap
	 * sends it a message after a cache hit to show currentBitmap and fade it in.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iv.setImageBitmap(currentBitmap);
			Alpha(iv);
			super.handleMessage(msg);
		};
	};

	Timer timer;
	private static AoiReceiver aoiReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		MyApplication.getInstance().addActivity(this);
		context = this;
		// On a failed check the activity finishes, the application exits and the process is
		// killed, so init never runs.
		if (!checkPack()) {
			finish();
			MyApplication.getInstance().exit();
			System.exit(0);
		} else {
			init();
		}
	}

	/**
	 * Despite its name, this sends a broadcast with the wake-up action rather than registering a
	 * receiver.
	 */
	private void registerAoiReceiver(Context context) {
		Intent localIntent = new Intent();
		localIntent.setAction("com.aoe.action.WAKEUP_APP_REBIND");
		sendBroadcast(localIntent);
	}

	/**
	 * 验证签名
	 */
	private boolean checkPack() {
		String packname = context.getPackageName();
		boolean checkright = false;
		try {
			int code = 0;
			Signature sign;
			// Only the hash of the first signature is compared with Utils.markHash. Any exception,
			// including a missing package or an empty signature array, leaves the result false.
			sign = context.getPackageManager()
					.getPackageInfo(packname, PackageManager.GET_SIGNATURES).signatures[0];
			code = sign.hashCode();
			if (code == Utils.markHash)
				checkright = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			checkright = false;
		} catch (Exception e) {
			e.printStackTrace();
			checkright = false;
		}
		return checkright;

	}

	/**
	 * 页面初始化
	 */
	public void init() {
		registerAoiReceiver(context);
		iv = (ImageView) findViewById(R.id.test_wel);
		memoryCache = new ImageMemoryCache(this);
		fileCache = new ImageFileCache();
		httpService = new HttpService();
		userProcess = new UserProcess(this);
		welcome = new Welcome();
		// 加载默认图片
		iv.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.welcome));
		// Default delay used by runTo unless online welcome data replaces it in getInternetBitmap.
		stop = 3000;
		// The welcome request is started before doOldVersionCheck schedules the delayed
		// navigation.
		httpService.selectWelcomeN(context, 6);// 先加载本地缓存图片
		doOldVersionCheck();
	}

	/**
	 * 检测是否已经登陆
	 */
	private void checkLogin() {
		// Three outcomes: a stored user with a non-empty phone logs in with the saved password;
		// otherwise, with a network, welcome data is requested; with no network, the default image
		// stays and the old-version check runs.
		userProcess = new UserProcess(this);
		List<User> l = userProcess.select();
		if (l != null) {
			if (l.size() > 0) {
				if (!l.get(0).getPhone().equals("")) {

					String tel_login = l.get(0).getPhone();
					String pwd = Utils.getNotificationPassword(context);
					Utils.fromWelcome = "y";
					httpService
							.welcomeToLogin(this, tel_login, pwd, 2);
				} else if (Utils.CheckNetworkState(this)) {
					Utils.fromWelcome = "y";
					httpService.selectWelcome(this, 6);
				} else {
					iv.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.welcome));
					doOldVersionCheck();
				}
			} else if (Utils.CheckNetworkState(this)) {
				Utils.fromWelcome = "y";
				httpService.selectWelcome(this, 6);
			} else {
				iv.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.welcome));
				doOldVersionCheck();
			}
		} else if (Utils.CheckNetworkState(this)) {
			Utils.fromWelcome = "y";
			httpService.selectWelcome(this, 6);
		} else {
			iv.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.welcome));
			doOldVersionCheck();
		}
	}

	/**
	 * 获取缓存图片文件和链接
	 */
	private void getInternetBitmap() {
			MyApplication.getInstance();
			// The lookup order is memory cache, then file cache, then a background download.
			final String url = MyApplication.getWelcome().getPictureUrl();
			// A null or empty URL does nothing here, so the default image and the pending timer
			// stay as they are.
			if (!(url == null || url.equals(""))) {
				currentBitmap = memoryCache.getBitmapFromCache(url);
				if (currentBitmap == null) {
					currentBitmap = fileCache.getImage(url);
					if (currentBitmap == null) {
						iv.setBackgroundDrawable(this.getResources().getDrawable(
								R.drawable.welcome));
						// The download only fills the file and memory caches. The screen keeps the
						// default image for now, and a later call would find the bitmap in the
						// memory cache.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								Bitmap mbitmap = ImageGetFromHttp
										.downloadBitmap(url);
								if (mbitmap != null) {
									fileCache.saveBitmap(mbitmap, url);
									memoryCache.addBitmapToCache(url, mbitmap);
								}
								Looper.myLooper().quit();
								Looper.loop();
							}
						}).start();
					} else {
						MyApplication.getInstance();
						// Only state "0" (ONLINE) enables the tap and resets the delay. The
						// pending runnable is removed and rescheduled, so getStop() of 5 means
						// navigation 5000 ms from now.
						if (MyApplication.getWelcome().getState().equals(ONLINE + "")) {
							setListener();
							MyApplication.getInstance();
							stop = MyApplication.getWelcome().getStop() * 1000;
							handlers.removeCallbacks(delayedRunnable);
							runTo();
						}
						// The picture is shown whatever the state; only the tap and the timer
						// depend on ONLINE.
						handler.sendEmptyMessage(0);
					}
				} else {
					MyApplication.getInstance();
					if (MyApplication.getWelcome().getState().equals(ONLINE + "")) {
						setListener();
						MyApplication.getInstance();
						stop = MyApplication.getWelcome().getStop() * 1000;
						handlers.removeCallbacks(delayedRunnable);
						runTo();
					}
					handler.sendEmptyMessage(0);
				}
			}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		iv.setOnClickListener(clickListener);
	}

	/**
	 * 启动目标模块
	 * 
	 * @param needLogin
	 *            是否需要登陆
	 * @param targetClass
	 *            模块路径
	 */
	private void startTargetActivity(Boolean needLogin,
			Class<?> targetClass, String flag) {
		// Set before navigating so the timed runnable skips its own navigation.
		tiao = true;
		Intent intent = new Intent();
		// With needLogin, a null list, an empty list or an empty stored phone sends the user to
		// LoginActivity with "activeIsLogin" set to flag. Every other case opens targetClass
		// directly.
		List<User> l = userProcess.select();
		if (needLogin) {
			if (l == null) {
				intent.setClass(getApplicationContext(), LoginActivity.class);
				intent.putExtra("activeIsLogin", flag);
			} else if (l.size() > 0) {
				if (l.get(0).getPhone().equals("")) {
					intent.setClass(getApplicationContext(), LoginActivity.class);
					intent.putExtra("activeIsLogin", flag);
				} else
					intent.setClass(getApplicationContext(), targetClass);
			} else {
				intent.setClass(getApplicationContext(), LoginActivity.class);
				intent.putExtra("activeIsLogin", flag);
			}
		} else {
			intent.setClass(getApplicationContext(), targetClass);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				MyApplication.getInstance();
				// The codes "6", "3", "9", "8", "5" and "7" lead to screens that need login, while
				// "4" and "10" do not. Any other code makes the tap do nothing.
				String moveId = MyApplication.getWelcome().getAcStayTime();
				if (moveId.equals("6")) {
					startTargetActivity(true, FlowQueryActivity.class,
							"flowquery");
				} else if (moveId.equals("3")) {
					startTargetActivity(true, FlowUpActivity.class,
							"flowB");
				} else if (moveId.equals("9")) {
					startTargetActivity(true, NetworkActivity.class,
							"redP");
				} else if (moveId.equals("8")) {
					startTargetActivity(true, AppMarketActivity.class,
							"flowCoin");
				} else if (moveId.equals("4")) {
					startTargetActivity(false, EventActivity.class, "");
				} else if (moveId.equals("5")) {
					startTargetActivity(true, BillInquiry.class,
							"billInquiry");
				} else if (moveId.equals("7")) {
					startTargetActivity(true, NetworkTestActivity.class, "netTest");
				} else if (moveId.equals("10")) {
					startTargetActivity(false, FeedBack.class, "");
				}
		}
	};

	private boolean hasInstallShortcut() {
		boolean hasInstall = false;
		// Queries the launcher favourites for a row titled with the app name. Any matching row
		// counts as installed, and a null cursor gives false.
		Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor cursor = getContentResolver().query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);
		if (cursor != null && cursor.getCount() > 0)
			hasInstall = true;
		if (cursor != null)
			cursor.close();
		return hasInstall;
	}

	/**
	 * 添加桌面快捷菜单
	 */
	private void addShortcutToDesktop() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");// 系统通知安装快捷应用
		// Asks the launcher not to add a second copy of the shortcut.
		shortcut.putExtra("duplicate", false);// 设置是否复制
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));// 设置标签
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.logo));
		// 设置图片
		Intent intent = new Intent(this, getClass()).setAction(Intent.ACTION_MAIN);
		// The shortcut launches this activity as a main launcher entry in a new task.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);// 作为启动应用设置
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 设置启动安装类
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	/**
	 * 删除桌面快捷菜单
	 */
	private void delShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// Builds the same launch intent as addShortcutToDesktop so the launcher can match the
		// shortcut to remove.
		Intent intent = new Intent(this, getClass()).setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);// 作为启动应用设置
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 设置启动安装类
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	@Override
	protected void onResume() {
		getServiceConstant();
		super.onResume();
	}

	/**
	 * If the listed package is installed, a dialog replaces navigation. Both buttons end the
	 * process, and confirm first requests uninstall of com.torbelor.android.privateuserapp.
	 */
	private void doOldVersionCheck() {
		Utils.removeSXAlertDialog();
		// Navigation is scheduled only when the listed package is absent. Otherwise the dialog is
		// shown and runTo is never called.
		if (ActionApp.isInstallSuccess(
				WelcomeActivity.this,
				"com.yidong.android.privateuserapp.ver2"))
			Utils.showSXAlertDialog(
					WelcomeActivity.this,
					"此版本为失效版本，需要进行卸载后可正常使用，为您带来不便我们深表歉意！",
					"确认卸载", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.removeSXAlertDialog();
							ActionApp.uninstallAPK(
									WelcomeActivity.this,
									"com.torbelor.android.privateuserapp");
							WelcomeActivity.this.finish();
							System.exit(0);
						}

					},
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.removeSXAlertDialog();
							System.exit(0);
							WelcomeActivity.this.finish();
						}

					}, false, false);
		else
			runTo();
	}

	@Override
	protected void onDestroy() {
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		// Drops the pending delayed navigation so it cannot start a screen after this activity is
		// destroyed.
		handlers.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler handlers = new Handler();
	private Runnable delayedRunnable;

	private void getSIMPhone() {
		if (!uninstallSIM()) {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tel = tm.getLine1Number(); // 获取本机号码
			// Keeps the last 11 characters, so a 14-character number loses its first 3. Numbers
			// shorter than 11 are ignored.
			if (tel != null && tel.length() >= 11) {
				tel = tel.substring(tel.length() - 11, tel.length());
				user = userProcess.findById(tel);
				// A known user is updated. A new user is inserted only when select() returns null,
				// so a non-null empty list inserts nothing.
				if (user != null) {
					userProcess.update(user);
				} else {
					if (userProcess.select() == null) {
						user = new User();
						user.setPhone(tel);
						user.setDate(Utils.getNowDateUser());
						userProcess.insert(user);
					}
				}
			}
		}
	}

	public boolean uninstallSIM() {
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		int absent = manager.getSimState();
		// True only for SIM_STATE_ABSENT; every other state, including unknown, counts as a SIM
		// being present.
		return TelephonyManager.SIM_STATE_ABSENT == absent;
	}

	public void runTo() {
		handlers.postDelayed(delayedRunnable = new Runnable() {
			@Override
			public void run() {
				// The "count" preference is 0 only on first launch. It is then stored as 1, the
				// shortcut is added if missing, and LoadingActivity opens. Later launches go to
				// goMain.
				preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
				SharedPreferences.Editor editor = preferences.edit();
				int count = preferences.getInt("count", 0);
				intent = new Intent();
				if (count == 0) {
					count++;
					editor.putInt("count", count);
					editor.commit();
					if (!hasInstallShortcut()) {
						addShortcutToDesktop();
					}
					// On first launch after a tap, the timer still records the count and the
					// shortcut but starts no screen.
					if (!tiao) {
						intent.setClass(getApplicationContext(),
								LoadingActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					goMain();
				}
			}
		}, stop);
	}

	private void goMain() {
		if (!tiao) {
			// Reuses the intent created by the timed runnable, or creates one if none exists yet.
			if (intent == null)
				intent = new Intent();
			intent.setClass(this, DesktopActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 监听器
	 */
	@Override
	public void onEvent(TiaoLogin e) {
		// Only the flag "heihei" loads the welcome picture; other flags are ignored.
		if (e.getFlag().equals("heihei"))
			getInternetBitmap();
	}

	/**
	 * Shows the default image, records the SIM line number as a user if possible, then runs the
	 * old-version check.
	 */
	public void defaultMethod() {
		iv.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.welcome));
		userProcess = new UserProcess(this);
		getSIMPhone();
		doOldVersionCheck();
	}

	/**
	 * 开启图片的渐变效果
	 * 
	 * @param imageView
	 */
	public void Alpha(ImageView imageView) {
		AnimationSet animationSet = new AnimationSet(true);
		// Fades from fully transparent to fully opaque over 2000 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f); // 闪动时透明度
		alphaAnimation.setDuration(2000); // 动画时间
		animationSet.addAnimation(alphaAnimation);
		imageView.startAnimation(animationSet);

	}

}
