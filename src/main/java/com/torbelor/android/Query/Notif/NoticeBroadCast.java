package com.torbelor.android.Query.Notif;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torbelor.android.customview.FocusedtrueTV;

import java.util.List;

public class NoticeBroadCast {
	
	/**
	 * Delay between notices in milliseconds: 10*1000 = 10000, or 10 seconds.
	 */
	private final long time=10*1000;
	
	//循环播放公告
	
	private List<Notice_Response> notice_Response;
	
	private int position;
	
	
	private FocusedtrueTV detail_name;
	
	private Thread updateThread;
	
	public NoticeBroadCast(List<Notice_Response> notice_Response,FocusedtrueTV detail_name){
		this.notice_Response = notice_Response;
		this.detail_name=detail_name;
		// The rotation ends when the view leaves its window and starts again when it comes back.
		detail_name.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				updateNotif();
			}
			@Override
			public void onViewDetachedFromWindow(View v) {
				if(updateThread!=null){
					updateThread.interrupt();
				}
			}
		});
	}
	
	/**
	 * Does nothing for a null or empty list. Each call stops the thread of the previous call and
	 * starts a new one.
	 */
	public void updateNotif(){
		if(notice_Response!=null&&notice_Response.size()!=0){
			//进行更新
			if(updateThread!=null){
				updateThread.interrupt();
			}
			updateThread=new Thread(new UpdateThread());
			updateThread.start();
		}
		
	}
	
	
	class UpdateThread implements Runnable{
		int i=0;
		@Override
		public void run() {
			// This loop runs until the thread is interrupted.
			while(true){
				position=i;
				try {
					Message msg=new Message();
					Bundle b=new Bundle();
					b.putString("title", notice_Response.get(i).getNoticeTitle());
					msg.setData(b);
					handler.sendMessage(msg);
					
					Thread.sleep(time);
					
					// Wraps back to the first notice. With 3 notices, i runs 0, 1, 2, 0, and so
					// on.
					if(++i==getNotice_Response().size()){
						i=0;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	
	/**
	 * A no-argument Handler binds to the creating thread's Looper. This object must therefore be
	 * built on the UI thread, so that setText runs there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			detail_name.setText(msg.getData().getString("title"));
			
			super.handleMessage(msg);
		}
	};

	public List<Notice_Response> getNotice_Response() {
		return notice_Response;
	}

	public void setNotice_Response(List<Notice_Response> notice_Response) {
		this.notice_Response = notice_Response;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
