/*
 * Provides a single shared handler that init installs. It writes each uncaught exception's stack
 * trace to a timestamped file in the app's files directory, then passes the exception on to the
 * handler installed before it.
 */
package com.evronia.medicinecare;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常的处理者：把异常的堆栈写入应用files目录下的文件，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread
				.getDefaultUncaughtExceptionHandler();
		// MainActivity calls init on every create; the previous handler is kept only once.
		if (current != this) {
			// If no handler existed before, this stays null and the exception goes no further than
			// the log file.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File file = new File(mContext.getFilesDir(), "crash-"
				+ System.currentTimeMillis() + ".log");
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
