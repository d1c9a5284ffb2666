package com.lannoria.zgext;

import android.content.Context;

import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGPlayerInfo;

import org.json.JSONObject;

/**
 * 自定义sdk的标准接口声明
 */
public interface IZGExt {


	/**
	 * SDK自定义的初始化
	 */
	public void init(Context supportActivity, IZGCallback pluginCallback);

	/**
	 * 登录
	 */
	public void login(Context context, IZGCallback pluginCallback, JSONObject paramsObj);

	/**
	 * 切换账号
	 */
	public void switchAccount(Context context, IZGCallback pluginCallback);

	/**
	 * 支付
	 */
	public void pay(Context context, IZGCallback pluginCallback, ZGPayInfo payInfo);

	/**
	 * 退出
	 */
	public boolean exit(Context context, boolean showTipDialog);


	/**
	 * 自定义上报
	 */
	public void customizedReport(int event, int plugin, String content);

	/**
	 * 提交玩家信息
	 */
	void submitPlayerInfo(ZGPlayerInfo player, IZGCallback callback);


}
