/*
 * Keeps at most one background thread that runs logcat for this process and appends each line to a
 * file named by its start time. getInstance returns a shared instance. start creates the folder
 * and the thread unless one is already running; stop tells the thread to end and drops it, so a
 * later start opens a new file. The thread ends when stopped, when logcat's output ends or on an
 * I/O error, and then kills the logcat process and closes the file.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.os.Process;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat lines into a file under the given folder (debug builds).
 */
public class LogcatFileManager {
    private static LogcatFileManager instance;
    private LogDumper dumper;

    private LogcatFileManager(Context context) {
    }

    public static synchronized LogcatFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatFileManager(context);
        }
        return instance;
    }

    /**
     * Does nothing while a dumper exists, so repeated calls keep writing one file.
     */
    public synchronized void start(String dir) {
        if (dumper != null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            IxdeviaLog.e("LogcatFileManager cannot create " + dir);
            return;
        }
        // Locale.US keeps the digits of the file name ASCII whatever the device language.
        String name = "logcat-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        dumper = new LogDumper(new File(folder, name));
        dumper.start();
    }

    public synchronized void stop() {
        if (dumper != null) {
            dumper.stopLogs();
            dumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final File file;
        /**
         * volatile because stopLogs runs on the caller's thread while run reads the flag on the
         * dumper thread.
         */
        private volatile boolean running = true;
        private java.lang.Process logcat;

        LogDumper(File file) {
            this.file = file;
        }

        void stopLogs() {
            running = false;
            // Killing logcat ends its stream, which frees a readLine blocked while waiting; the
            // flag alone is only checked between lines.
            if (logcat != null) {
                logcat.destroy();
            }
        }

        @Override
        public void run() {
            FileOutputStream out = null;
            try {
                // --pid limits the output to this process, and -v time puts the date and time
                // before each line.
                logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                // Opened in append mode, so an existing file with the same name is extended, not
                // replaced.
                out = new FileOutputStream(file, true);
                String line;
                while (running && (line = reader.readLine()) != null) {
                    out.write((line + "\n").getBytes());
                }
            } catch (IOException e) {
                IxdeviaLog.e("LogcatFileManager " + e);
            } finally {
                if (logcat != null) {
                    logcat.destroy();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
