/*
 * Backs a list of market apps with one cached row view per position, each paired with a ViewHolder
 * that owns that row's download. Clicking a row's button moves its holder through the View_State
 * values. First a download URL is fetched through SXHttpClientMM, then the APK is saved with
 * xUtils HttpUtils to /sdcard/LLGJ/appcenter/<contentid>.apk, and on success the file is opened. A
 * package broadcast receiver, registered in the constructor, and setInstanll update the cached
 * holders from outside. Every method reads the three parallel lists lstPosition, lstView and
 * lstHolder, which must stay index-aligned.
 */
package com.torbelor.android.ui.AppMarket.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.httpClient.SXHttpClientMM;
import com.torbelor.android.imageload.ImageViewDownLoad;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.Utils;
import com.torbelor.android.util.XMlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Market_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<MMMartekAppInfo_Response> list;
	private ImageViewDownLoad imageDownLoad;
	private BootReceiver receiver;
	
	private List<ViewHolder> lstHolder;
	/**
	 * Positions, views and holders are kept in three lists with matching indexes: index i of each
	 * describes the same row, so every add and remove must touch all three.
	 */
	List<Integer> lstPosition;
	List<View> lstView;
	/** 下载状态 */
	public enum View_State {
		/**
		 * Button text is the constant's name via toString. stopThread relies on that text to find
		 * rows in 暂停, which is the state while a download runs.
		 */
		安装, 下载, 暂停,打开;
	}

	public Market_Adapter(Context context,
			ArrayList<MMMartekAppInfo_Response> list) {
		this.context = context;
		this.list = list;
		imageDownLoad = new ImageViewDownLoad(context);
		lstPosition=new ArrayList<>();
		lstView=new ArrayList<>();
		lstHolder=new ArrayList<>();
		// Registers the package receiver immediately; the owner must call unregiserer when done
		// with the adapter so the context releases the receiver.
		regiserer();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored: each position is inflated once, and the same View is returned on
	 * later calls. A row therefore keeps its own holder, listeners and running download across
	 * scrolling.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (!lstPosition.contains(position)) {
			// Caps the cache: once more than 10000 positions are stored, the oldest entry is
			// dropped from all three lists before a new one is added. A dropped position is
			// inflated again if it is shown later.
			if(lstPosition.size()>10000){
				lstPosition.remove(0);
				lstView.remove(0);
				lstHolder.remove(0);
			}
			view = LayoutInflater.from(context).inflate(R.layout.activity_market_item,parent,false);
			final ViewHolder viewHolder = new ViewHolder(context);
			viewHolder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_down = (TextView) view.findViewById(R.id.tv_down);
			viewHolder.tv_size = (TextView) view.findViewById(R.id.tv_size);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress);
			viewHolder.bt_down = (Button) view.findViewById(R.id.bt_down);
			imageDownLoad.getImageUrlFIT(viewHolder.img_icon,list.get(position).getLogo4(),R.drawable.img_buffer1);
			viewHolder.tv_name.setText(list.get(position).getName());
			viewHolder.tv_down.setText(Utils.getAppendNum(list.get(position).getDownloadtimes()));
			// packageSize is a numeric string divided by 1024 before formatting, e.g. "5120" gives
			// 5.0 passed to Utils.getAppSizeNow, then "M" is appended; a non-numeric string makes
			// Float.parseFloat throw NumberFormatException.
			viewHolder.tv_size.setText(new StringBuilder(String.valueOf(Utils.getAppSizeNow(Float.parseFloat(list.get(position).getPackageSize()) / 1024)))
										.append("M").toString());
			viewHolder.tv_content.setText(list.get(position).getIntroduction());
			viewHolder.bt_down.setText(list.get(position).getView_state().toString());
			viewHolder.pacakageName = list.get(position).getPackageName();
			viewHolder.packageSize = list.get(position).getPackageSize();
			viewHolder.contentid = list.get(position).getContentid();
			// The holder takes a copy of the item's state; later changes are made on the holder
			// only and are not written back to the list item.
			viewHolder.view_state=list.get(position).getView_state();
			checkBg(viewHolder.view_state,viewHolder.bt_down);
			
			viewHolder.bt_down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The handler reads the holder's current state, not the item's, so broadcasts
					// and download callbacks that change the holder also change what the next
					// click does.
					if (viewHolder.view_state.equals(View_State.打开)) {
						  ActionApp.StartAppByPackageName(context, list.get(position).getPackageName());
					}else if (viewHolder.view_state.equals(View_State.安装)) {
						// 打开文件
						File file = new File("/sdcard/LLGJ/appcenter/"+ list.get(position).getContentid()+ ".apk");
						// If the APK cannot be opened, the row falls back to 下载 so the next click
						// downloads again.
						if (!ActionApp.openFile(context, file)) {
							viewHolder.bt_down.setText(View_State.下载.toString());
							viewHolder.view_state=View_State.下载;
							checkBg(viewHolder.view_state,viewHolder.bt_down);
						}
					} else if (viewHolder.view_state.equals(View_State.暂停)) {
						viewHolder.bt_down.setText(View_State.下载.toString());
						viewHolder.view_state=View_State.下载;
						checkBg(viewHolder.view_state,viewHolder.bt_down);
						// Clicking while 暂停 stops the running request through the holder's
						// handler. The cached downUrl is kept, so the next click calls downFile
						// directly without another URL request.
						viewHolder.stop();
					} else {
						viewHolder.bt_down.setText(View_State.暂停.toString());
						viewHolder.view_state=View_State.暂停;
						checkBg(viewHolder.view_state,viewHolder.bt_down);
						viewHolder.progress.setVisibility(View.VISIBLE);
						// The download URL is requested at most once per holder once a lookup has
						// succeeded; after that it is reused.
						if(viewHolder.downUrl!=null){
							viewHolder.downFile(viewHolder.downUrl,viewHolder.contentid,context);
						}else{
							viewHolder.getDownLoadUrl(context,list.get(position).getContentid());
						}
					}
				}
			});
			lstPosition.add(position);
			lstView.add(view);
			lstHolder.add(viewHolder);
		} else {
			// Cached row: the index found in lstPosition is used to look up both parallel lists.
			view=lstView.get(lstPosition.indexOf(position));
			ViewHolder holder = lstHolder.get(lstPosition.indexOf(position));
		}
		return view;
	}

	/**
	 * Maps each state to its button background; every View_State constant has a branch.
	 */
	public void checkBg(View_State view_sta,Button bt) {
		if (view_sta.equals(View_State.下载)) {
			bt.setBackgroundResource(R.drawable.market_button);
		} else if (view_sta.equals(View_State.安装)) {
			bt.setBackgroundResource(R.drawable.install);
		}else if (view_sta.equals(View_State.打开)) {
			bt.setBackgroundResource(R.drawable.open);
		}else if (view_sta.equals(View_State.暂停)) {
			bt.setBackgroundResource(R.drawable.pause);
		}
	}

	
	public void regiserer(){
		receiver=new BootReceiver();
		@SuppressWarnings("unused")
		IntentFilter filter1=new IntentFilter();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter needs this scheme or they would
		// not match.
		filter.addDataScheme("package");
		context.registerReceiver(receiver, filter);
	}
	
	public void unregiserer(){
		if(receiver!=null){
			context.unregisterReceiver(receiver);
		}
	}
	
	public class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form package:com.example.app; stripping the prefix leaves
			// the bare name that is compared with each holder's pacakageName. Every matching
			// holder is switched to 打开.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString().replaceAll(
						"package:", "");
				for (int i = 0; i < lstHolder.size(); i++) {
					if (lstHolder.get(i).pacakageName.equals(packageName)) {
						lstHolder.get(i).bt_down.setText(View_State.打开.toString());
						lstHolder.get(i).setView_state(View_State.打开);
						lstHolder.get(i).bt_down.setBackgroundResource(R.drawable.open);
						lstHolder.get(i).progress.setVisibility(View.GONE);
					}
				}
				notifyDataSetChanged();
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String packageName = intent.getDataString().replaceAll("package:", "");
				for (int i = 0; i < lstHolder.size(); i++) {
					if (lstHolder.get(i).pacakageName.equals(packageName)) {
						File file = new File("/sdcard/LLGJ/appcenter/"+ lstHolder.get(i).contentid+ ".apk");
						// On uninstall, if ActionApp.openFileSD accepts the stored APK for the
						// recorded size, the first matching row becomes 安装 and the loop stops.
						// Otherwise each matching row is reset to 下载.
						if(ActionApp.openFileSD(context, file, lstHolder.get(i).packageSize)){
							lstHolder.get(i).bt_down.setText(View_State.安装.toString());
							lstHolder.get(i).setView_state(View_State.安装);
							lstHolder.get(i).bt_down.setBackgroundResource(R.drawable.install);
							lstHolder.get(i).progress.setVisibility(View.GONE);
							break;
						}else{
							lstHolder.get(i).bt_down.setText(View_State.下载.toString());
							lstHolder.get(i).setView_state(View_State.下载);
							lstHolder.get(i).bt_down.setBackgroundResource(R.drawable.market_button);
							lstHolder.get(i).progress.setVisibility(View.GONE);
						}

					}
				}
				notifyDataSetChanged();
			}
		}
	}


	/** 停止所有正在下载的任务 */
	public void stopThread(){
		// Finds downloading rows by button text equal to 暂停 and stops each request; the holders'
		// state and text are not changed here.
		for (int i=0;i<lstHolder.size();i++){
				if(lstHolder.get(i).bt_down.getText().equals(View_State.暂停.toString())){
					lstHolder.get(i).stop();
				}
		}
	}
	
	
	
	/**
	 * Returns true when the holder cached for position has an HttpUtils. http is created by
	 * downFile and cleared only by endDownLoad, so a row stays true after a stop or a failure.
	 * Positions never rendered return false.
	 */
	public boolean callBackDownState(int position){
		boolean is=false;
		for (int i=0;i<lstHolder.size();i++){
		   if(lstPosition.get(i)==position){
				if(lstHolder.get(i).http!=null){
					is=true;
					break;
				}
		   		}
		}
		return is;
	}
	
	
	public String getProgressMsg(int position){
		// The position must already be cached; otherwise indexOf gives -1 and lstHolder.get throws
		// IndexOutOfBoundsException. The value is the bar's percentage set in onLoading.
		return new StringBuilder(String.valueOf(lstHolder.get(lstPosition.indexOf(position)).progress.getProgress())).toString();
	}
	
	
	public void setInstanll(String msg){
		for (int i = 0; i < lstHolder.size(); i++) {
			// msg is matched against contentid. Every matching cached row is set to 安装 without
			// touching its progress bar.
			if(lstHolder.get(i).contentid.equals(msg)){
				lstHolder.get(i).bt_down.setText(View_State.安装.toString());
				lstHolder.get(i).setView_state(View_State.安装);
				lstHolder.get(i).bt_down.setBackgroundResource(R.drawable.install);
			}
		}
	}
	


	
	
	/**
	 * Holds one row's widgets plus its download state. The public fields are written by getView
	 * and read by the outer adapter and the receiver.
	 */
	public static class ViewHolder implements DownLoadState {
		public ImageView img_icon;
		public TextView tv_name, tv_size, tv_content, tv_down;
		public Button bt_down;
		public ProgressBar progress;
		public View_State view_state;
		private Context context;
		/** 下载url */
		public String downUrl;
		public String pacakageName;
		public String contentid;
		public String packageSize;
		public HttpUtils http;
		public HttpHandler handler;
		
		public ViewHolder(Context context){
			this.context=context;
		}
		
		public View_State getView_state() {
			return view_state;
		}

		public void setView_state(View_State view_state) {
			this.view_state = view_state;
		}

		public void startDownLoad() {
			bt_down.setText(View_State.暂停.toString());
			setView_state(View_State.暂停);
			bt_down.setBackgroundResource(R.drawable.pause);
			progress.setVisibility(View.VISIBLE);
		}

		/**
		 * Called on download success: clears http so callBackDownState reports false, marks the
		 * row 安装 and tries to open the saved APK, falling back to 下载 if that fails.
		 */
		public void endDownLoad() {
			http = null;
			bt_down.setText(View_State.安装.toString());
			setView_state(View_State.安装);
			bt_down.setBackgroundResource(R.drawable.install);
			File file = new File("/sdcard/LLGJ/appcenter/" + contentid+ ".apk");
			if (!ActionApp.openFile(context, file)) {
				bt_down.setText(View_State.下载.toString());
				setView_state(View_State.下载);
				bt_down.setBackgroundResource(R.drawable.market_button);
			}
			progress.setVisibility(View.GONE);

		}

		/**
		 * Resets the row to 下载 and stops the handler. http stays set, so a retry reuses the same
		 * HttpUtils.
		 */
		public void errorDownLoad(int errorCode) {
			bt_down.setText(View_State.下载.toString());
			setView_state(View_State.下载);
			bt_down.setBackgroundResource(R.drawable.market_button);
			stop();
			progress.setVisibility(View.GONE);
		}

		public void pauseDownLoad() {
			bt_down.setText(View_State.下载.toString());
			setView_state(View_State.下载);
		}

		public void notif(int progress) {

		}

	/** 获取下载地址 */
	public void getDownLoadUrl(final Context context, final String appId) {
		// A relative path carrying the app id and a fixed channel id; SXHttpClientMM supplies the
		// rest of the request.
		String url = "ds/order.api?" + "appId=" + appId + "&channelId=90.210010.LL";
		SXHttpClientMM.post(url, "",new AsyncHttpResponseHandler() {
							public void onSuccess(String content) {
								downUrl = XMlUtils.readStringXmlOut(content);
								// Starts the download only if no HttpUtils has been created on
								// this holder yet.
								if(http==null){
									downFile(downUrl,appId,context);
								}
								super.onSuccess(content);
							}
							public void onFailure(Throwable error) {
								Utils.showTextToast(context,context.getResources().getString(R.string.toast_erorr));
								super.onFailure(error);
							}
						});
	}
	
	/** 开始下载 */
	public void downFile(String downUrl, final String appId,
			final Context context) {
		if (http == null) {
			http = new HttpUtils();
		}
		// The target file is named after appId, and the two flags ask xUtils to resume a partial
		// file and not to rename it. The returned handler is what stop() cancels.
		handler = http.download(downUrl, "/sdcard/LLGJ/appcenter/" + appId
				+ ".apk", true, false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				// Percent done, e.g. 2500 of 10000 bytes gives 25; this holder is then posted on
				// EventCache.eventProgress.
				progress.setProgress((int) (current * 100 / total));
				progress.invalidate();
				
				EventCache.eventProgress.post(ViewHolder.this);
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				startDownLoad();
				super.onStart();
			}

			@Override
			public void onStopped() {
				super.onStopped();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				endDownLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Codes 416 and 0 get their own toasts; every failure then resets the row through
				// errorDownLoad.
				if (error.getExceptionCode() == 416) {
					Utils.showTextToast(context, "文件已存在");
				} else if (error.getExceptionCode() == 0) {
					Utils.showTextToast(context, "下载异常");
				}
				errorDownLoad(error.getExceptionCode());
			}
		});
	}
		
	/**
	 * 停止下载
	 */
	public void stop() {
		// handler stays null until the first downFile call, so stop before any download does
		// nothing.
		if (handler != null) {
			handler.stop();
		}
	}

	}
	
	/**
	 * Callbacks a download owner implements; ViewHolder calls startDownLoad, endDownLoad and
	 * errorDownLoad from its xUtils callback.
	 */
	public static interface DownLoadState {
		/** 下载开始 */
		public abstract void startDownLoad();

		/** 正在下载 */
		public abstract void notif(int progress);

		/** 下载暂停 */
		public abstract void pauseDownLoad();

		/** 下载结束 */
		public abstract void endDownLoad();

		/** 下载异常 */
		public abstract void errorDownLoad(int errorCode);

	}
		
	/**
	 * Only delegates; the receiver calls it after changing cached holders.
	 */
	public void notifyDataSetChanged() {  
		super.notifyDataSetChanged();  
		
	}  
}
