/*
 * Keeps a few named files in one directory and reads, overwrites, deletes and GZIP-compresses them
 * through static methods. The directory is the external storage root when it is mounted, otherwise
 * the app's files directory if mContext was set, and the public static name fields are read each
 * time a method runs. The string-named read, write and delete methods call fileExist first, so the
 * directory and an empty file are created before the work starts. mContext therefore has to be
 * assigned before any call that may run while external storage is not mounted.
 */
package com.calbelix.netvista.gdcmcc.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

public class FileOperation{

	private static final String TAG = FileOperation.class.getSimpleName();
	
	public static String mFilePath = "netraffic";
	public static String mFileName = "record";
	public static String mBakFileName = "record.bak";
	public static String mZipFileName = "record.zip";
	public static String mLastAppInfoFileName = "lastappinfo";
	public static String mAllAppListFileName = "allapplist";
	
	/**
	 * Used only by getSDPath as the fallback when external storage is not mounted; while null,
	 * getDirectory yields just "/" plus mFilePath.
	 */
	public static Context mContext = null;
	
	/**
	 * Takes a full path as given, unlike most methods here, which resolve names against
	 * getDirectory.
	 */
	public static boolean exist(final String file)
	{
		File f = new File(file);
		
		return f.exists();
	}
	
	/**
	 * Scanner splits on whitespace and the tokens are joined with nothing between them, so "a
	 * b\nc" comes back as "abc". A missing file is created empty and gives "". If fileExist fails
	 * the result is also "", and a FileNotFoundException gives null.
	 */
	public static String readString(String fileName)
	{
		String inputStr = "";
		
		if(!fileExist(fileName))
		{
		}
		else
		{
			File inputFile = new File(FileOperation.getDirectory() + "/" + fileName);    
	        
	        Scanner input;
			try 
			{
				input = new Scanner(inputFile);
				
				while (input.hasNext()) 
		        {    
		        	inputStr = inputStr + input.next();
		        }    		
				
				input.close();   
		        
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return null;
			}     
		}
		
		return inputStr;
	}
	
	/**
	 * Same token-joining read as readString(String), fixed to the file named by mFileName.
	 */
	public static String readString()
	{
		String inputStr = "";
		
		if(!fileExist(mFileName))
		{
		}
		else
		{
			File inputFile = new File(FileOperation.getDirectory() + "/" + mFileName);    
	        
	        Scanner input;
			try 
			{
				input = new Scanner(inputFile);
				
				while (input.hasNext()) 
		        {    
		        	inputStr = inputStr + input.next();
		        }    		
				
				input.close();   
		        
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return null;
			}     
		}
		
		return inputStr;
	}
	
	/**
	 * Same token-joining read, fixed to the file named by mBakFileName.
	 */
	public static String readBakFileString()
	{
		String inputStr = "";
		
		if(!fileExist(mBakFileName))
		{
		}
		else
		{
			File inputFile = new File(FileOperation.getDirectory() + "/" + mBakFileName);    
	        
	        Scanner input;
			try 
			{
				input = new Scanner(inputFile);
				
				while (input.hasNext()) 
		        {    
		        	inputStr = inputStr + input.next();
		        }    		
				
				input.close();   
		        
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return null;
			}     
		}
		
		return inputStr;
	}
	
	/**
	 * Replaces the whole file, because append is false. Returns 0 on success, -1 when the file
	 * could not be created or opened, and -2 when writing or closing fails.
	 */
	public static int writeBytes(String file, byte[] bytes)
	{
		int result = -1;
		
		if(fileExist(file))
		{
			FileOutputStream out;
			try 
			{
				// close runs in the finally block even when write throws, and the IOException then
				// reaches the -2 branch.
				out = new FileOutputStream(getDirectory() + "/" + file, false);
				try
				{
					out.write(bytes);
				}
				finally
				{
					out.close();
				}
				
				result = 0;
				
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();				
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				result = -2;
			}
		}
		
		return result;
	}
	
