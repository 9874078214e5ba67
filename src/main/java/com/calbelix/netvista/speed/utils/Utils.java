/*
 * A shared toolbox for the speed-test app, reached through the lazily created instance from
 * getInstance, whose only state is the id counter. It converts IPv4 addresses between byte arrays,
 * ints and text, and turns loss, delay, jitter and web timing figures into E-model MOS and 0..100
 * quality scores. The formatters turn byte counts, speeds and microsecond durations into display
 * strings. calcThroughputRotate produces the angle that getRotateAnimation animates to. The
 * remaining helpers load, gray out and downsample images and show toasts.
 */
package com.calbelix.netvista.speed.utils;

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
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {

	public static final String SHARE_PREFERENCE = "share_preference";

	public static final String TAG = "MobileIQ:Utils";

	public static final int CONNECTION_TIME = 60 * 1000;

	/**
	 * One billion, which still fits in int arithmetic before widening; formatSpeed also reuses
	 * this family of constants as decimal multipliers of 1000, one million and one billion for bit
	 * rates.
	 */
	public static final long NANO_UNITS_PER_SEC = 1000 * 1000 * 1000;

	public static final long NANO_UNITS_PER_MICRO = 1000;

	public static final long MICRO_UNITS_PER_SEC = NANO_UNITS_PER_SEC / NANO_UNITS_PER_MICRO;

	public static final long MILLI_UNITS_PER_SEC = 1000;

	public static final long SECOND_UNITS_PER_MINUTE = 60;

	public static final long MINUTE_UNITS_PER_HOUR = 60;

	public static final long HOUR_UNITS_PER_DAY = 24;

	public static final long SECOND_UNITS_PER_HOUR =
			SECOND_UNITS_PER_MINUTE * MINUTE_UNITS_PER_HOUR;

	public static final long SECOND_UNITS_PER_DAY =
			SECOND_UNITS_PER_HOUR * HOUR_UNITS_PER_DAY;

	public static final long MICRO_UNITS_PER_MILLI = MICRO_UNITS_PER_SEC / MILLI_UNITS_PER_SEC;

	/**
	 * Byte units are binary (1024-based), unlike the bit-rate scale in formatSpeed.
	 */
	public static final long BYTE_UINTS_PER_KILO = 1024;

	public static final long KILO_UINTS_PER_MEGA = 1024;

	public static final long MEGA_UINTS_PER_GIGA = 1024;

	public static final long BYTE_UINTS_PER_MEGA = BYTE_UINTS_PER_KILO * KILO_UINTS_PER_MEGA;

	public static final long BYTE_UINTS_PER_GIGA = BYTE_UINTS_PER_MEGA * MEGA_UINTS_PER_GIGA;

	public static final long BYTE_UINTS_PER_TERA = BYTE_UINTS_PER_GIGA * 1024;

	public static final long SCHEDULE_TIME = 10;

	private static Utils mUtilsInstance = null;

	/**
	 * Starts at 1 and is pre-incremented, so the first id handed out is 2; AtomicLong keeps ids
	 * distinct across threads sharing the instance.
	 */
	private AtomicLong id = new AtomicLong(1);

	public static Utils getInstance() {

		if (mUtilsInstance == null) {
			mUtilsInstance = new Utils();
		}

		return mUtilsInstance;
	}

	public long getMilliTime() {
		return System.currentTimeMillis();
	}

	public long getNanoTime() {
		return System.nanoTime();
	}

	/**
	 * Microseconds derived from the monotonic nanosecond clock, so only differences between two
	 * calls are meaningful, not the absolute value.
	 */
	public long getTimeTicks() {
		return (System.nanoTime() / NANO_UNITS_PER_MICRO);
	}

	public long getNextId() {
		return id.incrementAndGet();
	}

	/**
	 * Reads one byte at a time until end of stream and decodes with the platform default charset;
	 * the stream is left open for the caller to close.
	 */
	public String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		for (int i; (i = is.read()) != -1;) {
			baos.write(i);
		}

		return baos.toString();
	}

	/**
	 * Loads the named class, looks up a public method whose single parameter type is exactly obj's
	 * runtime class, and calls it on a fresh no-argument instance; any failure is only logged.
	 */
	private void invokeMethod(Object obj, String managerName, String methodName) {
		try {
			Class[] methodSignature = {obj.getClass()};
			Class<?> myClass = Class.forName(managerName);
			Method methodInstance = myClass.getMethod(methodName, methodSignature);
			methodInstance.invoke(myClass.newInstance(), obj);
		} catch(Exception e) {
			Log.e(TAG, "init " + managerName + " failed, exception : " + e.getMessage());
		}
	}

	/**
	 * Little-endian packing: address[0] lands in the low byte, so {192,168,1,2} gives 0x0201A8C0.
	 * At least four bytes are required, and only the first four of a longer array are read.
	 */
	public int getIntAddress(byte[] address) {
		int come = 0;
		for (int i = 0; i < 4; i++) {
			byte loop = address[i];
			come += (loop & 0xff) << (8 * i);
		}
		return come;
	}

	/**
	 * Big-endian, the reverse of getIntAddress: addr[0] becomes the high byte. Returns 0 for null
	 * or any length other than 4.
	 */
	public int convertBytes2Int(byte[] addr) {
		int address = 0;

		if (addr == null || addr.length != 4) {
			return address;
		}

		address |= (0x000000FF & addr[3]);
		address |= ((0x000000FF & addr[2]) << 8 & 0xFFFFFFFF);
		address |= ((0x000000FF & addr[1]) << 16 & 0xFFFFFFFF);
		address |= ((0x000000FF & addr[0]) << 24 & 0xFFFFFFFF);

		return address;
	}

	/**
	 * Inverse of getIntAddress, not of convertBytes2Int: the low byte goes to addr[0], so
	 * 0x0201A8C0 becomes {192,168,1,2}.
	 */
	public byte[] convertInt2Bytes(int value) {
		byte[] addr = new byte[4];
		addr[3] = (byte) ((value >>> 24) & 0xFF);
		addr[2] = (byte) ((value >>> 16) & 0xFF);
		addr[1] = (byte) ((value >>> 8) & 0xFF);
		addr[0] = (byte) (value & 0xFF);

		return addr;
	}

	public String convertIpaddr2String(int ipaddr) {
		byte[] bytes = convertInt2Bytes(ipaddr);
		InetAddress ip = null;
		try {
			ip = InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}

		return ip.getHostAddress();
	}

	/**
	 * Masks to 32 bits so addresses whose first octet is 128 or more come back positive instead of
	 * negative.
	 */
	public long getUnsignedIntAddress(byte[] address) {
		return (getIntAddress(address) & 0xffffffffL);
	}

	public int getIntAddress(String ip) {
		int i = 0;
		try {
			// getByName may perform a DNS lookup for a host name, so this call can block on the
			// network.
			InetAddress address = InetAddress.getByName(ip);
			i = getIntAddress(address.getAddress());
		} catch (UnknownHostException e) {
			// do nothing, just return 0 when the host can't be resolved.
		}

		return i;
	}

	public String checkFixUrl(String url, String prefix) {
		String temp;
		// Case-sensitive prefix test; with prefix "x:" the url "a/b" becomes "x:a/b", while
		// "x:a/b" is returned unchanged.
		if (!url.startsWith(prefix)) {
			temp = prefix + url;
		} else {
			temp = url;
		}
		return temp;
	}

	/**
	 * Worked case: codec 0, loss 0.5, delay 100, jitter 10, jitter deviation 5 gives iHe 12, delay
	 * effect 2.857 and jitter effect 0.714, so R is about 78.43 and MOS about 4.06.
	 */
	public double calcEModelMos(double codecEffect,
			double lossPercent,
			double avgDelay,
			double avgJitter,
			double stdJitter) {
		double linear = 0.0;
		double iHe;
		double mos = 1.0;
		double dRorg = 94.0;
		// Piecewise impairment from loss percent; values matching none of the listed ranges, which
		// includes 3.0 and above, take the last formula.
		if (lossPercent >= 0.0 && lossPercent < 0.3) {
			iHe = 20.0 * lossPercent;
		} else if (lossPercent >= 0.3 && lossPercent < 0.5) {
			iHe = 30.0 * lossPercent - 3.0;
		} else if (lossPercent >= 0.5 && lossPercent < 0.8) {
			iHe = 20.0 * lossPercent + 2.0;
		} else if (lossPercent >= 0.8 && lossPercent < 0.9) {
			iHe = 40.0 * lossPercent - 14.0;
		} else if (lossPercent >= 0.9 && lossPercent < 1.0) {
			iHe = 30.0 * lossPercent - 5.0;
		} else if (lossPercent >= 1.0 && lossPercent < 3.0) {
			iHe = 10.0 * lossPercent + 15.0;
		} else {
			iHe = 5.0 * lossPercent + 30.0;
		}
		double calMin = Math.min(dRorg, iHe);

		double eEffectDelay = calcDelayEffect(avgDelay);
		// Delay plus mean jitter plus three deviations approximates a worst-case delay; its extra
		// impairment over the plain delay is counted as the jitter effect.
		linear = avgDelay + avgJitter + 3 * stdJitter;
		double d1 = calcDelayEffect(linear);
		double eEffectJitter = 0.0;
		// Both terms are capped at 94 by calcDelayEffect, so when both hit the cap the jitter
		// effect is forced to the maximum, which drives R to zero.
		if (d1 >= 94 && eEffectDelay >= 94) {
			eEffectJitter = 94.0;
		} else {
			eEffectJitter = d1 - eEffectDelay;
			eEffectJitter = Math.min(94.0, eEffectJitter);
		}
		double R = 94 - (codecEffect + eEffectDelay + calMin + eEffectJitter);
		R = Math.max(0.0, R);
		if (R <= 0) {
			mos = 1;
		} else if (R < 100) {
			// Standard R-to-MOS curve; R of 0 or less leaves MOS at 1, and the result is capped at
			// 4.5.
			mos = 1.0 + 0.03617 * R + (R - 60) * R * (100 - R) * 7 * 1e-6;
		}
		mos = Math.min(mos, 4.5);
		return mos;
	}

	/**
	 * Continuous piecewise-linear map of delay: 175 gives 5, 350 gives 27, 500 gives 38. The 94
	 * cap is reached near 1264. Negative delay gives 0.
	 */
	public double calcDelayEffect(double avgDelay) {
		double eEffectDelay = 0.0;
		if (0.0 <= avgDelay && avgDelay < 175.0) {
			eEffectDelay = avgDelay * 5.0 / 175.0;
		} else if (175.0 <= avgDelay && avgDelay < 350.0) {
			eEffectDelay = 5.0 + 22.0 * (avgDelay - 175.0) / 175.0;
		} else if (avgDelay >= 350.0) {
			eEffectDelay = 27.0 + 11.0 * (avgDelay - 350.0) / 150.0;
		}
		eEffectDelay = Math.min(94.0, eEffectDelay);
		return eEffectDelay;
	}

	public double LimitRange(double n, double min, double max) {
		if (n < min) {
			n = min;
		} else {
			if (n > max) {
				n = max;
			}
		}
		return n;
	}

	/**
	 * Returns -1 when any input is negative. Otherwise the four sub-scores are each clamped to
	 * 0..100 and weighted 0.2, 0.3, 0.3, 0.2; the weights sum to 1, so QoS also stays in 0..100.
	 */
	public double calcMeanUserQuality(double nDnsPercent,
			long nResolveTime,
			long nConnectTime,
			long nFirstByteTime,
			long nDownloadTime,
			long nThroughput) {
		double P1 = 0.0;
		double P2 = 0.0;
		double P3 = 0.0;
		double P4 = 0.0;
		double QoS = -1.0;
		if (nDnsPercent < 0) {
			return QoS;
		}
		if (nResolveTime < 0 || nConnectTime < 0 || nFirstByteTime < 0
				|| nDownloadTime < 0 || nThroughput < 0) {
			return QoS;
		}

		// Timings are divided by 1000 with integer truncation before being compared against the
		// breakpoints below.
		long nResponseDelay = (nConnectTime + nFirstByteTime) / 1000;
		long nPageDelay = (nResolveTime + nConnectTime + nDownloadTime) / 1000;

		if (nResponseDelay < 0) {
			P1 = 0;
		} else if (nResponseDelay < 140) {
			// Each band falls 20 points across its width; a 100 response delay gives 80 +
			// 20*40/140 = 85.71.
			P1 = 80 + 20 * (140 - nResponseDelay) / 140.0;
		} else if (nResponseDelay < 195) {
			P1 = 60 + 20 * (195 - nResponseDelay) / 55.0;
		} else if (nResponseDelay < 270) {
			P1 = 40 + 20 * (270 - nResponseDelay) / 75.0;
		} else if (nResponseDelay < 500) {
			P1 = 20 + 20 * (500 - nResponseDelay) / 230.0;
		} else if (nResponseDelay < 60000) {
			P1 = 0 + 20 * (60000 - nResponseDelay) / 60000.0;
		} else {
			P1 = 0;
		}

		P1 = LimitRange(P1, 0, 100);

		if (nPageDelay < 0) {
			P2 = 0;
		} else if (nPageDelay < 2000) {
			P2 = 80 + 20 * (2000 - nPageDelay) / 2000.0;
		} else if (nPageDelay < 6500) {
			P2 = 60 + 20 * (6500 - nPageDelay) / 4500.0;
		} else if (nPageDelay < 11500) {
			P2 = 40 + 20 * (11500 - nPageDelay) / 5000.0;
		} else if (nPageDelay < 21000) {
			P2 = 20 + 20 * (21000 - nPageDelay) / 9500.0;
		} else if (nPageDelay < 60000) {
			P2 = 0 + 20 * (60000 - nPageDelay) / 60000.0;
		} else {
			P2 = 0;
		}

		P2 = LimitRange(P2, 0, 100);

		// Throughput is scaled down by 1024 before banding; 204800 becomes 200, giving 80 +
		// 20*40/140 = 85.71.
		nThroughput = nThroughput / 1024;

		if (nThroughput < 0) {
			P3 = 0;
		} else if (nThroughput < 40) {
			P3 = 0 + 20 * nThroughput / 40.0;
		} else if (nThroughput < 80) {
			P3 = 20 + 20 * (nThroughput - 40) / 40.0;
		} else if (nThroughput < 120) {
			P3 = 40 + 20 * (nThroughput - 80) / 40.0;
		} else if (nThroughput < 160) {
			P3 = 60 + 20 * (nThroughput - 120) / 40.0;
		} else if (nThroughput < 300) {
			P3 = 80 + 20 * (nThroughput - 160) / 140.0;
		} else {
			P3 = 100;
		}

		P3 = LimitRange(P3, 0, 100);

		// Inputs above 100 can leave 0..100; LimitRange clamps it.
		if (nDnsPercent < 97) {
			P4 = 20 * nDnsPercent / 97.0;
		} else if (nDnsPercent < 98) {
			P4 = 20 + 20 * (nDnsPercent - 97);
		} else if (nDnsPercent < 99) {
			P4 = 40 + 20 * (nDnsPercent - 98);
		} else if (nDnsPercent < 99.9) {
			P4 = 60 + 20 * (nDnsPercent - 99) / 0.9;
		} else {
			P4 = 80 + 20 * (nDnsPercent - 99.9) / 0.1;
		}

		P4 = LimitRange(P4, 0, 100);

		QoS = 0.2 * P1 + 0.3 * P2 + 0.3 * P3 + 0.2 * P4;

		return QoS;
	}

	/**
	 * Treats the input as microseconds and passes milliseconds to the formatter; anything under
	 * 1000 microseconds, including 0, yields "0".
	 */
	public String microSecondToDateString(long microsecond) {
		String timeString = "0";

		if (microsecond != 0) {

			long longTime = microsecond / 1000;

			if (longTime != 0) {

				timeString =
						DateFormat.format("yyyy-MM-dd kk:mm", longTime).toString();
			}
		}

		return timeString;
	}

	public String dateToString(Date date) {
		// A new formatter per call, so the default locale and time zone in effect at the call are
		// used.
		SimpleDateFormat formatter =
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = formatter.format(date);
		return currentDate;
	}

	public String getToday() {
		Date date = new Date();
		SimpleDateFormat formatter =
				new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = formatter.format(date);
		return currentDate;
	}

	public Drawable setImageChangToGray(Context context, int image) {
		// mutate() gives this drawable its own state, so the gray filter does not spread to other
		// drawables loaded from the same resource.
		Drawable mDrawable = context.getResources().getDrawable(image).mutate();
		ColorMatrix cm = new ColorMatrix();
		// Zero saturation collapses colours to grayscale.
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		mDrawable.setColorFilter(cf);
		return mDrawable;
	}

	public String getStringResourcesVlaue(Context context, int key) {
		return context.getResources().getString(key);
	}

	/**
	 * The resource id used as key becomes the same string key in all three collections; a repeated
	 * key overwrites the map entries but is appended to keyList again.
	 */
	public void getStringResultsMap(Context context, int key, int title, Map<String, String> map, List keyList, Map<String, String> defValue, int dftValueKey) {
		map.put(String.valueOf(key),
				context.getResources().getString(title));
		keyList.add(String.valueOf(key));
		defValue.put(String.valueOf(key), context.getResources().getString(dftValueKey));

	}

	public RotateAnimation getRotateAnimation(float degrees) {

		// Rotates from 0 to the given angle about the view's centre over 500 ms at constant speed;
		// fillAfter keeps the final angle.
		RotateAnimation rotateAnimation = new RotateAnimation(0, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);

		return rotateAnimation;
	}

	/**
	 * Maps a rate onto 0..180 degrees, 30 degrees per doubling from 128 up to 4096: 384 gives 60 +
	 * 128*30/256 = 75. Zero or negative input gives 0.
	 */
	public float calcThroughputRotate(double kbps) {
		float result = 0;
		if (kbps > 0 && kbps <= 128) {
			result = (float) (30 * kbps / 128.0);
		} else if (kbps > 128 && kbps <= 256) {
			result = 30 + (float) ((kbps - 128) * 30 / 128.0);
		} else if (kbps > 256 && kbps <= 512) {
			result = 60 + (float) ((kbps - 256) * 30 / 256.0);
		} else if (kbps > 512 && kbps <= 1024) {
			result = 90 + (float) ((kbps - 512) * 30 / 512.0);
		} else if (kbps > 1024 && kbps <= 2048) {
			result = 120 + (float) ((kbps - 1024) * 30 / 1024.0);
		} else if (kbps > 2048 && kbps <= 4096) {
			result = 150 + (float) ((kbps - 2048) * 30 / 2048.0);
		} else if (kbps > 4096) {
			result = 180;
		}

		return result;
	}

	public boolean isNull(String v) {
		return v == null || "".equals(v);
	}

	public void doToast(Context context, int resId) {
		doToast(context, resId, Toast.LENGTH_LONG);
	}

	public void doToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * Binary units with one decimal in the default locale; 1536 gives "1.5 KB", and negative sizes
	 * fall into the Bytes case.
	 */
	public String formatFileSize(long fileSize) {
		String strFileSize;
		if (fileSize < BYTE_UINTS_PER_KILO) {
			strFileSize = String.format("%d Bytes", fileSize);
		} else if (fileSize < BYTE_UINTS_PER_MEGA) {
			strFileSize = String.format("%.1f KB", (double) fileSize / BYTE_UINTS_PER_KILO);
		} else if (fileSize < BYTE_UINTS_PER_GIGA) {
			strFileSize = String.format("%.1f MB", (double) fileSize / BYTE_UINTS_PER_MEGA);
		} else if (fileSize < BYTE_UINTS_PER_TERA) {
			strFileSize = String.format("%.1f GB", (double) fileSize / BYTE_UINTS_PER_GIGA);
		} else {
			strFileSize = String.format("%.1f TB", (double) fileSize / BYTE_UINTS_PER_TERA);
		}
		return strFileSize;
	}

	/**
	 * Byte rates step by 1024 and bit rates by 1000, so 1500000 bits gives "1.5 Mbps". shortName
	 * keeps only the unit letter.
	 */
	public String formatSpeed(long speed, boolean bits, boolean shortName) {
		String strSpeed;
		if (!bits) {
			if (speed < BYTE_UINTS_PER_KILO) {
				strSpeed = String.format("%d%s", speed, shortName ? " B" : " B/s");
			} else if (speed < BYTE_UINTS_PER_MEGA) {
				strSpeed = String.format("%.1f%s", (double) speed / BYTE_UINTS_PER_KILO, shortName ? " K" : " KB/s");
			} else if (speed < BYTE_UINTS_PER_GIGA) {
				strSpeed = String.format("%.1f%s", (double) speed / BYTE_UINTS_PER_MEGA, shortName ? " M" : " MB/s");
			} else {
				strSpeed = String.format("%.1f%s", (double) speed / BYTE_UINTS_PER_GIGA, shortName ? " G" : " GB/s");
			}
		} else {
			if (speed < MICRO_UNITS_PER_MILLI) {
				strSpeed = String.format("%d%s", speed, shortName ? " b" : " bps");
			} else if (speed < MICRO_UNITS_PER_SEC) {
				strSpeed = String.format("%.1f%s", (double) speed / MICRO_UNITS_PER_MILLI, shortName ? " K" : " Kbps");
			} else if (speed < NANO_UNITS_PER_SEC) {
				strSpeed = String.format("%.1f%s", (double) speed / MICRO_UNITS_PER_SEC, shortName ? " M" : " Mbps");
			} else {
				strSpeed = String.format("%.1f%s", (double) speed / NANO_UNITS_PER_SEC, shortName ? " G" : " Gbps");
			}
		}
		return strSpeed;
	}

	/**
	 * Truncates to whole seconds and picks the largest unit, adding one smaller unit only for
	 * hours and days. 5400000000 microseconds is 5400 seconds, shown as 1 hour followed by 30
	 * minutes.
	 */
	public String formatTimeLength(long nTimeMicro) {
		long nTimeLength = (long) (nTimeMicro / 1000000);
		String strShowTimeLength;
		if (nTimeLength < 60) {
			strShowTimeLength = String.format("%d %s", nTimeLength, "秒");
		} else if (nTimeLength < 3600) {
			strShowTimeLength = String.format("%d %s", nTimeLength / 60, "分");
		} else if (nTimeLength < 86400) {
			strShowTimeLength = String.format("%d%s", nTimeLength / 3600, "时");
			long remainder = nTimeLength % 3600;
			if (remainder / 60 > 0) {
				strShowTimeLength += String.format("%d%s", remainder / 60, "分");
			}
		} else {
			strShowTimeLength = String.format("%d%s", nTimeLength / 86400, "天");
			long remainder = nTimeLength % 86400;
			if (remainder / 3600 > 0) {
				strShowTimeLength += String.format("%d%s", remainder / 3600, "时");
			}
		}
		return strShowTimeLength;
	}

	public String formatTime(long nTimeMicro, boolean bChina) {
		String strShowTime;
		if (bChina) {
			// Below one second the value is shown in milliseconds, otherwise in seconds, each with
			// one decimal; bChina only switches the unit labels.
			if (nTimeMicro < 1000000) {
				double nTimeLength = (double) nTimeMicro / 1000.0;
				strShowTime = String.format("%.1f %s", nTimeLength, "毫秒");
			} else {
				double nTimeLength = (double) nTimeMicro / 1000000.0;
				strShowTime = String.format("%.1f %s", nTimeLength, "秒");
			}
		} else {
			if (nTimeMicro < 1000000) {
				double nTimeLength = (double) nTimeMicro / 1000.0;
				strShowTime = String.format("%.1f %s", nTimeLength, "ms");
			} else {
				double nTimeLength = (double) nTimeMicro / 1000000.0;
				strShowTime = String.format("%.1f %s", nTimeLength, "s");
			}
		}
		return strShowTime;
	}

	/**
	 * Layout is prefix digit, four-digit test type, one check digit, then six-digit result id.
	 * Web, type 3, id 42: 3*8*42 = 1008, 1008 % 9 + 1 = 1, giving "80003100042" with id "000042",
	 * i.e. "800031000042". The padding widths are minimums, so larger values lengthen the id.
	 */
	public String encodeTestSerialId(boolean bWeb, int testType, long resultId) {
		String value = bWeb ? "8" : "6";
		String serialId;
		long temp = bWeb ? 8 : 6;
		long verification = ((testType * temp * resultId) % 9) + 1;

		serialId = value;
		serialId += String.format("%04d", testType);
		serialId += String.format("%d", verification);
		serialId += String.format("%06d", resultId);
		return serialId;
	}

	public Bitmap CompressFile(Context context, int imgid, int width, int height) {
		// Non-positive ids or target sizes return null at once; getScale needs positive targets to
		// stop.
		if (imgid <= 0 || width <= 0 || height <= 0)
			return null;
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass reads only the image size without allocating pixels, which is why bmp
			// is null afterwards.
			opt.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeResource(context.getResources(), imgid, opt);
			int ImageW = opt.outWidth;
			int ImageH = opt.outHeight;

			opt.inSampleSize = 1;

			int scale = getScale(ImageW, ImageH, width, height);
			Log.d(TAG, String.format("the scree Width:%d height:%d", width, height));
			Log.d(TAG, String.format("the pic width:%d height:%d", ImageW, ImageH));
			Log.d(TAG, String.format("the option insamplesite:%d", scale));
			opt.outWidth = width;
			opt.outHeight = height;
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = scale;

			// RGB_565 stores two bytes per pixel with no alpha, halving memory against ARGB_8888.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeResource(context.getResources(), imgid, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Doubles the power-of-two sample size while one more halving would still keep both sides at
	 * or above the target. For a 4000x3000 image and a 1000x700 target this gives 4, decoding to
	 * 1000x750.
	 */
	public int getScale(int ImageW, int ImageH, int scaleWidth, int scaleHeight) {
		int scale = 1;
		while (true) {
			if (ImageW / scale / 2 < scaleWidth || ImageH / scale / 2 < scaleHeight) {
				break;
			}
			scale *= 2;
		}
		return scale;
	}

}
