/*
 * Hands out one shared ExecutorService. newInstance builds the holder on its first call and
 * returns that same object on every later call.
 */
package com.torlavio.run.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//工作线程池工具类
public class ThreadUtil {
	private ExecutorService mExecutorService;
	private static ThreadUtil sUtil;
	
	public static ThreadUtil newInstance()
	{
		if(sUtil == null)
		{
			sUtil = new ThreadUtil();
		}
		return sUtil;
	}
	
	private ThreadUtil() {
		// A cached pool starts threads on demand and reuses idle ones.
		mExecutorService = Executors.newCachedThreadPool();
	}

	public ExecutorService getExecutorService()
	{
		return mExecutorService;
	}
}
