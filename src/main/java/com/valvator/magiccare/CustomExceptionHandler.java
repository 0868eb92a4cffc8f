package com.valvator.magiccare;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in the log folder, then hands on to
 * the handler that was there before. The app passes no upload url, so none is kept.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUEH;
	private String localPath;
	private String tag;

	public CustomExceptionHandler(String localPath, String url, String tag) {
		this.localPath = localPath;
		this.tag = tag;
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread t, Throwable e) {
		StringWriter result = new StringWriter();
		e.printStackTrace(new PrintWriter(result));
		try {
			File folder = new File(localPath);
			folder.mkdirs();
			FileWriter writer = new FileWriter(new File(folder, tag + "_" + System.currentTimeMillis() + ".stacktrace"));
			writer.write(result.toString());
			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (defaultUEH != null) {
			defaultUEH.uncaughtException(t, e);
		}
	}
}
