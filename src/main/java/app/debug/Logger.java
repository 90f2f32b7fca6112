/*
 * Writes log messages to logcat and, when file logging is on, to a text file per LogTarget in the
 * app's external files folder. All file work runs as tasks posted to one worker. start creates the
 * worker, sets the first rotation time and opens each file. Each queued message first rotates the
 * files if the rotation time has passed, then appends a numbered, time-stamped line. stopDelayed
 * schedules stopTask, which a later start cancels. start also installs a crash handler, and the
 * class builds email intents that carry a report file and the log paths.
 */
package app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.core.NamedRunnable;
import app.core.ThreadHandler;

import io.solmedor.subwayalarm.debug.ExceptionActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.AttachmentChecker;
import device.DeviceInfo;
import app.util.TimeFormat;

public class Logger {

    //==============================================================================================
    // Constants
    //==============================================================================================

    private final static String TAG = Logger.class.getSimpleName();

    /**
     * Per-target file state. writer is null while the file is closed, and lineCount numbers lines
     * from 0 after each open. rotateDaily picks a date-stamped name that is appended to, rather
     * than a fixed name whose old content is moved to a .bak file on open.
     */
    static class LogFile {
        LogFile(LogTarget target, String title, String fileName, boolean daily) {
            this.target = target;
            this.title = title;
            this.fileName = fileName;
            rotateDaily = daily;
        }

        LogTarget target;
        String title;
        String fileName;
        boolean rotateDaily;
        BufferedWriter writer;
        int lineCount;
    }

    /**
     * The ordinal indexes logFiles, so the enum order must match the order of that array.
     */
    public enum LogTarget {
        DEBUG
    }

