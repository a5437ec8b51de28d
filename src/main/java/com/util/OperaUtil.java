/*
 * Turns numeric result codes for account, device and recording operations into localized
 * user-facing messages. Each code from 0 to 31 has a named constant and a matching string
 * resource, cmd_0 through cmd_31. getAlarmString walks these codes in order and falls back to a
 * generic message tagged with the raw number for anything else.
 */
package com.util;

import android.content.Context;

import com.MaApplication;
import com.dravilia.R;

public class OperaUtil {

	/**
	 * Values run contiguously from 0 to 31 and each equals the number in its name; getAlarmString
	 * pairs each one with the string resource carrying that same number.
	 */
	public static final int CMD_0	  = 0;   // 无权限
	public static final int CMD_1	  = 1;	 // 系统故障
	public static final int CMD_2	  = 2;	 // 账号密码错误
	public static final int CMD_3	  = 3;	 // 用户不存在
	public static final int CMD_4	  = 4;	 // 帐号已经登陆，域不同
	public static final int CMD_5	  = 5;	 // 帐号已经登陆，域相同
	public static final int CMD_6	  = 6;	 // 设置的账号不存在
	public static final int CMD_7	  = 7;	 // 设置的账号已存在
	public static final int CMD_8	  = 8;	 // 此终端未激活
	public static final int CMD_9	  = 9;	 // 添加设备找不到待添加设备
	public static final int CMD_10	  = 10;	 // 每个域最多下属16个设备
	public static final int CMD_11	  = 11;	 // 设备已经添加过
	public static final int CMD_12	  = 12;	 // 非法设备，跟权限操作的设备类型不一致
	public static final int CMD_13	  = 13;	 // 设备类型/通道不存在
	public static final int CMD_14	  = 14;	 // 命令目的地址的子设备Id不合法
	public static final int CMD_15	  = 15;	 // 报警信息获取失败
	public static final int CMD_16	  = 16;	 // 每个域最多下属0x24个用户
	public static final int CMD_17	  = 17;	 // 被平台屏蔽
	public static final int CMD_18	  = 18;	 // 无权限请求中心分配录像服务器
	public static final int CMD_19	  = 19;	 // 无录像服务器，此错误码不会给客户端
	public static final int CMD_20	  = 20;	 // 录像资源不足
	public static final int CMD_21	  = 21;	 // 用户不在线
	public static final int CMD_22	  = 22;	 // 不能设置自己
	public static final int CMD_23	  = 23;	 // 终端找不到对应在线的用户
	public static final int CMD_24	  = 24;	 // 用户域id不存在
	public static final int CMD_25	  = 25;	 // 服务未启动
	public static final int CMD_26	  = 26;	 // 账号或设备已绑定过了
	public static final int CMD_27	  = 27;	 // 密码错误
	public static final int CMD_28	  = 28;	 // 用户已被占用
	public static final int CMD_29	  = 29;	 // 被反对者驳回
	public static final int CMD_30	  = 30;	 // 用户已满员无法添加
	public static final int CMD_31	  = 31;	 // 用户已经存在

	/**
	 * Text is resolved through the application context, so the result follows the app's current
	 * locale.
	 */
	public static String getAlarmString(int s32CmdCode){
	    Context context = MaApplication.getContext();
	    // This initial empty value is always overwritten, because every branch, including the
	    // final else, assigns it.
	    String strAlm = "";
		// Each branch compares exactly one constant, so a new code needs its own constant, a
		// branch here and a cmd_ string resource.
		if (s32CmdCode == CMD_0) {
			strAlm = context.getString(R.string.cmd_0);
		} else if (CMD_1 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_1);

		} else if (CMD_2 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_2);

		} else if (CMD_3 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_3);

		} else if (CMD_4 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_4);

		} else if (CMD_5 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_5);

		} else if (CMD_6 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_6);

		} else if (CMD_7 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_7);

		} else if (CMD_8 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_8);

		} else if (CMD_9 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_9);

		} else if (CMD_10 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_10);

		} else if (CMD_11 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_11);

		} else if (CMD_12 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_12);

		} else if (CMD_13 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_13);

		} else if (CMD_14 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_14);

		} else if (CMD_15 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_15);

		} else if (CMD_16 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_16);

		} else if (CMD_17 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_17);

		} else if (CMD_18 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_18);

		} else if (CMD_19 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_19);

		} else if (CMD_20 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_20);

		} else if (CMD_21 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_21);

		} else if (CMD_22 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_22);

		} else if (CMD_23 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_23);

		} else if (CMD_24 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_24);

		} else if (CMD_25 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_25);

		} else if (CMD_26 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_26);

		} else if (CMD_27 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_27);

		}  else if (CMD_28 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_28);

		} else if (CMD_29 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_29);

		} else if (CMD_30 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_30);

		} else if (CMD_31 == s32CmdCode) {
			strAlm = context.getString(R.string.cmd_31);

		} else {
			// Unknown codes, including negative ones, get the generic cmd_wrong text with the code
			// appended in parentheses, so 40 yields that text followed by (40).
			strAlm = context.getString(R.string.cmd_wrong) + "(" + s32CmdCode + ")";
		}
		return strAlm;
	}
	
}
