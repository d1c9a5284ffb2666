/*
 * Records elapsed-time checkpoints from one start point held in static fields. Each appendTime
 * adds the gap since the previous checkpoint, e.g. a start at 1000 ms then calls at 1250 and 1400
 * build "#250#150".
 */
package com.lannoria.common.utils;

public class TimeStatistics {
	static long mStartTime;
	static long mStartUseTime;
	static StringBuilder sb = new StringBuilder();
	static String sdkUseTime;
	static String gameUseTime;

	public static void startTime() {
		mStartTime =System.currentTimeMillis();
		mStartUseTime = mStartTime;
	}

	public static void appendTime(String label) {
		if (null == sb) {
			return;
		}
		final long now = System.currentTimeMillis();
		sb.append("#").append(now - mStartTime);
		mStartTime = now;
	}
	
	public static String getAllUseTime() {
		String ret = null;
		if (null != sb) {
			ret = sb.toString();
			// Reading clears the builder, so later appendTime calls do nothing and further calls
			// here return null.
			sb = null;
		}
		return ret;
	}
	
	/**
	 * Measured from startTime, not from the last checkpoint; appendGameUseTime works the same way.
	 */
	public static void appendSdkUseTime() {
		sdkUseTime = String.valueOf(System.currentTimeMillis() - mStartUseTime);
	}
	
	public static String getSdkUseTime() {
		return sdkUseTime;
	}
	
	public static void appendGameUseTime() {
		gameUseTime = String.valueOf(System.currentTimeMillis() - mStartUseTime);
	}
	
	public static String getGameUseTime() {
		return gameUseTime;
	}
}
