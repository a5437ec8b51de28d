/*
 * Holds a request payload as a tree of mutable beans. The top object carries three int fields and
 * a DataBean, which wraps one ModifyApBean, which in turn holds a STACfgBean and an IpAddrCfgBean.
 * Callers build it top down: create each nested object and pass it to its parent's setter. Nothing
 * here checks values, so int fields stay 0 and object fields stay null until they are set.
 */
package com.dorvobex;

public class PostBody {

	private int Dev;
	private int Ch;
	private int Type;
	/**
	 * Stays null until setData is called, so code that reads getData().getModifyAp() and below
	 * must check for null at each level.
	 */
	private DataBean Data;

	public int getDev() {
		return Dev;
	}

	public void setDev(int Dev) {
		this.Dev = Dev;
	}

	public int getCh() {
		return Ch;
	}

	public void setCh(int Ch) {
		this.Ch = Ch;
	}

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public DataBean getData() {
		return Data;
	}

	public void setData(DataBean Data) {
		this.Data = Data;
	}

	/**
	 * Static nested class, so it can be created with new PostBody.DataBean() without an outer
	 * PostBody instance.
	 */
	public static class DataBean {

		private ModifyApBean ModifyAp;

		public ModifyApBean getModifyAp() {
			return ModifyAp;
		}

		public void setModifyAp(ModifyApBean ModifyAp) {
			this.ModifyAp = ModifyAp;
		}

		public static class ModifyApBean {

			private STACfgBean STACfg;
			private IpAddrCfgBean IpAddrCfg;

			public STACfgBean getSTACfg() {
				return STACfg;
			}

			public void setSTACfg(STACfgBean STACfg) {
				this.STACfg = STACfg;
			}

			public IpAddrCfgBean getIpAddrCfg() {
				return IpAddrCfg;
			}

			public void setIpAddrCfg(IpAddrCfgBean IpAddrCfg) {
				this.IpAddrCfg = IpAddrCfg;
			}

			/**
			 * Strings are stored exactly as given, with no format or length check, and AuthType
			 * reads 0 if it is never set.
			 */
			public static class STACfgBean {

				private String Ssid;
				private String Psk;
				private String Mac;
				private int AuthType;

				public String getSsid() {
					return Ssid;
				}

				public void setSsid(String Ssid) {
					this.Ssid = Ssid;
				}

				public String getPsk() {
					return Psk;
				}

				public void setPsk(String Psk) {
					this.Psk = Psk;
				}

				public String getMac() {
					return Mac;
				}

				public void setMac(String Mac) {
					this.Mac = Mac;
				}

				public int getAuthType() {
					return AuthType;
				}

				public void setAuthType(int AuthType) {
					this.AuthType = AuthType;
				}
			}

			/**
			 * Dhcp is an int, not a boolean, and reads 0 if never set; the three address strings
			 * are stored as given, with no parsing.
			 */
			public static class IpAddrCfgBean {

				private int Dhcp;
				private String IP;
				private String NetMask;
				private String GateWay;

				public int getDhcp() {
					return Dhcp;
				}

				public void setDhcp(int Dhcp) {
					this.Dhcp = Dhcp;
				}

				public String getIP() {
					return IP;
				}

				public void setIP(String IP) {
					this.IP = IP;
				}

				public String getNetMask() {
					return NetMask;
				}

				public void setNetMask(String NetMask) {
					this.NetMask = NetMask;
				}

				public String getGateWay() {
					return GateWay;
				}

				public void setGateWay(String GateWay) {
					this.GateWay = GateWay;
				}
			}
		}
	}
}
