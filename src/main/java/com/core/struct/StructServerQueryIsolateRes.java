/*
 * Response bean with three int counters, Offset, Count and Total, and a list L of nested row
 * objects. Each row is a flat set of string, int and float fields with plain accessors and no
 * validation.
 */
package com.core.struct;

import java.util.List;

public class StructServerQueryIsolateRes extends StructCmdRes{
	
	/**
	 * All three counters start at 0 and change only through their setters. Nothing here checks
	 * that Count matches the size of L.
	 */
	private int Offset = 0;
	private int Count = 0;
	private int Total = 0;
	private List<StructServerQueryIsolatetSub> L;
	
	/**
	 * This is a non-static inner class, so each row needs an enclosing StructServerQueryIsolateRes
	 * to be created, as in outer.new StructServerQueryIsolatetSub(), and it keeps a reference to
	 * that outer object.
	 */
	public class StructServerQueryIsolatetSub{
		/**
		 * The fields are package-private and have no initializers, so strings stay null and
		 * numbers stay 0 until a setter or same-package code assigns them.
		 */
		String UserId;
		String Name;
		String Pwd;
		String CreateTime;
		String EndDate;
		int AreaId;
		String Mobile;
		String StartTime;
		String EndTime;
		int IsolateStatus;
		String NeighbourhoodKey;
		String StreetKey;
		String CommunityKey;
		int IsForceCancel;
		
		String CancelReason;
		String IsolateReason;
		
		/**
		 * Longitude and Latitude have setters but no getters, so code outside com.core.struct can
		 * write them but cannot read them.
		 */
		float Longitude;
		float Latitude;
		
		/**
		 * Writes the same NeighbourhoodKey field as setNeightbourhoodKey below. Whichever setter
		 * runs last decides the value that getNeighbourhoodKey returns.
		 */
		public void setNeighbourhoodKey(String neighbourhoodKey){
			this.NeighbourhoodKey = neighbourhoodKey;
		}

		public void setLongitude(float longitude) {
			this.Longitude = longitude;
		}

		public void setLatitude(float latitude) {
			this.Latitude = latitude;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			this.UserId = userId;
		}
		
		public String getName() {
			return Name;
		}

		public void setName(String name) {
			this.Name = name;
		}

		public String getPwd() {
			return Pwd;
		}

		public void setPwd(String pwd) {
			this.Pwd = pwd;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			this.CreateTime = createTime;
		}

		public String getEndDate() {
			return EndDate;
		}

		public void setEndDate(String endDate) {
			this.EndDate = endDate;
		}

		public int getAreaId() {
			return AreaId;
		}

		public void setAreaId(int areaId) {
			this.AreaId = areaId;
		}

		public String getMobile() {
			return Mobile;
		}

		public void setMobile(String mobile) {
			this.Mobile = mobile;
		}

		public String getStartTime() {
			return StartTime;
		}

		public void setStartTime(String startTime) {
			this.StartTime = startTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			this.EndTime = endTime;
		}

		public int getIsolateStatus() {
			return IsolateStatus;
		}

		public void setIsolateStatus(int isolateStatus) {
			this.IsolateStatus = isolateStatus;
		}

		public String getNeighbourhoodKey() {
			return NeighbourhoodKey;
		}

		public void setNeightbourhoodKey(String neighbourhoodKey) {
			this.NeighbourhoodKey = neighbourhoodKey;
		}

		public String getStreetKey() {
			return StreetKey;
		}

		public void setStreetKey(String streetKey) {
			this.StreetKey = streetKey;
		}

		public String getCommunityKey() {
			return CommunityKey;
		}

		public void setCommunityKey(String communityKey) {
			this.CommunityKey = communityKey;
		}

		public int getIsForceCancel() {
			return IsForceCancel;
		}

		public void setIsForceCancel(int isForceCancel) {
			this.IsForceCancel = isForceCancel;
		}

		public String getCancelReason() {
			return CancelReason;
		}

		public void setCancelReason(String cancelReason) {
			this.CancelReason = cancelReason;
		}

		public String getIsolateReason() {
			return IsolateReason;
		}

		public void setIsolateReason(String isolateReason) {
			this.IsolateReason = isolateReason;
		}

	}

	public int getOffset() {
		return Offset;
	}

	public void setOffset(int offset) {
		this.Offset = offset;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		this.Count = count;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		this.Total = total;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this response. It is null
	 * when setL has never been called.
	 */
	public List<StructServerQueryIsolatetSub> getL() {
		return L;
	}

	public void setL(List<StructServerQueryIsolatetSub> l) {
		this.L = l;
	}
	
	
}