	/**
	 * Same overwrite and result codes as writeBytes(String, byte[]), for mFileName.
	 */
	public static int writeBytes(byte[] bytes)
	{
		int result = -1;
		
		if(fileExist(mFileName))
		{
			FileOutputStream out;
			try 
			{
				out = new FileOutputStream(getDirectory() + "/" + mFileName, false);
				try
				{
					out.write(bytes);
				}
				finally
				{
					out.close();
				}
				
				result = 0;
				
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				result = -2;
			}
		}
		
		return result;
	}
	
	/**
	 * Same overwrite and result codes, for mBakFileName.
	 */
	public static int writeBakFileBytes(byte[] bytes)
	{
		int result = -1;
		
		if(fileExist(mBakFileName))
		{
			FileOutputStream out;
			try 
			{
				out = new FileOutputStream(getDirectory() + "/" + mBakFileName, false);
				try
				{
					out.write(bytes);
				}
				finally
				{
					out.close();
				}
				
				result = 0;
				
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				result = -2;
			}
		}
		
		return result;
	}
	
	/**
	 * The path is used as given and no file is created. A missing file returns null, and so does a
	 * failure to open it.
	 */
	public static byte[] readBytes(String file)
	{
		byte[] content = null;
		byte[] buffer = null;
		
		try 
		{
			File mFile = new File(file);
		    if(!mFile.exists())
		    {
		    	return content;
		    } 
			FileInputStream in = new FileInputStream(file);
			try
			{
				// The buffer is sized from available() and filled by one read call, with no loop.
				buffer = new byte[in.available()];
				in.read(buffer);
			}
			finally
			{
				in.close();
			}

		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		content = buffer;

		return content;
	}

	
	/**
	 * Ensures the file exists rather than only testing for it. It creates the directory (a failure
	 * is only logged) and then an empty file. Returns true if the file already existed or was
	 * created, and false only when createNewFile throws.
	 */
	private static boolean fileExist(final String fileName)
	{
		boolean isFileCreateSuccess = false;
		
		File dirFile = new File(FileOperation.getDirectory());
		if (!dirFile.exists()) 
		{
			boolean b = dirFile.mkdirs();
			if(false == b)
			{
				Log.e(TAG, "create dir wrong : " + FileOperation.getDirectory());
			}
		}
        
        File newxmlfile = new File(FileOperation.getDirectory() + "/" + fileName);         
        try
		{			
			if(!newxmlfile.exists())
			{				
				newxmlfile.createNewFile(); 						
			}
			isFileCreateSuccess = true;	
		}
		catch(IOException e)
		{			
			e.printStackTrace();
			Log.e(TAG, "exception in createNewFile() method " + FileOperation.getDirectory() + "/" + fileName);
			isFileCreateSuccess = false;
		}
        
        return isFileCreateSuccess;
	}	
	
	/**
	 * Cuts at the first dot only when it is not at index 0. "record.bak" gives "record", while
	 * ".bak" and "record" come back unchanged.
	 */
	public static String getFileNameNoTensionByName(final String fileName) 
	{
		String shortFileName = fileName;
		if(shortFileName.length() > 0)
		{
			final int nFind = shortFileName.indexOf('.');
			if( nFind > 0 )
			{
				shortFileName = shortFileName.substring(0, nFind);
			}			
		}
		
		return shortFileName;
	}
	
	/**
	 * Returns everything after the first dot, so "a.tar.gz" gives "tar.gz". A name with no dot or
	 * with a leading dot gives "".
	 */
	public static String getTensionByFileName(final String fileName) 
	{
		String shortFileName="";
		if(fileName.length() > 0)
		{
			final int nFind = fileName.indexOf('.');
			if( nFind > 0 )
			{
				shortFileName = fileName.substring(nFind + 1, fileName.length());
			}			
		}
		
		return shortFileName;
	}
	
	/**
	 * Inserts Utils' today string between base name and extension: "record.bak" becomes "record" +
	 * today + ".bak".
	 */
	private static String getFileNameDay(final String shortFileName) 
	{
		String fileName = getFileNameNoTensionByName(shortFileName);
		if(fileName==null)
		{
			fileName = "";
		}
		String fileTension = getTensionByFileName(shortFileName);
		
		fileName = fileName + Utils.getInstance().getToday();
		
		if(null != fileTension && fileTension.length() > 0)
		{
			fileName += "." + fileTension;
		}		
		
		return fileName;
	}
	
	/**
	 * When getSDPath returns "", the result is the root-relative path "/netraffic".
	 */
	public static String getDirectory()
	{
		String dir = getSDPath() + "/" + mFilePath;
		return dir;
	}
	
	private static String getSDPath() 
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			if(mContext != null)
			{
				sdDir = mContext.getFilesDir();
			}
		}
		
