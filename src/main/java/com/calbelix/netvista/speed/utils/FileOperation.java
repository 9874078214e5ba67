/*
 * Static helpers for a record file kept in a folder on external storage, plus generic file and
 * file-name utilities. Paths are built from the storage root, the mFilePath folder and mFileName.
 * Before readString and writeBytes touch the record file, fileExist creates that folder and an
 * empty file if they are missing. zipFile reads the record as UTF-8 characters and writes it
 * through a GZIP stream into mZipFileName in the same folder. Failures come back as return codes,
 * null or false rather than exceptions, and closeQuietly releases streams on the error paths.
 */
package com.calbelix.netvista.speed.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

public class FileOperation {
	
	private static final String TAG = FileOperation.class.getSimpleName();
	/**
	 * These fields are public and mutable, so changing them moves the paths built afterwards by
	 * getDirectory and the methods that use it.
	 */
	public static String mFilePath	= "netraffic";
	public static String mFileName 	= "record";
	public static String mZipFileName 	= "record.zip";
	
	/**
	 * A failure to close is only printed and never rethrown, so the caller's own failure result is
	 * kept.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// check whether the file is exist
	public static boolean exist(String path) {
		if (new File(path).exists()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// write the string into the file, replacing its content; returns -1 if the file exists and append is 0
	public static int writeString(String fileName, String fileContent, int append) {
		File file = new File(fileName);
		
		if (file.exists() && append == 0) {
			return -1;
		}
		
		try {
			PrintWriter pw = new PrintWriter(file);
			pw.print(fileContent);
			pw.close();
		} 
		catch (FileNotFoundException e) {
			// -2 when the file cannot be opened for writing, for example when its parent folder is
			// missing.
			return -2;
		}
		
		return 0;
	}
	
	
	public static String readString() {
		
		// If the folder or empty file cannot be created, the result is ""; a later open failure
		// gives null instead.
		if (!fileExist()) {
			return "";
		}
		String strFileContent = "";
		File file = new File(getDirectory() + "/" + mFileName);
		
		try {
			Scanner input = new Scanner(file);
			// Scanner splits on whitespace and the tokens are joined with nothing between them, so
			// "a b\nc" reads back as "abc".
			while (input.hasNext()) {
			    strFileContent += input.next();
			}
			input.close();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return strFileContent;
	}
	
	public static int writeBytes(byte[] fileContent) {
		// Result codes: 0 when the write succeeded, -1 when the file could not be prepared or
		// opened, and -2 when the write failed.
		int ret = -1;
		if (fileExist()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(getDirectory() + "/" + mFileName, false);
				out.write(fileContent);
				out.close();
				ret = 0;
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
				ret = -2;
				closeQuietly(out);
			}
			
		}
		return ret;
	}
	
	public static byte[] readBytes(String fileName) {
		byte[] bytes = null;
		FileInputStream	fin = null;
		try {
			fin = new FileInputStream(fileName);
			// The array is sized from available() and filled by one read call; if the file cannot
			// be opened, the result is null.
			bytes = new byte[fin.available()];
			fin.read(bytes);
			fin.close();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
			closeQuietly(fin);
		}
		
		return bytes;
	}
	
	
	/**
	 * Besides checking, it creates missing folders (a failure there is only logged) and an empty
	 * record file. It returns false only when createNewFile throws.
	 */
	private static boolean fileExist() {
		File file = new File(getDirectory());
		if (!file.exists()) {
			boolean bol = file.mkdirs(); //create directory on SD card
			if (!bol) {
				Log.e(TAG, "create dir wrong : " + getDirectory());
			}
		}
		File newxmlfile = new File(getDirectory() + "/" + mFileName);
		try {
			if (!newxmlfile.exists())
				newxmlfile.createNewFile();
		} 
		catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "exception in createNewFile() method " + getDirectory() + "/" + mFileName);
			return false;
		}
		return true;
	}
	
	public static String getFileNameNoTensionByName(String fileName) {
		// The name is cut at the first dot, but only when that dot is not the first character:
		// "a.tar.gz" gives "a", while ".rc" stays ".rc".
		if (fileName.length() > 0) {
			int nFind = fileName.indexOf('.');
			if (nFind > 0) {
				return fileName.substring(0, nFind);
			}
		}
		return fileName;
	}
	
	public static String getTensionByFileName( String fileName) {
		String fileTension = "";
		if (fileName.length() > 0) {
			int nFind = fileName.indexOf('.');
			if (nFind > 0) {
				// Everything after the first dot is returned, so "a.tar.gz" gives "tar.gz"; no
				// dot, or only a leading dot, gives "".
				fileTension = fileName.substring(nFind + 1, fileName.length());
			}
		}
		return fileTension;
	}
	
	private static String getFileNameDay(String fileName) {
		String newFilePathName = "";

		String fileNameNoTension = getFileNameNoTensionByName(fileName);
		if (fileNameNoTension != null)
			newFilePathName = fileNameNoTension;
		String fileTension = getTensionByFileName(fileName);

		// Today's value goes between the base name and the extension, so "record.txt" becomes
		// "record" + today + ".txt".
		newFilePathName += Utils.getInstance().getToday();

		if (fileTension != null && fileTension.length() > 0)
			newFilePathName += "." + fileTension;

		return newFilePathName;
	}
		
	private static String getDirectory() {
		String dir = getSDPath() + "/" + mFilePath;	
		return dir;
	}
	
	private static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); //判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		} 
		
		// When storage is not mounted, the root is "", and getDirectory then gives "/netraffic" at
		// the filesystem root.
		if (sdDir != null) {
			return sdDir.toString();
		}
		else {
			return "";
		}
	}
	
	
	/**
	 * Writes a GZIP stream into record.zip. Returns false if that file cannot be created or the
	 * copy fails.
	 */
	public static boolean zipFile() {
		File file = new File(getDirectory());
		
		if (!file.exists()) {
			boolean bol = file.mkdirs(); //create directory on SD card
			if (!bol) {
				Log.e(TAG, "create dir wrong : " + getDirectory());
			}
		}
		
		File zipfile = new File(getDirectory() + "/" + mZipFileName);
		FileInputStream fin = null;
		BufferedReader in = null;
		FileOutputStream fout = null;
		BufferedOutputStream out = null;
		
		try {
			// An existing zip file is kept here; the FileOutputStream below truncates it before
			// the new GZIP data is written.
			if (!zipfile.exists())
				zipfile.createNewFile();
		} 
		catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "exception in createNewFile() method " + getDirectory() + "/" + mZipFileName);
			return false;
		}
		
		
		try {
			
			fin = new FileInputStream(getDirectory() + "/" + mFileName);
			in = new BufferedReader(
					new InputStreamReader(fin,"utf-8"));
			
			fout = new FileOutputStream(zipfile);
			out = new BufferedOutputStream(
					new GZIPOutputStream(fout));
			
			while (true) {
			    int c = in.read();
			    if (c == -1) {
			    	break;
			    }
			    
			    String s = String.valueOf((char) c);
			    // A high surrogate is paired with the next char, so a supplementary code point is
			    // encoded as one 4-byte UTF-8 sequence rather than two separate halves.
			    if (Character.isHighSurrogate((char) c)) {
			    	int low = in.read();
			    	if (low != -1) {
			    		s += (char) low;
			    	}
			    }
			    byte[] bytes = s.getBytes("utf-8");
				out.write(bytes);
			}
			
			in.close();
		    // Closing out writes the GZIP trailer; closing in also closes fin through the reader
		    // chain.
		    out.close();
		
		}
		catch (IOException e) {
			e.printStackTrace();
			closeQuietly(in);
			closeQuietly(fin);
			closeQuietly(out);
			closeQuietly(fout);
			return false;
		}

		return true;

	}
	
	public static String getFileName() {
		
		// Only the path is built here; unlike readString, this does not create the folder or the
		// file.
		return getDirectory() + "/" +  mFileName;
	}
	

	
	

}
