/*
 * Shared helpers for an Android network-test app: clock readings and an ID counter, conversions
 * between IPv4 byte arrays, ints and dotted strings, voice (MOS) and web-browsing quality scores,
 * text formatting of sizes, speeds and durations, bitmap downsampling, and small UI helpers (gray
 * drawable, rotation animation, toast). The only mutable state is the lazily created shared
 * instance and the atomic ID counter; every other method works only on its arguments. The unit
 * constants at the end set the thresholds that the time and speed formatters use, and
 * getRotateAnimation is meant to turn a dial to the angle that calcThroughputRotate computes.
 */
package com.calbelix.netvista.gdcmcc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {
	
	public static final String TAG = "MobileIQ:Utils";
	
	private static Utils mUtilsInstance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static Utils getInstance() {
		if(mUtilsInstance == null)
			mUtilsInstance = new Utils();
		return mUtilsInstance;
	}

	/**
	 * 获取当前系统毫秒时间
	 */
	public long getMilliTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取纳秒时间
	 */
	public long getNanoTime() {
		return System.nanoTime();
	}

	/**
	 * 获取微秒级时间戳
	 */
	public long getTimeTicks() {
		// Based on the monotonic nanoTime clock, not wall time, so only differences between two
		// readings mean anything; for example, 2,500,000 ns comes back as 2,500 µs.
		return System.nanoTime() / NANO_UNITS_PER_MICRO;
	}

	/**
	 * 自增ID生成器
	 */
	private AtomicLong id = new AtomicLong(1);

	/**
	 * Description: Get Next Id.
	 */
	public long getNextId() {
		// incrementAndGet is atomic, so concurrent callers always get distinct, increasing values.
		return id.incrementAndGet();
	}
	
	/**
	 * 这个方法传入一个流对象，返回一个字符串

	 * @param is
	 * @return
	 * @throws IOException
	 */
	public String inputStream2String(InputStream is) throws IOException {
		// Copies the stream one byte at a time until read returns -1, then decodes the bytes with
		// the platform default charset; the stream is left open for the caller to close.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = -1; (i = is.read()) != -1;) {
			baos.write(i);
		}
		return baos.toString();
	}

	/**
	 * 根据类名和方法名来自动加载相应的模块
	 * 
	 * @param object
	 * @param className
	 * @param functionName
	 */
	private void invokeMethod(Object object, String className,
			String functionName) {

		try {
			// getMethod matches the parameter type exactly to the argument's runtime class, so a
			// method declared with a supertype parameter is not found. The target is invoked on a
			// fresh no-arg instance, and any failure is only logged.
			Class[] clazz1 = { object.getClass() };
			Class clazz = Class.forName(className);
			Method mathod = clazz.getMethod(functionName, clazz1);
			mathod.invoke(clazz.newInstance(), object);

		} catch (Exception e) {
			Log.e(TAG,"init " + className + " failed, exception : "
					+ e.getMessage());
		}

	}

	public int getIntAddress(byte[] address) {
		int come = 0;

		for (int i = 0; i < 4; i++) {
			byte loop = address[i];
			// Little-endian: byte 0 lands in the lowest 8 bits, and & 0xff stops sign extension of
			// bytes at 128 and above. For {192,168,1,10} the result is 0x0A01A8C0; the array needs
			// at least 4 bytes, and any extra bytes are ignored.
			come += (loop & 0xff) << (8 * i);
		}

		return come;
	}

	/**
	 * @param addr
	 *            4-byte address, most significant byte first
	 * @return int type address, 0 if addr is not 4 bytes long
	 */
	public int convertBytes2Int(byte[] addr) {

        int address = 0;
		// Big-endian, the reverse of getIntAddress: {192,168,1,10} gives 0xC0A8010A. A null array
		// or a length other than 4 leaves the result at 0.
		if (addr != null && addr.length == 4) {
			address =  addr[3] & 0xFF;
			address |= ((addr[2] << 8) & 0xFF00);
			address |= ((addr[1] << 16) & 0xFF0000);
			address |= ((addr[0] << 24) & 0xFF000000);
		}

        return address;
	}

	public byte[] convertInt2Bytes(int value) {

		byte[] addr = new byte[4];
		// Writes the low byte to index 0, which undoes getIntAddress rather than convertBytes2Int:
		// 0x0A01A8C0 becomes {192,168,1,10}.
		addr[3] = (byte) ((value >>> 24) & 0xFF);
		addr[2] = (byte) ((value >>> 16) & 0xFF);
		addr[1] = (byte) ((value >>> 8) & 0xFF);
		addr[0] = (byte) (value & 0xFF);

		return addr;
	}

	public String convertIpaddr2String(int ipaddr) {
		// Expects the int in getIntAddress layout, with the first octet in the low byte; returns
		// null if InetAddress rejects the bytes.
		byte[] bytes = convertInt2Bytes(ipaddr);

		InetAddress ia = null;
		try {
			ia = InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}

		return ia.getHostAddress();
	}

	public long getUnsignedIntAddress(byte[] address) {
		int value = getIntAddress(address);
		long mask = 0xFFFFFFFFl;
		// Masks to 32 bits so that addresses with the top bit set stay positive: {10,0,0,200} is
		// the negative int 0xC800000A and comes back as 3,355,443,210.
		return (long)value & mask;
	}

	public int getIntAddress(String ip) {
		int value = 0;
		try {
			// getByName may resolve a host name over the network; on failure the method returns 0.
			// For an IPv6 address, only the first 4 of its 16 bytes are used.
			InetAddress address = InetAddress.getByName(ip);
			value = getIntAddress(address.getAddress());
		} catch (UnknownHostException e) {
		}
		return value;
	}



	
	public String checkFixUrl(String url, String head) {
    	String temp = url;
    	
    	// Adds head only when url does not already start with it, so calling this twice does not
    	// double the prefix; a null url throws.
    	if(!temp.startsWith(head)) {
    		temp = head + temp;
    	}    
		return temp;
	}
	
    /*
    /*Assume there are already calced sum, max, min, stddev for three interval, that is R1, R2 and R2 interval
    *LossPercent get from R1;
    *jitter share the same stddev for three R interval
    /*return mos value in ratio format -- 4.20
     */
    public double calcEModelMos(double  codecEffect, double R1LossPercent, double R2AvgRtt, double R2AvgDelta,
			double R3StdDev) {
    	double LossR;
    	// Loss impairment is piecewise linear in the loss percentage, and the pieces meet at every
    	// boundary (6 at 0.3, 12 at 0.5, 25 at 1, 45 at 3). For example, 2% loss gives 10*2+15 =
    	// 35. Negative input falls to the last branch.
    	if(0 <= R1LossPercent && R1LossPercent < 0.3)
    		LossR = 20 * R1LossPercent;
    	else if(0.3 <= R1LossPercent && R1LossPercent < 0.5)
    		LossR = 30 * R1LossPercent - 3;
    	else if(0.5 <= R1LossPercent && R1LossPercent < 0.8)
    		LossR = 20 * R1LossPercent + 2;
    	else if(0.8 <= R1LossPercent && R1LossPercent < 0.9)
    		LossR = 40 * R1LossPercent - 14;
    	else if(0.9 <= R1LossPercent && R1LossPercent < 1)
    		LossR = 30 * R1LossPercent - 5;
    	else if(1 <= R1LossPercent && R1LossPercent < 3)
    		LossR = 10 * R1LossPercent + 15;
    	else
    		LossR = 5 * R1LossPercent + 30;
    	LossR = Math.min(94, LossR);
    	
    	// Delay impairment from the mean RTT alone.
    	double IdDown = calcDelayEffect(R2AvgRtt);
    	double CeDelta;
    	
    	double Ie  = codecEffect;
    	// Effective delay including jitter: the mean RTT plus the mean delta plus three standard
    	// deviations.
    	double jitter = R2AvgRtt + R2AvgDelta + 3 * R3StdDev;
    	double IdOverall = calcDelayEffect(jitter);
    	// CeDelta is the extra impairment that jitter adds beyond the mean RTT; when both
    	// impairments are saturated it is set to 94, which drives R to 0.
    	if(IdOverall >= 94 && IdDown >= 94)
    		CeDelta = 94;
    	else {
    		CeDelta = IdOverall - IdDown;
        	CeDelta = Math.min(94, CeDelta);
    	}
    		
		double RVote = 94;
		
		RVote = RVote - (Ie + IdDown + LossR + CeDelta);
		
		RVote  = Math.max(0, RVote);
		double mosValue;
		if(RVote <= 0)
			mosValue = 1;
		else if(RVote < 100) {
			// Cubic mapping from R to MOS. R = 80 gives 1 + 2.8936 + 20*80*20*0.000007 = 4.1176.
			mosValue = 1 + 0.03617 * RVote + (RVote - 60) * RVote * (100 - RVote) * 7 * 0.000001;
		}
		else {
			mosValue = 1;
		}
		// With no impairments, R = 94 maps to about 4.534, which is capped here at 4.5.
		return Math.min(mosValue, 4.5);  	
    }
    
    public double calcDelayEffect(double delay) {
    	double  delayEffect = 0;
    	// Three linear segments: 0–175 maps to 0–5, 175–350 maps to 5–27, and above 350 each
    	// further 150 adds 11. For example, 200 gives 5 + 22*25/175 ≈ 8.14; the 94 cap is reached
    	// near 1264, and negative delay gives 0.
    	if(0 <= delay && delay < 175) 
    		delayEffect = delay * 5 / 175;
    	else if(175 <= delay && delay < 350) 
    		delayEffect = 5 + 22 * (delay - 175) /( 350 - 175);
    	else if(delay >= 350) 
    		delayEffect = 27 + 11 * (delay -350) /( 500 - 350);
    		
    	return Math.min(94, delayEffect);
    }
    
    /**
	 * 将value限制在区间[min,max]内
	 *
	 * value        检查的数字
	 * min          最小数字
	 * max          最大数字
	 */
    public double LimitRange(double value, double min, double max)
    {
        // Clamps value into [min, max]; the min test comes first.
        return ((value < min) ? min : ((value > max) ? max : value));
    }
    

    /**
	 *        根据nResolveTime，nConnectTime，nFirstByteTime，nDownloadTime，
	 * 		nThroughput，nDlpercent综合计算出用户感受
	 * @param nResolveTime
	 * 		nConnectTime
	 * 		nFirstByteTime
	 * 		nDownloadTime
	 * 		nThroughput
	 *      nDlpercent
	 * @return 0 到 100 无效-1

	 */
    public double calcMeanUserQuality(double nDlpercent, long nResolveTime, long nConnectTime, long nFirstByteTime, long nDownloadTime, long nThroughput)
    {
    	/*        NPN[1-4]   系数N及 Pn
    	 * 
    	 * nResponseDelay  服务器响应时延
    	 * nPageDelay     页面下载延迟
    	 *  nDownloadThroughput //代表系统吞吐量
    	 */
        if (nDlpercent < 0 || nResolveTime < 0 || nConnectTime < 0 || nFirstByteTime < 0 || nDownloadTime < 0 || nThroughput < 0)
            return -1; // invalid

        // The weights sum to 1.0, so with each P clamped to 0–100 the result is also 0–100. Inputs
        // are divided by 1000, and throughput by 1024, using integer division, so fractions are
        // dropped before scoring.
        double N1 = 0.2, N2 = 0.3, N3 = 0.3, N4 = 0.2, P1, P2, P3, P4;
        long nResponseDelay = (nConnectTime + nFirstByteTime) / 1000, nPageDelay = (nResolveTime + nConnectTime + nDownloadTime) / 1000;
        long nDownloadThroughput = nThroughput / 1024;

        // 计算P1
        if (nResponseDelay < 0)
        {
            P1 = 0;
        }
        else if (nResponseDelay < 140)
        {
            // Each band spans 20 points, falling linearly as delay grows; for example, a response
            // delay of 100 gives 80 + 20*40/140 ≈ 85.7.
            P1 = 80 + 20.0 * (140 - nResponseDelay) / 140;
        }
        else if (nResponseDelay < 195)
        {
            P1 = 60 + 20.0 * (195 - nResponseDelay) / 55;
        }
        else if (nResponseDelay < 270)
        {
            P1 = 40 + 20.0 * (270 - nResponseDelay) / 75;
        }
        else if (nResponseDelay < 500)
        {
            P1 = 20 + 20.0 * (500 - nResponseDelay) / 230;
        }
        else if (nResponseDelay < 60000)
        {
            P1 = 0 + 20.0 * (60000 - nResponseDelay) / 60000;
        }
        else
            P1 = 0;
        P1 = LimitRange(P1, 0, 100);

        //计算P2
        if (nPageDelay < 0)
        {
            P2 = 0;
        }
        else if (nPageDelay < 2000)
        {
            // Same banded scheme as P1, with wider bands for page delay: under 2000 scores 80–100,
            // and beyond 21000 the score decays toward 0 at 60000.
            P2 = 80 + 20.0 * (2000 - nPageDelay) / 2000;
        }
        else if (nPageDelay < 6500)
        {
            P2 = 60 + 20.0 * (6500 - nPageDelay) / 4500;
        }
        else if (nPageDelay < 11500)
        {
            P2 = 40 + 20.0 * (11500 - nPageDelay) / 5000;
        }
        else if (nPageDelay < 21000)
        {
            P2 = 20 + 20.0 * (21000 - nPageDelay) / 9500;
        }
        else if (nPageDelay < 60000)
        {
            P2 = 0 + 20.0 * (60000 - nPageDelay) / 60000;
        }
        else
            P2 = 0;
        P2 = LimitRange(P2, 0, 100);

        //计算P3
        if (nDownloadThroughput < 0)
        {
            P3 = 0;
        }
        else if (nDownloadThroughput < 40)
        {
            // Unlike the delay scores, higher throughput scores higher: each band of 40 adds 20
            // points up to 160, then 160–300 covers 80–100, and anything from 300 up scores 100.
            P3 = 0 + 20.0 * nDownloadThroughput / 40;
        }
        else if (nDownloadThroughput < 80)
        {
            P3 = 20 + 20.0 * (nDownloadThroughput - 40) / 40;
        }
        else if (nDownloadThroughput < 120)
        {
            P3 = 40 + 20.0 * (nDownloadThroughput - 80) / 40;
        }
        else if (nDownloadThroughput < 160)
        {
            P3 = 60 + 20.0 * (nDownloadThroughput - 120) / 40;
        }
        else if (nDownloadThroughput < 300)
        {
            P3 = 80 + 20.0 * (nDownloadThroughput - 160) / 140;
        }
        else
            P3 = 100;
        P3 = LimitRange(P3, 0, 100);

        //计算P4
        if (nDlpercent < 97)
        {
            // The scale is very steep near completion: below 97% only 0–20 points are given, while
            // 99.5% gives 60 + 20*0.5/0.9 ≈ 71.1, and values above 100 are clamped.
            P4 = 20 * nDlpercent / 97;
        }
        else if (nDlpercent < 98)
        {
            P4 = 20 + 20 * (nDlpercent - 97);
        }
        else if (nDlpercent < 99)
        {
            P4 = 40 + 20 * (nDlpercent - 98);
        }
        else if (nDlpercent < 99.9)
        {
            P4 = 60 + 20 * (nDlpercent - 99) / .9;
        }
        else
            P4 = 80 + 20 * (nDlpercent - 99.9) / .1;
        P4 = LimitRange(P4, 0, 100);
        
        // 计算最终用户感知值
       
        double userQuality =  N1 * P1 + N2 * P2 + N3 * P3 + N4 * P4;
        return userQuality;
    }
	
	public String microSecondToDateString(long microsecond) {
		// Zero input, or anything under 1000 µs (which truncates to 0 ms), returns "0" instead of
		// a date near the epoch.
		if(microsecond == 0) {
			return "0";
		}
		
		long milliSeconds = microsecond/1000l;
		
		if(milliSeconds == 0) {
			return "0";
		}
		
		// Formats in the device's default time zone.
		CharSequence sb = DateFormat.format(
				"yyyy-MM-dd kk:mm", milliSeconds); // 这里的日期格式可根据需要自己修改；
		return sb.toString();
	}
	
	public String dateToString(Date date) {
		// A new formatter is created on each call because SimpleDateFormat must not be shared
		// between threads; the output uses the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return formatter.format(date);	
	}
	
	/**
	 * 获取当前日期 yyyy-MM-dd格式
	 * @return
	 */
	public  String  getToday(){
		
	    Date date = new Date();    
	    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");    
	    
	    return ft.format(date);
	}
	
	public Drawable setImageChangToGray(Context ct, int imageRes) {
		// mutate() gives this drawable its own state, so the gray filter does not spread to other
		// drawables loaded from the same resource.
		Drawable mDrawable = ct.getResources().getDrawable(imageRes).mutate();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns every color into its gray equivalent.
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		mDrawable.setColorFilter(cf);

		return mDrawable;

	}

	/**
	 * 根据资源ID获取string的值
	 * @param ct
	 * @param strKey
	 * @return
	 */
	public String getStringResourcesVlaue(Context ct,int strKey) {
		
		return ct.getResources().getString(strKey);
	}

	public void getStringResultsMap(Context ct,int id, int strNameId, Map<String, String> strMap,List keyList,Map<String, String> defaultValueMap,int defaultValue) {
		// The same String.valueOf(id) key goes into both maps and the list; a repeated id
		// overwrites the map entries but appends to keyList again. defaultValue is read as a
		// string resource id.
		strMap.put(String.valueOf(id), ct.getResources().getString(strNameId));
		keyList.add(String.valueOf(id));
		
		defaultValueMap.put( String.valueOf(id), ct.getResources().getString(defaultValue));
	}
	
   public RotateAnimation getRotateAnimation(float toDegrees ) {
		// Rotates from 0 to toDegrees around the view's center over 500 ms at a constant speed,
		// and setFillAfter keeps the view at the final angle.
		RotateAnimation mRotateAnimation = new RotateAnimation(0, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(500);
		mRotateAnimation.setFillAfter(true);
		return mRotateAnimation;

	}
   
   public float  calcThroughputRotate(double nThroughput){

	   float rotate =0;
	   
		// Each doubling of throughput from 128 to 4096 adds 30 degrees, so the dial is logarithmic
		// above 128. For example, 384 gives 60 + 128*30/256 = 75. Zero or negative input stays at
		// 0, and anything above 4096 is fixed at 180.
		if (nThroughput > 0 && nThroughput <= 128) {

			rotate = (float) ((nThroughput * 30) / 128);

		} else if (nThroughput > 128 && nThroughput <= 256) {

			rotate = 30 + (float) ((nThroughput - 128) * 30 / 128);

		} else if (nThroughput > 256 && nThroughput <= 512) {
			rotate = 60 + (float) ((nThroughput - 256) * 30 / 256);

		} else if (nThroughput > 512 && nThroughput <= 1024) {
			rotate = 90 + (float) ((nThroughput - 512) * 30 / 512);

		} else if (nThroughput > 1024 && nThroughput <= 2048) {
			rotate = 120 + (float) ((nThroughput - 1024) * 30 / 1024);

		} else if (nThroughput > 2048 && nThroughput <= 4096) {
			rotate = 150 + (float) ((nThroughput - 2048) * 30 / 2048);

		} else if (nThroughput > 4096) {
			rotate = 180;

		}

		return rotate;

   }
    
    public boolean isNull(String str){
    	// Only null or the empty string count; a string of spaces is not treated as empty.
    	return (str==null || "".equals(str)) ? true : false;
    }
	
    public void doToast(Context ct,int idMsg){
    	// Defaults to the long toast duration.
    	doToast(ct, idMsg, Toast.LENGTH_LONG);
    }
    public void doToast(Context ct,int idMsg,int time){
    	Toast.makeText(ct, idMsg, time).show();
    }
    
	public String formatFileSize(long fileSize) {
		// String.format uses the default locale, so the decimal separator may be a comma; for
		// example, 1536 gives "1.5 KB" and 1023 gives "1023 Bytes".
		String strFileSize = "0";
		// Steps are powers of 1024: 2^40 bytes shows as "1.0 TB".
		if (fileSize < 1024)
			strFileSize = String.format("%d Bytes", fileSize);
		else if (fileSize < 1048576)
			strFileSize = String.format("%.1f KB", (double) fileSize
					/ 1024);
		else if (fileSize < 1073741824)
			strFileSize = String.format("%.1f MB", (double) fileSize
					/ 1048576);
		else if (fileSize < 1099511627776l)
			strFileSize = String.format("%.1f GB", (double) fileSize
					/ 1073741824);
		else 
			strFileSize = String.format("%.1f TB", (double) fileSize
					/ 1099511627776l);

		return strFileSize;
	}
	
	/**
	 * 
	
	 * @param fSpeed ----字节数//转化为相应的字节 表现形式 不过后面如果是Bytes，此处是Byte
	 * @param transform ----转化成bps或者b
	 * @param brifArgs ---将B Kb等区分开来 同时 将bps==>b
	 * @return
	 */
	public String formatSpeed(long fSpeed,boolean transform,boolean brifArgs) {
		String strSpeed = "0";
		// Byte mode uses 1024 steps; brifArgs shortens the unit to a single letter and drops "/s".
		if(!transform){
			if (fSpeed < 1024)
				strSpeed = String.format("%d%s", fSpeed,brifArgs ? " B":" B/s");
	        else if (fSpeed < 1048576)
	            strSpeed = String.format("%.1f%s", (double) fSpeed / 1024,brifArgs ? " K":" KB/s");
	        else if (fSpeed < 1073741824)
	            strSpeed = String.format("%.1f%s", (double) fSpeed / 1048576,brifArgs ? " M":" MB/s");
	        else 
	            strSpeed = String.format("%.1f%s", (double) fSpeed / 1073741824,brifArgs ? " G":" GB/s");
		}else{
			// Bit mode uses decimal steps, taking the time constants 1,000, 1,000,000 and
			// 1,000,000,000 as thresholds; for example, 2,500,000 gives "2.5 Mbps", or "2.5 M"
			// with brifArgs. No bytes-to-bits conversion is done here.
			if(fSpeed<MICRO_UNITS_PER_MILLI){
				strSpeed = String.format("%d%s", fSpeed,brifArgs ? " b":" bps");
			}else if(fSpeed<MICRO_UNITS_PER_SEC){
				strSpeed = String.format("%.1f%s",(double) fSpeed / 1000,brifArgs ? " K":" Kbps");
			}else if(fSpeed<NANO_UNITS_PER_SEC){
				strSpeed = String.format("%.1f%s",(double) fSpeed / 1000000,brifArgs ? " M":" Mbps");
			}else{
				strSpeed = String.format("%.1f%s",(double) fSpeed / 1000000000,brifArgs ? " G":" Gbps");
			}

		}
		
		return strSpeed;
	}

	/**
	 * format function for time length such as 3 hours 2 minutes
	 * @param nTimeMicro: the time length, unit: microseconds
	 * return formatted string show time length
	 */
	public String formatTimeLength(long nTimeMicro) {

        String strShowTimeLength = "";

        // Whole seconds, truncated; each later branch also truncates. Negative input falls into
        // the seconds branch.
        long nTimeLength = nTimeMicro / MICRO_UNITS_PER_SEC;

        if (nTimeLength < SECOND_UNITS_PER_MINUTE)
            strShowTimeLength = String.format("%d %s", nTimeLength, "秒");
        else if (nTimeLength < SECOND_UNITS_PER_HOUR)
            strShowTimeLength = String.format("%d %s", nTimeLength / 60, "分");
        else if (nTimeLength < SECOND_UNITS_PER_DAY) {
            // Hours, plus leftover minutes only when they are nonzero: 3,720 s gives "1时2分", while
            // 3,600 s gives just "1时".
            strShowTimeLength = String.format("%d%s", nTimeLength / SECOND_UNITS_PER_HOUR, "时");
            if (((nTimeLength % SECOND_UNITS_PER_HOUR) / SECOND_UNITS_PER_MINUTE) > 0)
                strShowTimeLength += String.format("%d%s",((nTimeLength % SECOND_UNITS_PER_HOUR) / SECOND_UNITS_PER_MINUTE), "分");

        }
        else{
            // Days, plus leftover hours only when they are nonzero; leftover minutes are dropped.
            strShowTimeLength = String.format("%d%s", nTimeLength / SECOND_UNITS_PER_DAY, "天");
            if (((nTimeLength % SECOND_UNITS_PER_DAY) / SECOND_UNITS_PER_HOUR) > 0)
                strShowTimeLength += String.format("%d%s",((nTimeLength % SECOND_UNITS_PER_DAY) / SECOND_UNITS_PER_HOUR), "时");
        }


		return strShowTimeLength;
	}

	/**
	 * format time result
	 * @param nTimeMicro time delay, unit: microseconds
	 * @param bChina :if return chinese result
	 * @return formatted time result
	 */
	public String formatTime(long nTimeMicro, boolean bChina) {
		String strShowTime = "";

		// Below one second the value is shown in milliseconds with one decimal (2,345 µs gives
		// "2.3 ms"); otherwise it is shown in seconds.
		if (nTimeMicro < MICRO_UNITS_PER_SEC) {
			if(bChina)
				strShowTime = String.format("%.1f %s",(double) nTimeMicro/MICRO_UNITS_PER_MILLI,"毫秒");
			else
				strShowTime = String.format("%.1f %s", (double)  nTimeMicro/MICRO_UNITS_PER_MILLI,"ms");
		}
		else {
			if(bChina)
				strShowTime = String.format("%.1f %s", (double)nTimeMicro/MICRO_UNITS_PER_SEC,"秒");
			else
				strShowTime = String.format("%.1f %s", (double) nTimeMicro/MICRO_UNITS_PER_SEC,"s");
		}
		return strShowTime;
	}
	/**
	 *         根据测试类型、结果ID生成结果序列号
	 * 格式：前缀(web端为8，手机端为6) + 4位测试类型 + 校验码 + 6位结果ID
	 * 校验码 = 前缀数字 * 测试类型 * 结果ID 对 9 取余加1
	 */
	public String encodeTestSerialId(boolean  isWeb,int nTestType,long nResultId){
		String strResult = isWeb ? "8" : "6";
		int nTemp = isWeb ? 8 : 6;
		// Worked example: web, type 12, id 345 gives 8*12*345 = 33120, and 33120 % 9 = 0, so the
		// check digit is 1 and the serial is "800121000345". The padding only sets a minimum
		// width, so a type above 9999 or an id above 999999 makes the serial longer.
		long nValidation = nTemp * nTestType * nResultId % 9 + 1;
		// 测试类型
		strResult += String.format("%04d", nTestType);
		// 校验码，由测试类型和ID生成
		strResult += String.format("%d", nValidation);
		// 结果ID
		strResult += String.format("%06d", nResultId);
		return strResult;
	}

	public Bitmap CompressFile(Context ct,int id,int width,int height){
		Bitmap bitmap = null;
		
		if(id>0 && width >0 && height >0){
			try{
			     BitmapFactory.Options opt = new BitmapFactory.Options();
			     // The first decode only reads the image's dimensions into opt; it allocates no
			     // pixels and returns null.
			     opt.inJustDecodeBounds = true;
			    
			     // 获取这个图片的宽和高
			     bitmap = BitmapFactory.decodeResource(ct.getResources(), id, opt);
			     int picWidth = opt.outWidth;
			     int picHeight = opt.outHeight;
			    
			     opt.inSampleSize = 1;
			    
			     // The sample factor from getScale is a power of two, so the decoder keeps every
			     // scale-th pixel in each direction.
			     int scale = getScale(picWidth, picHeight, width, height);
			     // 日志打印输出
						  Log.d(TAG,String.format("the scree Width:%d height:%d",width,height));
						  Log.d(TAG,String.format("the pic width:%d height:%d",picWidth,picHeight));
								Log.d(TAG,String.format("the option insamplesite:%d",scale));
	
			     opt.outWidth = width;
	                      opt.outHeight= height;
	                      opt.inJustDecodeBounds = false;
			    
			     opt.inPurgeable = true;
			     opt.inInputShareable = true;
			    
			     // 刚才我们计算的系数在这里使用到
			     opt.inSampleSize = scale;
			     // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
			     opt.inPreferredConfig = Bitmap.Config.RGB_565;
			    
			     bitmap = BitmapFactory.decodeResource(ct.getResources(), id, opt);
			  }catch(Exception e){
				  e.printStackTrace();
			  }
		}
				
		// Null when any argument is not positive or when decoding throws.
		return bitmap;
	}
/**
 * 	 计算出图片应该缩放的系数
 * @param picWidth
 * @param picHeight
 * @param width
 * @param height
 * @return
 */
	public int getScale(int picWidth,int picHeight,int width,int height){
		int scale = 1;
		while(true){
		// Doubles scale until half the picture, divided by scale, is below the target in both
		// dimensions. For a 2000x1500 picture and a 480x800 target, 1000 and 500 are too wide, and
		// 250x187 passes, so the result is 4.
		if((picWidth/2/scale<width)&&(picHeight/2/scale<height))
		  break;
		  
		  scale *= 2;
		}
		
		return scale;
		}
	
	/**
	 * 从url中获取端口号
	 * @param url
	 * @return
	 */
	 public int getPort(String url){
		     int port = 0;
		     
		     if(url!=null && url.length()>0){
				try{
					URL resource = new URL(url);
					// URL.getPort returns -1 when the URL names no port, so the finally block then
					// picks a default.
					port = resource.getPort();
					if(port>0)
					  return port;
				   }catch(Exception e){
					   e.printStackTrace();
				   }finally{
					 if(port<=0){
						 // Any occurrence of "https" in the string selects 443, otherwise 80. A
						 // malformed URL also gets these defaults, while a null or empty url
						 // returns 0.
						 if(url.indexOf("https")>=0) port = 443;
				                 else port = 80;
					  }
				      }
		     }
		
		     return port;
	}
	public static final String SHARE_PREFERENCE = "share_preference";
	public static final long NANO_UNITS_PER_SEC = 1000000000;
	public static final long MICRO_UNITS_PER_SEC = 1000000;
	public static final long NANO_UNITS_PER_MICRO = 1000;
	// 字节转换单位（一般用来作为网络分析吞吐量等测试项目的单位转换）
	public static final long  BYTE_UINTS_PER_KILO = 1024;
	/**
	 * 1024^2 = 1,048,576, the same threshold used as a literal in formatFileSize and formatSpeed.
	 */
	public static final long  BYTE_UINTS_PER_MEGA = BYTE_UINTS_PER_KILO
			* BYTE_UINTS_PER_KILO;
	/**
	 * 1024^3 = 1,073,741,824.
	 */
	public static final long  BYTE_UINTS_PER_GIGA = BYTE_UINTS_PER_MEGA
			* BYTE_UINTS_PER_KILO;
	/**
	 * 2^40, i.e. 1024^4.
	 */
	public static final long BYTE_UINTS_PER_TERA = 1099511627776L;
    //时间转换单位
	public static final long KILO_UINTS_PER_MEGA = 1024;
	public static final long MEGA_UINTS_PER_GIGA = 1024;
	/**
	 * Also used by formatSpeed as the 1,000 bps threshold.
	 */
	public static final long MICRO_UNITS_PER_MILLI = 1000;
	public static final long MILLI_UNITS_PER_SEC = 1000;
	public static final long SECOND_UNITS_PER_MINUTE = 60;
	/**
	 * 3,600 seconds; the day constant below is 86,400.
	 */
	public static final long SECOND_UNITS_PER_HOUR = SECOND_UNITS_PER_MINUTE * 60;
	public static final long SECOND_UNITS_PER_DAY = SECOND_UNITS_PER_HOUR * 24;
	public static final long MINUTE_UNITS_PER_HOUR = 60;
	public static final long HOUR_UNITS_PER_DAY = 24;
    // 定时任务间隔
	public static final long SCHEDULE_TIME = 10;
	// 联网测试时的默认超时时间
	public static final int CONNECTION_TIME = 60000;
}
