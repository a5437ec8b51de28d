/*
 * Holds a response as mutable beans: a top-level int Result, an ErrorString and a DataBean of ints
 * and strings that also nests one WebApiVersionBean. Each getter returns the stored field as is,
 * and each setter overwrites it without checks, so ints read 0 and strings and objects read null
 * until set. Nothing here ties ErrorString or Data to the value of Result, so a caller must check
 * each one separately.
 */
package com.dorvobex;

public class PostResponse {

	private int Result;
	/**
	 * Null until setData is called, so check it before reading any nested field.
	 */
	private DataBean Data;

	public int getResult() {
		return Result;
	}

	public void setResult(int Result) {
		this.Result = Result;
	}

	public String getErrorString() {
		return ErrorString;
	}

	public void setErrorString(String errorString) {
		ErrorString = errorString;
	}

	/**
	 * Declared after its accessors, which makes no difference in Java; it stays null until
	 * setErrorString runs.
	 */
	private String ErrorString;

	public DataBean getData() {
		return Data;
	}

	public void setData(DataBean Data) {
		this.Data = Data;
	}

	public static class DataBean {

		private int AlarmInPortNum;
		private int AudioInVol;
		private int AudioOutVol;
		private int AudioSource;
		private String CustomerSN;
		private String DVRName;
		private int DVRType;
		private int FaceDetectNum;
		private String HardwareVersion;
		private String SerialNumber;
		private String SoftwareVersion;
		/**
		 * Null until set; getWebApiVersion returns the stored reference itself, so changes made
		 * through it show up in this DataBean.
		 */
		private WebApiVersionBean WebApiVersion;

		public WebApiVersionBean getWebApiVersion() {
			return WebApiVersion;
		}

		public void setWebApiVersion(WebApiVersionBean WebApiVersion) {
			this.WebApiVersion = WebApiVersion;
		}

		public int getFaceDetectNum(){
			return FaceDetectNum;
		}

		/**
		 * Unlike the other setters, the parameter name starts in lower case, but it still assigns
		 * the FaceDetectNum field through this.
		 */
		public void setFaceDetectNum(int faceDetectNum){
			this.FaceDetectNum = faceDetectNum;
		}

		public String getSoftwareVersion() {
			return SoftwareVersion;
		}

		public void setSoftwareVersion(String SoftwareVersion) {
			this.SoftwareVersion = SoftwareVersion;
		}

		public String getHardwareVersion() {
			return HardwareVersion;
		}

		public void setHardwareVersion(String HardwareVersion) {
			this.HardwareVersion = HardwareVersion;
		}

		public String getSerialNumber() {
			return SerialNumber;
		}

		public void setSerialNumber(String SerialNumber) {
			this.SerialNumber = SerialNumber;
		}

		public int getDVRType() {
			return DVRType;
		}

		public void setDVRType(int DVRType) {
			this.DVRType = DVRType;
		}

		public String getCustomerSN() {
			return CustomerSN;
		}

		public void setCustomerSN(String CustomerSN) {
			this.CustomerSN = CustomerSN;
		}

		public String getDVRName() {
			return DVRName;
		}

		public void setDVRName(String DVRName) {
			this.DVRName = DVRName;
		}

		public int getAlarmInPortNum() {
			return AlarmInPortNum;
		}

		public void setAlarmInPortNum(int AlarmInPortNum) {
			this.AlarmInPortNum = AlarmInPortNum;
		}

		public int getAudioSource() {
			return AudioSource;
		}

		public void setAudioSource(int AudioSource) {
			this.AudioSource = AudioSource;
		}

		public int getAudioInVol() {
			return AudioInVol;
		}

		public void setAudioInVol(int AudioInVol) {
			this.AudioInVol = AudioInVol;
		}

		public int getAudioOutVol() {
			return AudioOutVol;
		}

		public void setAudioOutVol(int AudioOutVol) {
			this.AudioOutVol = AudioOutVol;
		}

		/**
		 * Static nested class holding two strings, Standard and Build, both stored as given and
		 * null until set.
		 */
		public static class WebApiVersionBean {

			private String Standard;
			private String Build;

			public String getStandard() {
				return Standard;
			}

			public void setStandard(String Standard) {
				this.Standard = Standard;
			}

			public String getBuild() {
				return Build;
			}

			public void setBuild(String Build) {
				this.Build = Build;
			}
		}
	}
}
