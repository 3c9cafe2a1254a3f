/*
 * Singleton that replaces the process-wide default uncaught-exception handler. On a crash it
 * appends a timestamp, app and device details and the stack trace to a per-day file under the
 * external storage Crash/log directory. It then passes the exception to the handler that was the
 * default before init, or kills the process after three seconds if there was none. Separately,
 * uploadFile posts such a log as a multipart request on a background thread; the Activity overload
 * sends today's file and reports the outcome with toasts. init must run before a crash, because
 * dumpPhoneInfo reads package info through mContext.
 */
package com.fenrotro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kuaidiok.updown.CustomFilePart;
import com.kuaidiok.xinde88.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * The file name is "crash" + yyyyMMdd + ".trace", so there is one file per calendar day,
     * appended to by every crash that day.
     */
    public static final String FILE_NAME = "crash";
    // 程序的Context对象
    private Context mContext;
    // 系统默认的UncaughtException处理类
    private UncaughtExceptionHandler mDefaultCrashHandler;
    public static final boolean DEBUG = true;
    private static final String FILE_NAME_SUFFIX = ".trace";
    //define log tag
    private static final String TAG = "CrashHandler";
    // 本地crash文件path
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Crash/log/";

    /**
     * Created eagerly; the private constructor leaves getInstance as the only access.
     */
    private static CrashHandler sInstance = new CrashHandler();

    /**
     * Base address for log uploads; both upload paths append "uploadPDALog.action" plus query
     * parameters.
     */
    private String www_log = "http://bear.acmeship.example/";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    //对CrashHandler进行初始化
    public void init(Context context) {
        // Skipping this when the default is already this handler stops a second init from saving
        // the handler as its own fallback, which would make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context is kept rather than the caller's context.
        mContext = context.getApplicationContext();
    }

    /**
     * 当程序中有未被捕获的异常，系统将会自动调用uncaughtException方法
     * thread为出现未捕获异常的线程，ex为未捕获的异常，有了ex我们可以得到异常信息
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Failures while writing are caught inside dumpExceptionToSDCard, so a failed dump still
        // reaches the hand-off below.
        try {
            System.out.println("comming 1111");
            //导出异常信息到本地sdcard
            dumpExceptionToSDCard(ex);
            System.out.println("comming 1111111");
        } catch (IOException e) {
            e.printStackTrace();
        }

        ex.printStackTrace();

        //导出以后，让系统默认的异常处理器来处理
        if (mDefaultCrashHandler != null) {
            System.out.println("comming 111221");
            System.out.println("ex.toString() = " + ex.toString());
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            System.out.println("comming 1114441");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the kill below runs anyway.
                Log.e("CrashHandler", "error : ", e);
            }
            //自杀
            Process.killProcess(Process.myPid());
            // exit(1) is reached only if killProcess returns without ending the process.
            System.exit(1);

        }
    }

    /**
     * 将异常信息保存到文件中
     */
    private String dumpExceptionToSDCard(Throwable ex) throws IOException {
        //如果sd卡不存在或无法使用，则无法把异常信息写入sd卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // "" is the no-file marker that uploadExceptionToServer checks for.
            Log.w(TAG, "sdcard unmounted,skip dump exception");
            return "";
        }

        String f_path = "";

        File dir = new File(PATH);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the directory can't be created, the FileWriter
            // below throws and the catch logs it.
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();
        //以当前时间创建log文件
        String f_date=new SimpleDateFormat("yyyyMMdd").format(new Date(current));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
        String filePath = PATH + FILE_NAME + f_date + FILE_NAME_SUFFIX;
        System.out.println("f_path11 = " + filePath);
        File file = new File(filePath);

        try {
            // The append flag (true) lets several crashes on one day accumulate; each entry is
            // time, device info, a blank line, then the stack trace.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw.println(time);

            dumpPhoneInfo(pw);

            pw.println();
            ex.printStackTrace(pw);
            pw.close();

            // 只有写入成功才返回文件路径
            f_path = filePath;
        } catch (Exception e) {
            Log.e(TAG, "dump crash info failed");
        }

        // The path is returned only when the whole entry was written; any failure leaves "".
        return f_path;
    }

    //用来收集当前的设备信息
    private void dumpPhoneInfo(PrintWriter pw) throws NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        // A NameNotFoundException here is absorbed by the caller's catch, so the entry is left
        // partial and no path is returned.
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        // Prints versionName, "_" and versionCode, e.g. name 1.2 and code 12 give "App Version:
        // 1.2_12".
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");

        // SUPPORTED_ABIS exists from API 21 and lists every ABI; older devices only report the
        // single CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            pw.println(Build.CPU_ABI);
        }
    }

    /**
     * 上传文件至Server的方法
     */
    private void uploadExceptionToServer(String filePath) {
        if("".equals(filePath)) return;

        String str_kno = mContext.getResources().getString(R.string.app_kno);
        // kno comes from the app_kno resource and sid from the SysCache uid; both are concatenated
        // without URL encoding.
        String str_uploadUrl = this.www_log + "uploadPDALog.action?kno=" + str_kno + "&sid=" + SysCache.getInstance().getUid();

        uploadFile(str_uploadUrl, filePath);

    }

    public void uploadExceptionsToServer(Activity activity) {
        String str_kno = activity.getResources().getString(R.string.app_kno);
        String targetUrl = this.www_log + "uploadPDALog.action?kno=" + str_kno + "&sid=" + SysCache.getInstance().getUid();
        System.out.println("targetUrl = " + targetUrl);

        // The Activity overload always sends today's log file; it never takes a path.
        uploadFile(activity, targetUrl);
    }

    public void uploadFile(String targetUrl, String filePath) {
        System.out.println("targetUrl: " + targetUrl + "  filePath: " + filePath);
        //服务器请求url
        final PostMethod filePost = new PostMethod(targetUrl) {
            @Override
            public String getRequestCharSet() {
                return "UTF-8";
            }
        };

        HttpClient client = null;
        try {
            client = new HttpClient();

            File file = new File(filePath);

            // 如果文件存在
            if (!file.exists() || !file.isFile()) {
                return;
            }

            //限定文件大小
            if (file.length() >= 5 * 1024 * 1024) {
                return;
            }

            // Two multipart fields: "file" carries the content via CustomFilePart, and
            // "fileFileName" carries the bare file name.
            Part[] parts = {new CustomFilePart("file", file), new StringPart("fileFileName", file.getName(), "UTF-8")};
            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

            final HttpClient finalClient = client;
            // executeMethod blocks, so it runs on a new thread; uploadFile returns before the
            // request finishes, and the outcome is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // status stays 0 when executeMethod throws, so an I/O error lands in the
                    // failure branch.
                    int status = 0;
                    try {
                        status = finalClient.executeMethod(filePost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The connection is released in finally whether or not the request
                        // succeeded.
                        filePost.releaseConnection();
                    }

                    if (status == HttpStatus.SC_OK) {
                        Log.e(TAG, "上传成功");
                    } else {
                        Log.e(TAG, "上传失败");
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传单个文件
     *
     * @param targetUrl 文件上传的地址
     */
    public void uploadFile(final Activity activity, String targetUrl) {
        // The path is built the same way as in dumpExceptionToSDCard, so only the current day's
        // log is sent.
        long current = System.currentTimeMillis();
        String str_file_date=new SimpleDateFormat("yyyyMMdd").format(new Date(current));
        String filePath = PATH + FILE_NAME + str_file_date + FILE_NAME_SUFFIX;
        System.out.println("targetUrl: " + targetUrl + "  filePath: " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        final PostMethod filePost = new PostMethod(targetUrl) {
            @Override
            public String getRequestCharSet() {
                return "UTF-8";
            }
        };

        HttpClient client = null;
        try {
            client = new HttpClient();

            File file = new File(filePath);

            // 如果文件存在
            if (!file.exists() || !file.isFile()) {
                Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }

            //限定文件大小
            if (file.length() >= 5 * 1024 * 1024) {
                Toast.makeText(activity, "文件不得大于5M", Toast.LENGTH_SHORT).show();
                return;
            }

            Part[] parts = {new CustomFilePart("file", file), new StringPart("fileFileName", file.getName(), "UTF-8")};
            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

            final HttpClient finalClient = client;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int status = 0;
                    try {
                        status = finalClient.executeMethod(filePost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        filePost.releaseConnection();
                    }

                    final int finalStatus = status;
                    // Toasts must be shown on the UI thread, so the result is posted back through
                    // the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalStatus == HttpStatus.SC_OK) {
                                Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