    public enum LogLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
    }

    //==============================================================================================
    // Fields
    //==============================================================================================

    private static Context appContext;

    /**
     * Created in start. File opens, writes, rotation and stopTask all run as tasks posted to it.
     */
    private static ThreadHandler worker;

    /**
     * Volatile because logging calls on any thread read it, while start and stopTask write it.
     */
    private static volatile boolean started;

    /**
     * Epoch milliseconds after which the next queued message rotates the files. Only worker tasks
     * read or advance it after start sets it.
     */
    private static long nextRotateTime;

    /**
     * One entry per LogTarget, in ordinal order. The single DEBUG file uses the af_debug name and
     * rotates daily.
     */
    private static LogFile[] logFiles = {
            new LogFile(LogTarget.DEBUG, "-D", "af_debug", true)
    };

    /**
     * A level is logged only when its ordinal is not above this one. At VERBOSE, every level from
     * ERROR to VERBOSE passes.
     */
    private static LogLevel minLevel = LogLevel.VERBOSE;

    /**
     * Returns true, so any plain message sent to the worker counts as handled and does nothing.
     */
    private static Handler.Callback noopCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    };

    /**
     * Clears started first, so later enqueueLog and openFile calls return at once. It then stops
     * the worker and closes each writer. Because started is already false, the closing info line
     * reaches logcat but is not queued for the file.
     */
    private static NamedRunnable stopTask = new NamedRunnable(TAG + ":stop") {
        @Override
        protected void doWork() {
            started = false;
            worker.stop();

            // close files
            try {
                for (LogFile file : logFiles) {
                    closeWriter(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Logger.info("SL", "Logger stopped");
        }
    };

    //==============================================================================================
    // File Operations
    //==============================================================================================

    /**
     * 현재 지정된 경로에 대한 읽기/쓰기가 가능한 상태인지 확인
     */
    private static boolean isStorageMounted() {
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing before start. The open runs on the worker, and only when storage is mounted. If
     * the open throws, the error is printed and the writer stays null, so writeLine drops that
     * target's lines.
     */
    public static void openFile(final LogTarget target) {
        if(!started) {
            return;
        }

        worker.post(new NamedRunnable(TAG + ":openFile") {
            @Override
            protected void doWork() {
                try {
                    if (isStorageMounted()) {
                        openWriter(logFiles[target.ordinal()]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Setting writer to null makes a second close harmless and makes writeLine skip the file until
     * it is reopened.
     */
    private static void closeWriter(LogFile file) throws IOException {
        if(file.writer != null) {
            file.writer.close();
            file.writer = null;
        }
    }

    private static void openWriter(LogFile file) throws IOException {
        String path = getLogFilePath(appContext, file.target, false);
        // A null path means there is no external files folder, so no writer is opened.
        if (path == null) {
            return;
        }

        // For a file without daily rotation, the previous content is moved to the .bak name before
        // a new file is opened at the same path.
        if(!file.rotateDaily) {
            renameFile(path, getLogFilePath(appContext, file.target, true));
        }

        // The append flag equals rotateDaily. A daily file reopened on the same day keeps its
        // earlier lines, while a fixed-name file starts empty.
        file.writer = new BufferedWriter(new FileWriter(path, file.rotateDaily));
        file.lineCount = 0;
        // This line is not written here: info posts a further write task to the worker.
        info("SL", TAG+" "+file.writer+" "+path);
    }

    /**
     * 파일시스템을 통해 파일의 이름을 변경
     */
    private static void renameFile(String fromFile, String toFile) {
        if (isStorageMounted()) {
            File file = new File(fromFile);
            if (file.exists()) {
                file.renameTo(new File(toFile));
            }
        }
    }

    /**
     * Lines are dropped while the writer is null. Each line is the count, the time and the
     * message; for example, the third line after an open reads "2 09:05:01.250 SL I [main] text".
     * Flushing after every line puts it on disk even if the process dies next.
     */
    private static void writeLine(LogFile file, String log, long now) throws IOException {
        if(file.writer == null) {
            return;
        }
        String timestamp = TimeFormat.format(now, "HH:mm:ss.SSS");
        file.writer.write(String.valueOf(file.lineCount++) + " " + timestamp + " " + log);
        file.writer.newLine();
        file.writer.flush();
    }

    //==============================================================================================
    // Crash Report
    //==============================================================================================

    public static final void logCrash(Throwable t) {
        if(!AppInfo.isLoggingEnabled() || !AppInfo.isFileLoggingEnabled()) {
            return;
        }
        logError(LogTarget.DEBUG, "AFLog", Log.getStackTraceString(t));
        // The same trace that was just queued for the file is also handed to the exception screen,
        // with a timeout in milliseconds.
        showExceptionActivity(Log.getStackTraceString(t), 60 * 60 * 1000); // 1 hour
    }

    //==============================================================================================
    // Exception Activity
    //==============================================================================================

    private static void showExceptionActivity(String message, int timeout) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity. The
        // screen is skipped before start has set appContext.
        if ((appContext != null) && AppInfo.isLoggingEnabled()) {
            Intent intent = new Intent(appContext.getApplicationContext(), ExceptionActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("timeout", timeout);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    //==============================================================================================
    // Log Rotation
    //==============================================================================================

    public static void start(Context context) {
        if (!AppInfo.isLoggingEnabled()) {
            return;
        }
        if (!AppInfo.isFileLoggingEnabled()) {
            return;
        }

        // Set before the started check, so every call, including a restart, installs a new handler
        // as the default.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        if(started) {
            worker.removeCallbacks(stopTask);
            info("SL", "Logger restarted");
        }
        else {
            if(context == null) {
                return;
            }

            appContext = context;

            worker = new ThreadHandler(ThreadHandler.ThreadMode.WORK, TAG, noopCallback);
            worker.start();

            // Rotation is due 24 hours after start, and each rotation moves it 24 hours on.
            nextRotateTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
            // Set before the info line and the opens below, because enqueueLog and openFile both
            // return while started is false.
            started = true;

            info("SL", "Logger started");

            for (LogFile file : logFiles) {
                openFile(file.target);
            }
        }
    }

    /**
     * Does nothing before start. Otherwise stopTask runs on the worker 5000 ms later unless start
     * removes it first.
     */
    public static void stopDelayed() {
        if(!started) {
            return;
        }

        worker.postDelayedTask(stopTask, 5000L);
    }

    //==============================================================================================
    // Logging
    //==============================================================================================

    public static final void debug(String category, String msg) {
        logDebug(LogTarget.DEBUG, category, msg);
    }

    /**
     * logError, logInfo and logWarning follow the same steps with their own level and letter:
     * global switch, level check, thread-name prefix, logcat, then the file queue. For example,
     * debug("Net", "ok") on the main thread sends "[main] ok" to logcat and queues "Net D [main]
     * ok".
     */
    public static final void logDebug(final LogTarget target, final String category, final String msg) {
        if(!AppInfo.isLoggingEnabled()) {
            return;
        }
        // DEBUG has ordinal 4. It passes with VERBOSE (5) as minLevel, but would be dropped if
        // minLevel were INFO (3).
        if(LogLevel.DEBUG.ordinal() > minLevel.ordinal()) {
            return;
        }

        String logMsg = "[" + Thread.currentThread().getName() + "] " + msg;
        if (AppInfo.isLogcatEnabled()) {
            Log.d(category, logMsg);
        }

        if (AppInfo.isFileLoggingEnabled()) {
            enqueueLog(target, category + " D " + logMsg);
        }
    }

    public static final void error(String category, String msg) {
        logError(LogTarget.DEBUG, category, msg);
    }

    public static final void logException(String category, Throwable t) {
        logError(LogTarget.DEBUG, category, Log.getStackTraceString(t));
    }

    public static final void logError(final LogTarget target, final String category, final String msg) {
        if(!AppInfo.isLoggingEnabled()) {
            return;
        }
        // ERROR has ordinal 1, so errors pass at every minLevel except NONE.
        if(LogLevel.ERROR.ordinal() > minLevel.ordinal()) {
            return;
        }

        String logMsg = "[" + Thread.currentThread().getName() + "] " + msg;
        if (AppInfo.isLogcatEnabled()) {
            Log.e(category, logMsg);
        }

        if (AppInfo.isFileLoggingEnabled()) {
            enqueueLog(target, category + " E " + logMsg);
        }
    }

    public static final void info(String category, String msg) {
        logInfo(LogTarget.DEBUG, category, msg);
    }

    public static final void logInfo(final LogTarget target, final String category, final String msg) {
        if(!AppInfo.isLoggingEnabled()) {
            return;
        }
        if(LogLevel.INFO.ordinal() > minLevel.ordinal()) {
            return;
        }

        String logMsg = "[" + Thread.currentThread().getName() + "] " + msg;
        if (AppInfo.isLogcatEnabled()) {
            Log.i(category, logMsg);
        }

        if (AppInfo.isFileLoggingEnabled()) {
            enqueueLog(target, category + " I " + logMsg);
        }
    }

    public static final void warn(String category, String msg) {
        logWarning(LogTarget.DEBUG, category, msg);
    }

    public static final void logWarning(final LogTarget target, final String category, final String msg) {
        if(!AppInfo.isLoggingEnabled()) {
            return;
        }
        if(LogLevel.WARNING.ordinal() > minLevel.ordinal()) {
            return;
        }

        String logMsg = "[" + Thread.currentThread().getName() + "] " + msg;
        if (AppInfo.isLogcatEnabled()) {
            Log.w(category, logMsg);
        }

        if (AppInfo.isFileLoggingEnabled()) {
            enqueueLog(target, category + " W " + logMsg);
        }
    }

    /**
     * The time is taken on the caller's thread, so a line carries the time of the call, not of the
     * write. Messages sent before start or after stopTask are dropped.
     */
    private static void enqueueLog(final LogTarget target, final String message) {
        if(!started) {
            return;
        }

        final long now = System.currentTimeMillis();
        worker.post(new NamedRunnable(TAG + ":writeFile") {
            @Override
            protected void doWork() {
                try {
                    // 24시간이 지났으면 파일을 닫고 새로 연다
                    if(nextRotateTime < now) {
                        nextRotateTime = now + DateUtils.DAY_IN_MILLIS;
                        for (LogFile file : logFiles) {
                            closeWriter(file);
                            openWriter(file);
                        }
                    }

                    // 로그파일에 기록
                    writeLine(logFiles[target.ordinal()], message, now);
                }
                catch (Throwable t) {
                    // Any failure in rotation or writing is printed here and does not escape the
                    // task.
                    t.printStackTrace();
                }

            }
        });
    }

    //==============================================================================================
    // Email
    //==============================================================================================

    public static Intent createEmailIntent(String action, String[] recipients, String[] recipientsCC, String subject, String body) {
        // Null or empty recipient arrays and a null subject or body are left out of the intent.
        Intent intent = new Intent(action);
        intent.setType("application/octet-stream");
        if ((recipients != null) && (recipients.length > 0)) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        if ((recipientsCC != null) && (recipientsCC.length > 0)) {
            intent.putExtra(Intent.EXTRA_CC, recipientsCC);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }

    /**
     * Uses createEmailIntent with ACTION_SEND and grants the receiving app read and write access
     * to the attached URI.
     */
    public static Intent createAttachmentIntent(String[] recipients, String[] recipientsCC, String subject, String body, String attachment) {
        Intent intent = createEmailIntent(Intent.ACTION_SEND, recipients, recipientsCC, subject, body);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File file = new File(attachment);
        // A missing or empty file is not attached.
        if (file.exists() && (0 < file.length())) {
            // The content URI comes from the FileProvider registered under the package name plus
            // ".fileprovider". This needs appContext, which start sets.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file));
        }
        return intent;
    }

    /**
     * Runs AttachmentChecker.verifyAttachment on the log paths and attachment before building the
     * intent; createCheckedIntent uses checkAttachment instead.
     */
    public static Intent createVerifiedIntent(String[] recipients, String[] recipientsCC, String subject, String body, String[] logPaths, String attachment) {
        AttachmentChecker.verifyAttachment(logPaths, attachment);
        return createAttachmentIntent(recipients, recipientsCC, subject, body, attachment);
    }

    public static Intent createCheckedIntent(String[] recipients, String[] recipientsCC, String subject, String body, String[] logPaths, String attachment) {
        AttachmentChecker.checkAttachment(logPaths, attachment);
        return createAttachmentIntent(recipients, recipientsCC, subject, body, attachment);
    }

    //==============================================================================================
    // Feedback
    //==============================================================================================

    public static String getLogFilePath(Context context, LogTarget target, boolean backup) {
        // Returns null when there is no external files folder. Calendar.MONTH is zero-based, hence
        // the plus one, and the numbers are not zero-padded.
        String storageDir = null;
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            storageDir = dir.getAbsolutePath();
        }
        else {
            return null;
        }

        LogFile logFile = logFiles[target.ordinal()];
        String logPath = storageDir + File.separator + logFile.fileName;
        // For example, a daily file on March 5 is af_debug_3_5.txt, and its backup is
        // af_debug_3_4.txt. A fixed-name file is name.txt, with name.txt.bak as its backup.
        if(logFile.rotateDaily) {
            Calendar now = TimeFormat.now();
            if(backup) {
                // The backup is yesterday's file; on January 1 that is December 31.
                now.add(Calendar.DAY_OF_YEAR, -1);
            }
            logPath += "_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DAY_OF_MONTH);
            logPath += ".txt";
        }
        else {
            logPath += ".txt";
            if(backup) {
                logPath += ".bak";
            }
        }

        return logPath;
    }

    /**
     * Returns null before start. Otherwise it returns three paths: a fixed system traces file, the
     * current log file and its backup name.
     */
    private static String[] getTraceFilePaths() {
        if(appContext == null) {
            return null;
        }

        String[] traceFilePaths = new String[3];
        traceFilePaths[0] = "/data/anr/traces.txt";
        traceFilePaths[1] = getLogFilePath(appContext, LogTarget.DEBUG, false);
        traceFilePaths[2] = getLogFilePath(appContext, LogTarget.DEBUG, true);
        return traceFilePaths;
    }

    /**
     * Returns null when file logging is off or when any step throws; the throw is logged. The
     * subject is the report ID plus "/" and the device model. The body starts with the millisecond
     * ID and the formatted time, followed by the summary.
     */
    public static Intent createReportIntent(final String summary) {
        Intent intent = null;
        try {
            final long now = System.currentTimeMillis();
            final String timeStr = TimeFormat.format(now, "yyyy.MM.dd_HH.mm.ss");
            if (AppInfo.isFileLoggingEnabled()) {
                String name = buildReportId(timeStr);
                File attachment = getReportZipFile(name);
                String recipients[] = {"appcollect@mail.example"};
                String folderName = buildReportFolder(name);
                String message = "ID=" + now + " time=" + timeStr + "\n" + summary;
                // If getReportZipFile returned null because appContext is unset, the path lookup
                // throws and the catch below leaves the intent null.
                intent = createCheckedIntent(recipients, null, folderName, message, getTraceFilePaths(), attachment.getAbsolutePath());
            }
        }
        catch(Throwable t) {
            logException("SL", t);
        }

        return intent;
    }

    /**
     * Same steps as createReportIntent, but through createVerifiedIntent, so verifyAttachment runs
     * instead of checkAttachment.
     */
    public static Intent createVerifiedReportIntent(final String summary) {
        Intent intent = null;
        try {
            final long now = System.currentTimeMillis();
            final String timeStr = TimeFormat.format(now, "yyyy.MM.dd_HH.mm.ss");
            if (AppInfo.isFileLoggingEnabled()) {
                String name = buildReportId(timeStr);
                File attachment = getReportZipFile(name);
                String recipients[] = {"appcollect@mail.example"};
                String folderName = buildReportFolder(name);
                String message = "ID=" + now + " time=" + timeStr + "\n" + summary;
                intent = createVerifiedIntent(recipients, null, folderName, message, getTraceFilePaths(), attachment.getAbsolutePath());
            }
        }
        catch(Throwable t) {
            logException("SL", t);
        }

        return intent;
    }

    /**
     * Joins the app label, version name, SDK level, report time and device ID with dashes. The
     * result names both the zip file and the subject folder.
     */
    private static String buildReportId(String timeStr) {
        return  AppInfo.getAppLabel() + "-" +
                AppInfo.getVersionName() + "-" +
                Build.VERSION.SDK_INT + "-" +
                timeStr + "-" +
                DeviceInfo.getDeviceId();
    }

    private static String buildReportFolder(String name) {
        return  name + "/" + Build.MODEL;
    }

    /**
     * Creates the zip subfolder when it is missing, but only returns a path inside it and does not
     * create the zip file itself.
     */
    private static File getReportZipFile(String name) {
        if(appContext == null) {
            return null;
        }

        File zipPath = null;
        File dir = appContext.getExternalFilesDir(null);
        zipPath = new File(dir, "zip");
        if (!zipPath.exists()) {
            zipPath.mkdir();
        }

        String filename = name + ".zip";
        return new File(zipPath, filename);
    }

    //==============================================================================================
    // Crash Handling
    //==============================================================================================

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Written to logcat before the switches are checked, so every uncaught exception
            // leaves at least this line.
            Log.e("TEST", "uncaughtException " + thread.getName());
            if(!AppInfo.isLoggingEnabled()) {
                return;
            }
            if(!AppInfo.isFileLoggingEnabled()) {
                return;
            }

            // On threads other than the main thread, the handler returns after this, and the
            // process is not ended here.
            logCrash(ex);

            // 메인스레드에서 발생한 경우 프로세스를 종료한다
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // The crash line is written on the worker: wait (at most 3 s) until the worker has
                // run it, so it is on disk before the process ends.
                final CountDownLatch written = new CountDownLatch(1);
                // The wait is skipped when the logger has stopped or the post fails, since the
                // marker task would then never run.
                if (started && worker.post(new NamedRunnable(TAG + ":crashWritten") {
                    @Override
                    protected void doWork() {
                        written.countDown();
                    }
                })) {
                    try {
                        written.await(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // end the process at once
                    }
                }
                // The process is killed by its own PID; System.exit with code 10 is a fallback
                // should the kill return.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }
}
