/*
 * Captures the activity's window as a bitmap through the decor view's drawing cache and saves it
 * as a PNG under the SD card path plus "/LLGJ/". It then asks the media scanner to index the file.
 * It also offers a check for mounted external storage and a helper that returns a fixed evidence
 * folder and creates it, or returns an empty string when storage is not mounted.
 */
package com.torbelor.android.ui.NetworkTest;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import com.torbelor.android.imageload.ImageFileCache;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class CutScreen {	
	
	public final static String IMGNAME = "NetWorkTest.png";
	private File file;	
	private Context context;
	private BaseActivity activity;
	
	
	public CutScreen(BaseActivity activity,Context context) {
		this.activity = activity;
		this.context = context;			
	}
	
	/**
	 *判断是否有SD卡
	 * @return
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * 获取证据包的路径
	 * @return    /sdcard/LLGJ/appcenter//imgCut/
	 */
	public String getEvidencePath(){
		String EvidencePath = "";
		// Without mounted storage the empty string is returned and no folder is created.
		if(hasSdcard() ){
			 EvidencePath = "/sdcard/LLGJ/appcenter//imgCut/";
			 createPath(EvidencePath);	
		 }
		return EvidencePath;
	}
	
		/**
	 * 创建文件夹
	 * @param path  
	 */
	public void createPath(String path){
		File file = new File(path);
		if(!file.exists()){
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
	}
	
	
	/**
	 * 截屏实现
	 */
	public void getCurrentScreen() {
		Bitmap.createBitmap(Utils.getWindowWidth(context), Utils.getWindowHeight(context) - Utils.getWindowStateHight(context), Bitmap.Config.ARGB_8888);
		View decorview = activity.getWindow().getDecorView();
		
		decorview.setDrawingCacheEnabled(true);  //允许缓存   也就是说可以截取图像了。  
		Bitmap imageBitmap = decorview.getDrawingCache(); //拿到了图像。
		
		String SaveImageFilePath = ImageFileCache.getSDPath() + "/LLGJ/";
		new File(SaveImageFilePath).mkdirs();
		 
		try {
			String imagepath = SaveImageFilePath + IMGNAME;
			// The file is kept in the field, so every later capture from this instance writes to
			// the same path.
			if(file == null){
				file = new File(imagepath);
			}
			if(!file.exists()) {
				file.createNewFile();				
			}		
			// Opening the stream truncates an existing file, so each capture replaces the previous
			// image.
			FileOutputStream fos =  new FileOutputStream(file);
			if(null !=fos){  
				try {
					imageBitmap.compress(Bitmap.CompressFormat.PNG, 90,fos);  
					fos.flush();  
				} finally {
					fos.close(); 
				}
				// Runs only after the stream is closed, so the scanner sees the finished file.
				MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null); 
				}
		} catch (Exception e) {
			// All failures, such as a null bitmap, are only printed and no
			// image is saved.
			e.printStackTrace();
		}
		
	 
	}


}
