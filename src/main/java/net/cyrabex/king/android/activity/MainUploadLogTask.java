/*
 * Background task that uploads one earlier log file and deletes it once the upload gets a
 * non-empty reply. It runs only when external storage is mounted and scans the log folder under
 * external storage. It picks the first file whose name lacks today's date and posts its text, with
 * the user id and file name, as JSON. Any exception is swallowed, so a failure leaves the file in
 * place.
 */
package net.cyrabex.king.android.activity;

import android.os.Environment;

import java.io.File;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.network.HttpHelper;
import net.cyrabex.king.android.util.FileLog;

import org.json.JSONObject;

final class MainUploadLogTask implements Runnable {
    final QfMainActivity activity;

    MainUploadLogTask(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void run()
    {
        try
        {
            if ("mounted".equals(Environment.getExternalStorageState()))
            {
                String str1 = Environment.getExternalStorageDirectory().toString() + File.separator + "qianfang" + File.separator + FileLog.logFolderName;
                // listFiles returns null when the folder is missing; the length check then throws,
                // and the catch below swallows it.
                File[] arrayOfFile = new File(str1).listFiles();
                String str2 = FileLog.getTodayDate();
                if (arrayOfFile.length > 0)
                {
                    int j = arrayOfFile.length;
                    int k = 0;
                    File localFile;
                    // pick the first log file that is not from today
                    while (true)
                    {
                        if (k >= j)
                        {
                            // When every file carries today's date, localFile is null and is
                            // passed to readFile as is.
                            localFile = null;
                            break;
                        }
                        localFile = arrayOfFile[k];
                        if (localFile.getName().indexOf(str2) == -1)
                            break;
                        k++;
                    }
                    String str3 = FileLog.readFile(localFile);
                    // Blank or missing text uploads nothing and keeps the file.
                    if ((str3 != null) && (!str3.trim().equals("")))
                    {
                        JSONObject localJSONObject = new JSONObject();
                        localJSONObject.put("log", str3);
                        // The userid field joins the user id and the file name with a comma and a
                        // space.
                        localJSONObject.put("userid", BaseApplication.instance.userInfo.getUserId() + ", " + localFile.getName());
                        byte[] arrayOfByte = HttpHelper.postBytes("https://logs.example/1/classes/ClientLog", localJSONObject.toString().getBytes());
                        if (arrayOfByte != null)
                        {
                            // The reply is decoded as UTF-8, and any non-empty reply counts as
                            // success; its content is not inspected.
                            if (!new String(arrayOfByte, "UTF-8").equals(""))
                                if ((localFile != null) && (localFile.exists()))
                                    localFile.delete();
                        }
                    }
                }
            }
        }
        catch (Exception localException)
        {
        }
    }
}
