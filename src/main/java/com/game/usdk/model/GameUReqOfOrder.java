package com.game.usdk.model;

import android.content.Context;

import java.io.Serializable;

/**
 * 获取订单——请求服务器参数
 */

public class GameUReqOfOrder extends GameUBaseParams implements Serializable {
	public String uid;//平台用户id
	public String ext;//cp透传参数
	public String pdata = "";//厂商自定义数据
	public String pdata_ext;//厂商透传参数
	public String time;//时间戳
	public String product_id; //商品id
	public String subject;//商品名称
	public float money;//商品价格
	public String order_no;//CP游戏服订单号
	public String referer;//统计渠道
	public String sid;//游戏服id
	public String sign;
	public String login_account;
	public String sname;//游戏服务器名称
	public String actor_id;//角色id
	public String actor_name;//角色名
	public String appid;
	public String ap_ext;
	public int game_coin;//充值的游戏币数量
	public String device_info;
	public String pt_type;
	/**
	 * Only the inherited fields are filled here; the order fields stay at their defaults until set
	 * by the caller.
	 */
	public GameUReqOfOrder(Context context) {
		super(context);

	}
}
