/*
 * One page of the account query: Offset, which stays 0 unless set, and the list L, null until
 * filled, with every account field read through getters only.
 */
package com.core.struct;

import java.io.Serializable;
import java.util.List;

/**
 * Paged reply to the account query: Offset and the list L of accounts.
 */
public class StructServerQueryAccountRes extends StructCmdRes{

	private int Offset = 0;
	private List<StructServerQueryAccountSub> L;

	/**
	 * One account. Static so it can travel alone in an Intent.
	 */
	public static class StructServerQueryAccountSub implements Serializable{
		/**
		 * All fields are String or int, so the whole account can be serialized; with no
		 * serialVersionUID declared, the default one is computed from the class shape, and adding
		 * or removing fields changes it and stops earlier serialized accounts from being read
		 * back.
		 */
		String UserId;
		String Name;
		String Pwd;
		String CreateTime;
		String EndDate;
		/**
		 * The only int field, so it reads 0 rather than null when unset.
		 */
		int AreaId;
		String Email;
		String LinkName1;
		String LinkName2;
		String LinkPhone1;
		String LinkPhone2;
		String LinkMobile1;
		String LinkMobile2;
		String LinkAddress1;
		String LinkAddress2;
		String Remark;

		public String getUserId() {
			return UserId;
		}

		public String getName() {
			return Name;
		}

		public String getPwd() {
			return Pwd;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public String getEndDate() {
			return EndDate;
		}

		public int getAreaId() {
			return AreaId;
		}

		public String getEmail() {
			return Email;
		}

		public String getLinkName1() {
			return LinkName1;
		}

		public String getLinkName2() {
			return LinkName2;
		}

		public String getLinkPhone1() {
			return LinkPhone1;
		}

		public String getLinkPhone2() {
			return LinkPhone2;
		}

		public String getLinkMobile1() {
			return LinkMobile1;
		}

		public String getLinkMobile2() {
			return LinkMobile2;
		}

		public String getLinkAddress1() {
			return LinkAddress1;
		}

		public String getLinkAddress2() {
			return LinkAddress2;
		}

		public String getRemark() {
			return Remark;
		}
	}

	public int getOffset() {
		return Offset;
	}

	public List<StructServerQueryAccountSub> getL() {
		return L;
	}
}
