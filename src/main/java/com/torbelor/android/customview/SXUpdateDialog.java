/*
 * Shows a non-cancelable progress dialog while a background thread downloads an APK over HTTP into
 * a folder on external storage, then hands the file to the system installer. show starts the
 * download thread and then shows the dialog. The thread writes the percentage into a shared field
 * and posts message codes to a handler; the handler updates the progress views and, when the
 * download completes, calls installApk. installApk launches the installer only when the file's
 * package name and signatures match the running app. The cancel button dismisses the dialog and
 * sets a flag that the thread checks after each chunk.
 */
package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.util.AppDownloadCount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class SXUpdateDialog {

	private Context context;
	private Dialog sxDialog; //模栈覆盖
	private Button negativeButton;
	private TextView progress_num;
	private ProgressBar update_progress;
	private int progress; //线程下载进度
	private String rs = "0";// DB软件更新状态，强制更新软件(1),非强制更新软件（2）,不更新软件（0）

	// 升级与带升级程序存放位置
	private String mSavePath = "";
	/**
	 * Volatile because the cancel click sets it on the UI thread while the download thread reads
	 * it between chunks.
	 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Message codes for the handler: DOWNLOAD refreshes the progress views, and DOWNLOAD_FINISH
	 * triggers installation.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	public SXUpdateDialog(final Context context) {
		this.context = context;
		sxDialog=new Dialog(context,R.style.dialog); //模栈覆盖
		// With cancelable false the back key cannot close the dialog; it closes only through the
		// cancel button or when the download thread ends.
		sxDialog.setCancelable(false);//全屏之下，随意点不消失
		Window win= sxDialog.getWindow();
		android.view.WindowManager.LayoutParams wl = win.getAttributes();
		win.setAttributes(wl);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.setGravity(Gravity.CENTER);
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sxDialog.setContentView(R.layout.softupdate_progress);
		sxDialog.setFeatureDrawableAlpha(0, 0);

		negativeButton = (Button) sxDialog.findViewById(R.id.negativeButton);//取消
		progress_num = (TextView) sxDialog.findViewById(R.id.progress_num);//下载进度
		update_progress = (ProgressBar) sxDialog.findViewById(R.id.update_progress);//进度条

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After this flag is set, the thread leaves its loop at the next check without
				// posting DOWNLOAD_FINISH, so no install follows a cancel.
				dismiss();
				cancelUpdate=true;
			}
		});
	}

	public void show(String path) {
		// An empty path falls back to a built-in download address; the thread is started before
		// the dialog is shown.
		if(path.equals("")){
		  downloadApk("http://downloads.example/app/up/100/LLGJ.apk");
		}else{
			 downloadApk(path);
		}
		sxDialog.show(); 
		// Sends the string "100" through AppDownloadCount.sendToMessage on each call to show.
		AppDownloadCount.sendToMessage("100");
	}

	public boolean isShowing() {
		return sxDialog.isShowing();
	}

	public void dismiss() {
		sxDialog.dismiss();
	}

	//============================下载============================//
	public void installApk() {
		// Depends on mSavePath, which only the download thread sets; the file name must match the
		// one passed in downloadApk.
		File apkfile = new File(mSavePath, "PrivateUserApp.apk");
		// Nothing happens when the file is missing or the signature check fails.
		if (apkfile.exists() && hasAppSignature(apkfile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work when context is not an Activity; the file URI and
			// package-archive MIME type open the installer.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	/**
	 * Returns true only when the archive is readable, signed, declares this app's own package
	 * name, and has a signature array equal, element by element in order, to the installed app's.
	 * Any failed lookup yields false.
	 */
	private boolean hasAppSignature(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void downloadApk(String urlPath) {
		// Each call starts a new thread that writes to the same file name in the same folder.
		new downloadAppThread(urlPath, "PrivateUserApp.apk").start();
	}

	//软件更新线程
	private class downloadAppThread extends Thread {
		private String urlPath;
		private String apkName;

		public downloadAppThread(String urlPath, String apkName) {
			this.urlPath = urlPath;
			this.apkName = apkName;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					//建立SD卡目录，保存下载的apk
					// SD卡目录
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					// Files go into a folder named .sxes at the external storage root; if storage
					// is not mounted, no download happens and only the closing dismissal runs.
					mSavePath = sdpath + ".sxes";
					
					URL url = new URL(urlPath); //下载路径
					
					conn = (HttpURLConnection) url.openConnection();
					// 连接
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					is = conn.getInputStream();
					

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last level, which is enough because the mounted
						// storage root already exists.
						file.mkdir(); //新建对应目录
					}
					File apkFile = new File(mSavePath, apkName); //新建文件
					fos = new FileOutputStream(apkFile); //想文件中写入内容
					int count = 0; //下载大小
					byte buf[] = new byte[1024]; //1K字节数
					// Reads up to 1 KB per pass and recomputes the percentage from bytes so far
					// over the reported length; for example, 512000 of 1024000 bytes gives 50. It
					// posts DOWNLOAD before checking for the end of the stream.
					do {
						int numread = is.read(buf); //把数据读入byte[]字节数组 一次1K大小内容
						count += numread;
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度条
						handler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at the end of the stream, which posts DOWNLOAD_FINISH
						// and leaves the loop before any write.
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread); //缓存
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Releases the file stream, the input stream and the connection on every path,
				// each in its own try so one failing close does not skip the rest.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// 取消下载对话框显示
			sxDialog.dismiss();
		}
	};
//	handler更新进度条和安装
	private Handler handler = new Handler() {
		// This handler is bound to the looper of the thread that constructed SXUpdateDialog, so
		// view updates and installApk run there and not on the download thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// The message carries only the code; the value shown is whatever the download
				// thread last wrote into progress.
				progress_num.setText(progress+"");
				update_progress.setProgress(progress); // 设置进度条
				break;
			case DOWNLOAD_FINISH:
				installApk(); //安装下载好的apk
				break;
			default:
				break;
			}
		};
	};
}