		if(sdDir != null)
		{
			return sdDir.toString();
		}
		
		return "";
	}
	
	/**
	 * Because fileExist creates a missing file first, a missing file is created and then deleted.
	 * If that creation fails, the result is true without a delete.
	 */
	public static boolean delFile(String filelName)
	{
		boolean deleted = true;
		
		if(!fileExist(filelName))
		{			
		}
		else
		{
	        File inputFile = new File(FileOperation.getDirectory() + "/" + filelName);    	        
	        deleted = inputFile.delete();
		}
		
		return deleted;
	}
	
	/**
	 * Same create-then-delete behaviour as delFile(String), for mFileName.
	 */
	public static boolean delFile()
	{
		boolean deleted = true;
		
		if(!fileExist(mFileName))
		{
		}
		else
		{
	        File inputFile = new File(FileOperation.getDirectory() + "/" + mFileName);    	        
	        deleted = inputFile.delete();
		}
		
		return deleted;
	}
	
	/**
	 * Same create-then-delete behaviour, for mBakFileName.
	 */
	public static boolean delBakFile()
	{
		boolean deleted = true;
		
		if(!fileExist(mBakFileName))
		{
		}
		else
		{
	        File inputFile = new File(FileOperation.getDirectory() + "/" + mBakFileName);    	        
	        deleted = inputFile.delete();
		}
		
		return deleted;
	}
	
	
	/**
	 * The output is GZIP data even though it is named record.zip. The source is decoded as UTF-8
	 * and re-encoded one character (a surrogate pair together) at a time.
	 */
	public static boolean zipFile()
	{
		//create zip file
		File dirFile = new File(FileOperation.getDirectory());
		if (!dirFile.exists()) 
		{
			boolean b = dirFile.mkdirs();
			if(false == b)
			{
				Log.e(TAG, "create dir wrong : " + FileOperation.getDirectory());
			}
		}
        
        // Unlike the other writers, this creates the output file directly instead of going through
        // fileExist, and any IOException here returns false.
        File zipfile = new File(FileOperation.getDirectory() + "/" + mZipFileName); 
        try
		{			
			if(!zipfile.exists())
			{				
				zipfile.createNewFile(); 						
			}
		}
		catch(IOException e)
		{			
			e.printStackTrace();
			Log.e(TAG, "exception in createNewFile() method " + FileOperation.getDirectory() + "/" + mZipFileName);
			return false;
		}
        
        try 
        {
          
          BufferedReader in; 
          in = new BufferedReader(new InputStreamReader( new FileInputStream(FileOperation.getDirectory() + "/" + mFileName),"utf-8"));
          try
          {
          BufferedOutputStream out; 
          // The nested finally blocks close the GZIP stream before the reader, and closing it
          // writes the GZIP trailer.
          out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(zipfile)));
          try
          {
          int c;
          
          while ((c = in.read()) != -1)
          {  
        	  String s = String.valueOf((char) c);
        	  // Encoding a lone surrogate with getBytes gives a replacement byte, so the high half
        	  // is joined with the following char before encoding. A high surrogate at the end of
        	  // input is encoded alone.
        	  if (Character.isHighSurrogate((char) c))
        	  {
        		  int low = in.read();
        		  if (low != -1)
        		  {
        			  s += (char) low;
        		  }
        	  }
        	  out.write(s.getBytes("utf-8")); 
          }
          
          }
          finally
          {
            out.close();
          }
          }
          finally
          {
            in.close();
          }
        } 
        catch(IOException e) 
        { 
          e.printStackTrace(); 
          return false;
        }		
		
		return true;
	}

	public static String getFileName()
	{
		return mFileName;
	}
	
	public static String getLastAppInfoFileName()
	{
		return mLastAppInfoFileName;
	}
	
	public static String getAllAppListFileName()
	{
		return mAllAppListFileName;
	}
}
