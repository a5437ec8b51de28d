/*
 * Response wrapper holding a list of alarm records; each record is a plain field bag covering
 * where and when an alarm arose, who received and handled it, and attached media and codes. No
 * method computes anything: getters and setters only copy fields, and times stay raw Strings.
 */
package com.bean;

import java.util.List;

public class RspAlarmInfo {

    /**
     * Starts null until setL runs; setL keeps the given list itself, not a copy.
     */
    private List<AlarmInfo> L;

    public List<AlarmInfo> getL() {
        return L;
    }

    public void setL(List<AlarmInfo> l) {
        this.L = l;
    }

    /**
     * Non-static inner class: each instance holds a reference to a RspAlarmInfo, and creating one
     * with new needs such an outer instance.
     */
    public class AlarmInfo {
        /**
         * Height, longitude and latitude are floats with about seven significant decimal digits,
         * so a longitude of 116.397128 is held only to within about 0.000008.
         */
        float Height;
        float Longitude;
        float Latitude;
        /**
         * Zone, Area and AlarmCh are separate ints; nothing here ties a zone number to ZoneName or
         * checks ranges.
         */
        int Zone;
        String Name;
        /**
         * State and the type id are ints whose values are not interpreted anywhere in this class.
         */
        int AlarmState;
        /**
         * UserId and UserIdIndex are set independently; no method keeps them in step.
         */
        String UserId;
        String ZoneName;
        int Area;
        int UserIdIndex;
        /**
         * AlarmId and every time field are Strings, so ordering or duration math needs parsing by
         * the caller.
         */
        String AlarmId;
        String AlarmTime;
        /**
         * The Got fields and the Deal fields below record two separate users with their own times;
         * none of the setters checks that one precedes the other.
         */
        String GotAlarmTime;
        String GotAlarmUserId;
        String GotAlarmUserName;
        String DealAlarmUserId;
        String DealAlarmUserName;
        String DealAlarmBeginTime;
        String DealAlarmEndTime;
        /**
         * Picture and video are stored as Strings and are not fetched or validated here.
         */
        String AlarmPicture;
        String AlarmVideo;
        String DealAlarmRemark;
        String AlarmText;
        int AlarmTypeId;
        /**
         * Code id and name are a pair held as two Strings; setting one leaves the other unchanged.
         */
        String AlarmCodeId;
        String AlarmCodeName;
        int AlarmCh;
        /**
         * Flag defaults to 0 like the other ints; its values are not interpreted in this class.
         */
        int Flag;

        /**
         * The accessors below are plain field copies; since the fields are package-private, code
         * in com.bean can also read or write them directly without going through these methods.
         */
        public int getFlag() {
            return Flag;
        }

        public void setFlag(int flag) {
            Flag = flag;
        }

        public int getAlarmCh() {
            return AlarmCh;
        }

        public void setAlarmCh(int alarmCh) {
            AlarmCh = alarmCh;
        }

        public String getAlarmCodeId() {
            return AlarmCodeId;
        }

        public void setAlarmCodeId(String alarmCodeId) {
            AlarmCodeId = alarmCodeId;
        }

        public String getAlarmCodeName() {
            return AlarmCodeName;
        }

        public void setAlarmCodeName(String alarmCodeName) {
            AlarmCodeName = alarmCodeName;
        }

        public String getAlarmId() {
            return AlarmId;
        }

        public void setAlarmId(String alarmId) {
            AlarmId = alarmId;
        }

        public String getAlarmPicture() {
            return AlarmPicture;
        }

        public void setAlarmPicture(String alarmPicture) {
            AlarmPicture = alarmPicture;
        }

        public int getAlarmState() {
            return AlarmState;
        }

        public void setAlarmState(int alarmState) {
            AlarmState = alarmState;
        }

        public String getAlarmText() {
            return AlarmText;
        }

        public void setAlarmText(String alarmText) {
            AlarmText = alarmText;
        }

        public String getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            AlarmTime = alarmTime;
        }

        public int getAlarmTypeId() {
            return AlarmTypeId;
        }

        public void setAlarmTypeId(int alarmTypeId) {
            AlarmTypeId = alarmTypeId;
        }

        public String getAlarmVideo() {
            return AlarmVideo;
        }

        public void setAlarmVideo(String alarmVideo) {
            AlarmVideo = alarmVideo;
        }

        public int getArea() {
            return Area;
        }

        public void setArea(int area) {
            Area = area;
        }

        public String getDealAlarmBeginTime() {
            return DealAlarmBeginTime;
        }

        public void setDealAlarmBeginTime(String dealAlarmBeginTime) {
            DealAlarmBeginTime = dealAlarmBeginTime;
        }

        public String getDealAlarmEndTime() {
            return DealAlarmEndTime;
        }

        public void setDealAlarmEndTime(String dealAlarmEndTime) {
            DealAlarmEndTime = dealAlarmEndTime;
        }

        public String getDealAlarmRemark() {
            return DealAlarmRemark;
        }

        public void setDealAlarmRemark(String dealAlarmRemark) {
            DealAlarmRemark = dealAlarmRemark;
        }

        public String getDealAlarmUserId() {
            return DealAlarmUserId;
        }

        public void setDealAlarmUserId(String dealAlarmUserId) {
            DealAlarmUserId = dealAlarmUserId;
        }

        public String getDealAlarmUserName() {
            return DealAlarmUserName;
        }

        public void setDealAlarmUserName(String dealAlarmUserName) {
            DealAlarmUserName = dealAlarmUserName;
        }

        public String getGotAlarmTime() {
            return GotAlarmTime;
        }

        public void setGotAlarmTime(String gotAlarmTime) {
            GotAlarmTime = gotAlarmTime;
        }

        public String getGotAlarmUserId() {
            return GotAlarmUserId;
        }

        public void setGotAlarmUserId(String gotAlarmUserId) {
            GotAlarmUserId = gotAlarmUserId;
        }

        public String getGotAlarmUserName() {
            return GotAlarmUserName;
        }

        public void setGotAlarmUserName(String gotAlarmUserName) {
            GotAlarmUserName = gotAlarmUserName;
        }

        public float getHeight() {
            return Height;
        }

        public void setHeight(float height) {
            Height = height;
        }

        public float getLatitude() {
            return Latitude;
        }

        public void setLatitude(float latitude) {
            Latitude = latitude;
        }

        public float getLongitude() {
            return Longitude;
        }

        public void setLongitude(float longitude) {
            Longitude = longitude;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public int getUserIdIndex() {
            return UserIdIndex;
        }

        public void setUserIdIndex(int userIdIndex) {
            UserIdIndex = userIdIndex;
        }

        public int getZone() {
            return Zone;
        }

        public void setZone(int zone) {
            Zone = zone;
        }

        public String getZoneName() {
            return ZoneName;
        }

        public void setZoneName(String zoneName) {
            ZoneName = zoneName;
        }
    }
}
