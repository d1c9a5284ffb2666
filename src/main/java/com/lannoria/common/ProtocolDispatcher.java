/*
 * Routes incoming protocol strings by the platform type that ProtocolInfo parses from them.
 * Game-bound protocols go to the static callback, while push protocols not aimed at the SDK bring
 * the game up instead.
 */
package com.lannoria.common;

import android.content.Context;

import com.lannoria.zgsdk.IZGCallback;
import com.melrevo.utils.AndroidUtils;

public class ProtocolDispatcher {

	public static final int PLAT_SDK = 1;
	public static final int PLAT_GAME = 2;
	/**
	 * Must be assigned before handleProtocol runs; while it is null, game protocols are dropped.
	 */
	public static IZGCallback mCallback;
	public static void handleProtocol(Context context, String protocol) {
		ProtocolInfo transform = new ProtocolInfo(protocol);

		if (transform.getPlatType() == PLAT_GAME) {// 抵达游戏平台
			handleGame(context, transform);
		}

	}

	public static void handleProtocolPush(Context context, String protocol) {
		ProtocolInfo transform = new ProtocolInfo(protocol);

		if (transform.getPlatType() == PLAT_SDK) {
			return;
		} else {// 进入游戏平台、及其他非本平台支持的协议
			AndroidUtils.launchGame(context);
		}
	}

	private static void handleGame(Context context, ProtocolInfo transform) {
		if (mCallback != null) {
			mCallback.onFinished(transform.getProtocol());
		}

	}
}
