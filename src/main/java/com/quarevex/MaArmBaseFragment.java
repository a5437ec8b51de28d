package com.quarevex;

/**
 * Base for alarm panel fragments that let the host push arm state and area refreshes.
 */
public abstract class MaArmBaseFragment extends MaBaseFragment {
	/**更新区域*/
	public void updateArea(){};
	/**更新隐私模式*/
	public void updatePrivacyFunction(){};
	/**更新布撤防 无刷新列表*/
	public abstract void setAlarmState(int alarmState);
	/**更新布撤防 同时刷新列表*/
	public abstract void setAlarmStateView(int alarmState);
}
