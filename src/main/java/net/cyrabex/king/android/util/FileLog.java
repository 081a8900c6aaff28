/*
 * Appends timestamped lines to a file named for the current day under the external qianfang
 * folder, and writes only when enabled is set and storage is mounted. Before each content line,
 * writeLog calls writeUserRecord, which adds a user and session record only when checkStorageState
 * reports that no file for today exists yet. As a result, the record becomes the first line of
 * each day's file. Errors are printed or swallowed and never reach the caller.
 */
package net.cyrabex.king.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.cyrabex.king.android.base.BaseApplication;

public final class FileLog {

  public static String logFolderName = "files";
  
  /**
   * This is off by default, and checkStorageState and writeLog return early while it is false, so
   * nothing touches storage until setEnabled(true) is called.
   */
  private static boolean enabled = false;
  
  public static String readFile(File file) {
      Reader reader = null;
      StringBuffer buffer = new StringBuffer();
      try {
          int len=30;

          char chars[]=new char[len];
          reader=new InputStreamReader(new FileInputStream(file));
          int readlen=0;
          while((readlen=reader.read(chars))!=-1){
              // A full chunk whose last char is not '\r' is appended as is, so any '\r' inside it
              // is kept. Only short chunks and chunks ending in '\r' are filtered char by char.
              if(readlen==len && chars[len - 1] != '\r'){
                  buffer.append(chars);
              }
              else{
                  for (int i=0;i<readlen;i++) {
                      if (chars[i] != '\r') {
                          buffer.append(chars[i]);
                      }
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
          // On any read error the partial text is dropped and an empty string is returned, so a
          // failed read looks the same as an empty file.
          buffer = new StringBuffer();
      } finally {
          if (reader != null) {
              try {
                  reader.close();
              } catch (IOException e) {
              }
          }
      }
  
      return buffer.toString();
  }
  
  public static void writeUserRecord(Context context) {
      // State 3 means storage is mounted, both folders exist and no file matches today's date. The
      // record is therefore written only when this call creates the day's file.
      if(checkStorageState()==3)// log file is ok
      {
          try {
          if(enabled && "mounted".equals(Environment.getExternalStorageState())) {
              StringBuilder sb = new StringBuilder(50);
              // The line has the form timestamp/userId/account/android plus app version/network
              // type. Any exception from these lookups is caught by the outer catch, and the
              // record is skipped.
              sb.append(getTimestamp())
                      .append("/")
                      .append(BaseApplication.instance.userInfo.getUserId())
                      .append("/")
                      .append(BaseApplication.sessionStore.getUserAccount())
                      .append("/android")
                      .append(BaseApplication.sessionStore.getAppVersion())
                      .append("/")
                      .append(DeviceInfo2.getNetworkType(context));
              sb.append("\n");
              BufferedWriter buffWriter = null;
              try {
                  // The file is opened in append mode, and it is the same dated file that writeLog
                  // appends to.
                  buffWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getLogFilePath(), true)));
                  buffWriter.write(sb.toString());
              } catch (Exception e) {
                  e.printStackTrace();
              } finally {
                  try {
                      buffWriter.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
          }
          } catch(Exception e) {
          }
      }
  }
  
  public static void writeLog(Context context, String content) {
      // This must run before the content line is written, because otherwise today's file would
      // already exist and checkStorageState would return 2 instead of 3.
      writeUserRecord(context);
      
    try {
    if(enabled && "mounted".equals(Environment.getExternalStorageState())) {
        // For example, content "login" is written as "<yyyy-MM-dd HH:mm:ss> login" followed by a
        // newline.
        content = getTimestamp()+" "+content;
        content += "\n";
        BufferedWriter buffWriter = null;
        try {
            buffWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getLogFilePath(), true)));
            buffWriter.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                buffWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    } catch(Exception e) {
        e.printStackTrace();
    }
  }
  
  public static void setEnabled(boolean enabled) {
      FileLog.enabled = enabled;
  }
  
  public static boolean isEnabled() {
      return FileLog.enabled;
  }
  
  @SuppressLint("DefaultLocale")
private static boolean hasFileMatching(String partialName, File dir) {
      boolean result = false;
      if ("mounted".equals(Environment.getExternalStorageState())) {
          String toMatch;
          File f = dir;
          File[] fileSet;
              // Call the listFiles method to retrieve an array of matching files
              fileSet = f.listFiles();
              // get the size of the returned array
              int size = fileSet.length;
              if (size > 0) {
                  for (File aFileSet : fileSet) {
                      toMatch = aFileSet.getName();
                      if (toMatch.indexOf(partialName) >= 0 || toMatch.indexOf(partialName.toUpperCase()) >= 0) {
                          return true;
                      }
                  }
              }
      }
      return result;
  }
  
  /**
   * Returns eight digits for year, month and day in the default time zone. This value is both the
   * log file name and the key that hasFileMatching searches for.
   */
  public static String getTodayDate() {
      Date date = new Date();
      date.setTime(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      return format.format(date);
  }
  
  /**
   * Returns 1 when storage is not mounted, 2 when today's file exists, 3 when the folder is ready
   * but today's file is absent, and 4 when logging is disabled or any exception occurs.
   */
  private static int checkStorageState(){
      try {
          if(enabled) {
              if (!"mounted".equals(Environment.getExternalStorageState())) {
                  return 1;
              }
              String path = Environment.getExternalStorageDirectory().toString() + File.separator + "qianfang";
              // if don't find a "qianfang" folder, make a dir.
              File file = new File(path);
              if (!file.exists()) {
                  // The parent folder is created first, because mkdir creates only a single level.
                  file.mkdir();
              }
              
              path += File.separator + logFolderName;
              file = new File(path);
              
              if (!file.exists()) {
                  file.mkdir();
              }
              
              if (hasFileMatching(getTodayDate(), file)) {
                  return 2;// has today date file
              }
              else
              {
            	  return 3;// log file is ok
              }
          }
      }
      catch(Exception e)
      {
      }
      return 4;
  }
  
  /**
   * This path must match the folders built in checkStorageState, or the existence check and the
   * writes would look at different places.
   */
  private static String getLogFilePath() {
      String date = getTodayDate();
      return Environment.getExternalStorageDirectory().toString() + File.separator + "qianfang" + File.separator + logFolderName + File.separator + date;
  }
  
  @SuppressLint("SimpleDateFormat")
private static String getTimestamp() {
      Date date = new Date();
      date.setTime(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      return format.format(date);
  }
}
