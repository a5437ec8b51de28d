/*
 * Keeps a local SQLite cache of area, sub-area, device, sub-device, shared-device-id and alarm-id
 * records, with every data column typed as text. Each insert method replaces its table outright:
 * it drops the table if present, rebuilds it from a column-name array through
 * getTableCreateString, then writes every input map as a row inside one transaction. The fetch,
 * lookup and update methods read or patch those tables through one static connection that the
 * constructor opens. Tables exist only after being written, so each table read first checks
 * sqlite_master and returns an empty or default value when the table is missing. Device lookups
 * and updates choose between the device and sub-device table by the stored user type, while alarm
 * ids are recorded once each until clearAlarmId drops their table.
 */
package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.define.TapDefined;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances carry no state of their own beyond references to the shared helper and connection, so
 * any number of them can be created and all see the same tables.
 */
public class MaDataBase {
    /**
     * Shared by every MaDataBase, as the helper is, so the connection reopened by deleteDatabase
     * is the one each existing instance uses from then on.
     */
    private static SQLiteDatabase m_sqLiteDatabase;

    /**
     * Points to the process-wide singleton, so deleteDatabase on any instance closes and reopens
     * the database for every instance.
     */
    private DatabaseHelper m_databaseHelper;

    /**
     * Passed to the helper; since onCreate and onUpgrade do nothing, a change here alters only the
     * stored version number and never the tables.
     */
    private static int DB_VERSION = 1;

    /**
     * File name used both to open the database and by Context.deleteDatabase to remove it.
     */
    private static final String DB_NAME = "sql.db";

    /**
     * Put first in every generated table as INTEGER PRIMARY KEY, so SQLite fills it on insert; it
     * is not in any key array, so inserts never set it and fetches never return it.
     */
    private final String KEY_ID = "_id";

    /*============================== Table_Area ==============================*/
    private final String TABLE_AREA = "TableArea";
    /**
     * Built from the same column array as the area table, so both tables and their fetch results
     * share one shape.
     */
    private final String TABLE_SUB_AREA = "TableSubArea";
    private final String KEY_AREA_DEPTH = "Depth";
    private final String KEY_AREA_PARENT_ID = "ParentId";
    private final String KEY_AREA_NODE_ID = "NodeId";
    private final String KEY_AREA_NODE_NAME = "NodeName";
    /**
     * Array order sets both the CREATE column order and the map keys that are read and written;
     * input maps must use exactly these strings as keys.
     */
    private final String[] TABLE_AREA_KEY_ARRAY = new String[]{KEY_AREA_DEPTH, KEY_AREA_PARENT_ID, KEY_AREA_NODE_ID, KEY_AREA_NODE_NAME};

    /*============================== Table_Device ==============================*/
    private final String TABLE_DEVICE = "TableDevice";
    /**
     * Shares TABLE_DEVICE_KEY_ARRAY with the device table, which lets every device lookup and
     * update run unchanged on either table.
     */
    private final String TABLE_SUB_DEVICE = "TableSubDevice";
    private final String KEY_DEVICE_PARENT_ID = "ParentId";
    /**
     * The only column given a default, the text "0", when an input map does not contain it.
     */
    private final String KEY_DEVICE_SPACE = "Space";
    private final String KEY_DEVICE_NODE_ID = "NodeId";
    private final String KEY_DEVICE_DEV_ID = "DevId";
    private final String KEY_DEVICE_DEV_ALIAS = "DevAlias";
    private final String KEY_DEVICE_CHANNEL_INFO = "ChannelInfo";
    private final String KEY_DEVICE_CHANNELS = "Channels";
    private final String KEY_DEVICE_DEV_TYPE = "DevType";
    private final String KEY_DEVICE_OPERATE_AUTH = "OperateAuth";
    private final String KEY_DEVICE_P2P_ID = "P2pId";
    private final String KEY_DEVICE_P2P_USER_PWD = "P2pUserPwd";
    private final String KEY_DEVICE_STATE = "DevState";
    private final String KEY_DEVICE_ALARM_STATE = "AlarmState";
    private final String KEY_DEVICE_CHN_STATUS = "ChnStatus";
    private final String KEY_DEVICE_SOURCE_TYPE = "SourceType";
    private final String KEY_DEVICE_BUSINESS_TYPE = "BusinessType";
    private final String KEY_DEVICE_PRIVACY = "Privacy";
    /**
     * All 17 columns are created as TEXT, so numbers written by the update methods are stored as
     * text and read back through getInt or getLong conversion.
     */
    private final String[] TABLE_DEVICE_KEY_ARRAY = new String[]{KEY_DEVICE_PARENT_ID, KEY_DEVICE_SPACE, KEY_DEVICE_NODE_ID, KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_ALIAS,
            KEY_DEVICE_CHANNEL_INFO, KEY_DEVICE_CHANNELS, KEY_DEVICE_DEV_TYPE, KEY_DEVICE_OPERATE_AUTH,
            KEY_DEVICE_P2P_ID, KEY_DEVICE_P2P_USER_PWD,KEY_DEVICE_STATE,KEY_DEVICE_ALARM_STATE,KEY_DEVICE_CHN_STATUS,KEY_DEVICE_SOURCE_TYPE,
            KEY_DEVICE_BUSINESS_TYPE,KEY_DEVICE_PRIVACY};

    /*============================== Table_ShareDevice ==============================*/
    private final String TABLE_SHARE_DEVICE = "TableShareDevice";
    private final String KEY_SHARE_DEVICE_DEV_ID = "DevId";
    /**
     * One-column table; the loops over this array in the share-device methods run exactly once per
     * row.
     */
    private final String[] TABLE_SHARE_DEVICE_KEY_ARRAY = new String[]{KEY_SHARE_DEVICE_DEV_ID};

    /*============================== Table_AlarmId ==============================*/
    private final String TABLE_ALARM_ID = "TableAlarmId";
    private final String KEY_ALARM_ID = "AlarmId";
    /**
     * Single column holding each alarm id already seen by isInsertAlarmId.
     */
    private final String[] TABLE_ALARM_ID_KEY_ARRAY = new String[]{KEY_ALARM_ID};


    public MaDataBase(){
        // Every constructor call takes the same helper instance.
        m_databaseHelper = DatabaseHelper.getInstance();
        // Reassigns the static connection; if the helper already has an open database,
        // getWritableDatabase hands back that same one, so earlier instances keep working.
        m_sqLiteDatabase = m_databaseHelper.getWritableDatabase();
    }

    /**
     * Deletes the whole database file through the application context, removing all tables at
     * once. The shared connection is closed first and reopened on the new file afterwards.
     */
    public boolean deleteDatabase(){
        // Closed first so the file is no longer held open when it is deleted.
        m_databaseHelper.close();
        // True only when Context.deleteDatabase actually removed the file.
        boolean bDeleted = m_databaseHelper.deleteDatabase();
        // Opening again creates a new empty file; because onCreate builds nothing, every table is
        // gone and reads return their empty defaults until an insert method or isInsertAlarmId
        // creates it again.
        m_sqLiteDatabase = m_databaseHelper.getWritableDatabase();
        return bDeleted;
    }

    /**
     * SQLiteOpenHelper with no schema of its own; the outer class creates and drops tables at run
     * time.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        private static DatabaseHelper m_instance;

        DatabaseHelper(){
            // Built from the application context, so the helper does not depend on any caller's
            // context.
            super(MaApplication.getContext(), DB_NAME, null, DB_VERSION);
        }

        boolean deleteDatabase(){
            return MaApplication.getContext().deleteDatabase(DB_NAME);
        }

        /**
         * Synchronized so concurrent first calls still produce only one helper and one connection.
         */
        static synchronized DatabaseHelper getInstance() {
            if (m_instance == null) {
                m_instance = new DatabaseHelper();
            }
            return m_instance;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Builds no tables; each table appears when its insert method or isInsertAlarmId first
         * writes it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        /**
         * Holds no migration, so a version change leaves existing tables and rows as they were.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Builds a CREATE TABLE statement with the _id key and one TEXT column per name; for example
     * ("TableShareDevice", {"DevId"}) gives "CREATE TABLE TableShareDevice (_id INTEGER PRIMARY
     * KEY,DevId TEXT)". Every caller passes a non-empty array, which the closing parenthesis
     * relies on.
     */
    private String getTableCreateString(String strTableName,String[] strKeyArray){
        StringBuilder strTableBuilder = new StringBuilder();

        strTableBuilder.append("CREATE");
        strTableBuilder.append(" ");
        strTableBuilder.append("TABLE");
        strTableBuilder.append(" ");
        strTableBuilder.append(strTableName);
        strTableBuilder.append(" ");
        strTableBuilder.append("(");
        strTableBuilder.append(KEY_ID);
        strTableBuilder.append(" ");
        strTableBuilder.append("INTEGER PRIMARY KEY");
        strTableBuilder.append(",");
        for(int i = 0 ; i<strKeyArray.length ; i++){
            strTableBuilder.append(strKeyArray[i]);
            // Every column but the last ends with a comma, and the last closes the parenthesis
            // instead.
            if (i < strKeyArray.length - 1) {
                strTableBuilder.append(" ");
                strTableBuilder.append("TEXT");
                strTableBuilder.append(",");
            }
            else {
                strTableBuilder.append(" ");
                strTableBuilder.append("TEXT");
                strTableBuilder.append(")");
            }
        }
        return strTableBuilder.toString();
    }

    public int getVersion(){
        // Reads SQLite's user_version, which the helper sets to DB_VERSION when it opens the file.
        return m_sqLiteDatabase.getVersion();
    }

    private void createTable(String strTableCreate){
        // Plain CREATE TABLE fails if the table already exists, so every caller checks
        // isTableExist and drops or skips first.
        m_sqLiteDatabase.execSQL(strTableCreate);
    }

    private void deleteTable(String strTable){
        // DROP TABLE has no IF EXISTS here, so every caller guards it with isTableExist.
        m_sqLiteDatabase.execSQL("DROP TABLE " + strTable);
    }

    /**
     * Counts sqlite_master rows of type table with the given name; a null name, a failed query or
     * a zero count all give false, and any exception is printed rather than thrown.
     */
    private boolean isTableExist(String strTableName) {
        boolean bIsExist = false;
        if (strTableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + strTableName + "' ";
            cursor = m_sqLiteDatabase.rawQuery(sql, null);
            // count(*) always returns one row, so this reads that single count.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                bIsExist = (count > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bIsExist;
    }

    /**
     * Replaces the whole area table with the given list; an empty list leaves an empty table. Each
     * present value must be a String or null because of the cast.
     */
    public void insertAreaInfo(List<HashMap<String, Object>> listMapMainArea){
        if (isTableExist(TABLE_AREA)) {
            // Dropping and recreating clears all old rows along with the _id sequence in one step.
            deleteTable(TABLE_AREA);
        }
        createTable(getTableCreateString(TABLE_AREA,TABLE_AREA_KEY_ARRAY));
        // All inserts share one transaction, so the rows are committed together instead of once
        // per row.
        largeDataWriteBegin();
        for(int i = 0 ; i < listMapMainArea.size();i++){
            HashMap<String, Object> mapAreaData = listMapMainArea.get(i);
            ContentValues values = new ContentValues();
            for(int j = 0; j < TABLE_AREA_KEY_ARRAY.length ; j++){
                String strKey = TABLE_AREA_KEY_ARRAY[j];
                // Keys missing from a map leave that column NULL, and map keys outside the array
                // are ignored.
                if (mapAreaData.containsKey(strKey)) {
                    values.put(strKey, (String) mapAreaData.get(strKey));
                }
            }
            m_sqLiteDatabase.insert(TABLE_AREA, null, values);
        }
        largeDataWriteEnd();
    }

    /**
     * Same replacement as insertAreaInfo but on the sub-area table, which has the same four
     * columns.
     */
    public void insertSubAreaInfo(List<HashMap<String, Object>> listMapSubArea){
        if (isTableExist(TABLE_SUB_AREA)) {
            deleteTable(TABLE_SUB_AREA);
        }
        createTable(getTableCreateString(TABLE_SUB_AREA,TABLE_AREA_KEY_ARRAY));
        largeDataWriteBegin();
        for(int i = 0 ; i < listMapSubArea.size();i++){
            HashMap<String, Object> mapAreaData = listMapSubArea.get(i);
            ContentValues values = new ContentValues();
            for(int j = 0; j < TABLE_AREA_KEY_ARRAY.length ; j++){
                String strKey = TABLE_AREA_KEY_ARRAY[j];
                if (mapAreaData.containsKey(strKey)) {
                    values.put(strKey, (String) mapAreaData.get(strKey));
                }
            }
            m_sqLiteDatabase.insert(TABLE_SUB_AREA, null, values);
        }
        largeDataWriteEnd();
    }

    /**
     * Returns one map per row with all four keys present, where NULL columns become null values;
     * with no ORDER BY, row order is whatever SQLite returns.
     */
    public List<HashMap<String, Object>> fetchAreaAllData(){
        if (!isTableExist(TABLE_AREA)) {
            // A missing table gives a new empty list, never null, so callers can iterate without
            // checks.
            return new ArrayList<HashMap<String, Object>>();
        }
        List<HashMap<String, Object>> listAreaAllData = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = m_sqLiteDatabase.query(TABLE_AREA, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> mapAreaData = new HashMap<String, Object>();
            for (int i = 0; i < TABLE_AREA_KEY_ARRAY.length; i++) {
                String strKey = TABLE_AREA_KEY_ARRAY[i];
                // getColumnIndex looks up the column by name, so the lookup does not depend on the
                // order of the projection.
                String strValue = cursor.getString(cursor.getColumnIndex(strKey));
                mapAreaData.put(strKey, strValue);
            }
            listAreaAllData.add(mapAreaData);
        }
        cursor.close();
        return listAreaAllData;
    }

    /**
     * Reads the sub-area table into maps of the same shape as fetchAreaAllData.
     */
    public List<HashMap<String, Object>> fetchSubAreaAllData(){
        if (!isTableExist(TABLE_SUB_AREA)) {
            return new ArrayList<HashMap<String, Object>>();
        }
        List<HashMap<String, Object>> listSubAreaAllData = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = m_sqLiteDatabase.query(TABLE_SUB_AREA, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> mapAreaData = new HashMap<String, Object>();
            for (int i = 0; i < TABLE_AREA_KEY_ARRAY.length; i++) {
                String strKey = TABLE_AREA_KEY_ARRAY[i];
                String strValue = cursor.getString(cursor.getColumnIndex(strKey));
                mapAreaData.put(strKey, strValue);
            }
            listSubAreaAllData.add(mapAreaData);
        }
        cursor.close();
        return listSubAreaAllData;
    }

    /**
     * Replaces the device table like insertAreaInfo, except that Space gets a default.
     */
    public void insertDeviceInfo(List<HashMap<String, Object>> listMapMainDevice) {
        if (isTableExist(TABLE_DEVICE)) {
            deleteTable(TABLE_DEVICE);
        }
        createTable(getTableCreateString(TABLE_DEVICE,TABLE_DEVICE_KEY_ARRAY));
        largeDataWriteBegin();
        for(int i = 0 ; i < listMapMainDevice.size();i++){
            HashMap<String, Object> mapDeviceData = listMapMainDevice.get(i);
            ContentValues values = new ContentValues();
            for(int j = 0; j < TABLE_DEVICE_KEY_ARRAY.length ; j++){
                String strKey = TABLE_DEVICE_KEY_ARRAY[j];
                if (mapDeviceData.containsKey(strKey)) {
                    values.put(strKey, (String) mapDeviceData.get(strKey));
                }else{
                    // Applies only when the key is absent: a map without Space stores "0", while a
                    // map holding Space mapped to null keeps NULL, since containsKey is true
                    // there.
                    if(strKey.equals(KEY_DEVICE_SPACE))
                       values.put(strKey, "0");
                }
            }
            m_sqLiteDatabase.insert(TABLE_DEVICE, null, values);
        }
        largeDataWriteEnd();
    }

    /**
     * Same replacement and Space default as insertDeviceInfo, written to the sub-device table.
     */
    public void insertSubDeviceInfo(List<HashMap<String, Object>> listMapSubDevice) {
        if (isTableExist(TABLE_SUB_DEVICE)) {
            deleteTable(TABLE_SUB_DEVICE);
        }
        createTable(getTableCreateString(TABLE_SUB_DEVICE,TABLE_DEVICE_KEY_ARRAY));
        largeDataWriteBegin();
        for(int i = 0 ; i < listMapSubDevice.size();i++){
            HashMap<String, Object> mapDeviceData = listMapSubDevice.get(i);
            ContentValues values = new ContentValues();
            for(int j = 0; j < TABLE_DEVICE_KEY_ARRAY.length ; j++){
                String strKey = TABLE_DEVICE_KEY_ARRAY[j];
                if (mapDeviceData.containsKey(strKey)) {
                    values.put(strKey, (String) mapDeviceData.get(strKey));
                }else{
                    if(strKey.equals(KEY_DEVICE_SPACE))
                        values.put(strKey, "0");
                }
            }
            m_sqLiteDatabase.insert(TABLE_SUB_DEVICE, null, values);
        }
        largeDataWriteEnd();
    }

    /**
     * Returns every device row as a map of all 17 column names to their stored text, or an empty
     * list when the table does not exist.
     */
    public List<HashMap<String, Object>> fetchDeviceAllData() {
        if (!isTableExist(TABLE_DEVICE)) {
            return new ArrayList<HashMap<String, Object>>();
        }
        List<HashMap<String, Object>> listDeviceAllData = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = m_sqLiteDatabase.query(TABLE_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> mapDeviceData = new HashMap<String, Object>();
            for (int i = 0; i < TABLE_DEVICE_KEY_ARRAY.length; i++) {
                String strKey = TABLE_DEVICE_KEY_ARRAY[i];
                String strValue = cursor.getString(cursor.getColumnIndex(strKey));
                mapDeviceData.put(strKey, strValue);
            }
            listDeviceAllData.add(mapDeviceData);
        }
        cursor.close();
        return listDeviceAllData;
    }

    /**
     * Reads the sub-device table into maps of the same shape as fetchDeviceAllData.
     */
    public List<HashMap<String, Object>> fetchSubDeviceAllData() {
        if (!isTableExist(TABLE_SUB_DEVICE)) {
            return new ArrayList<HashMap<String, Object>>();
        }
        List<HashMap<String, Object>> listSubDeviceAllData = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> mapDeviceData = new HashMap<String, Object>();
            for (int i = 0; i < TABLE_DEVICE_KEY_ARRAY.length; i++) {
                String strKey = TABLE_DEVICE_KEY_ARRAY[i];
                String strValue = cursor.getString(cursor.getColumnIndex(strKey));
                mapDeviceData.put(strKey, strValue);
            }
            listSubDeviceAllData.add(mapDeviceData);
        }
        cursor.close();
        return listSubDeviceAllData;
    }

    //插入一份数据到 Table_ShareDevice 表
    public void insertShareDeviceId(List<String> listDeviceId) {
        // Each list entry becomes its own row; DevId has no unique constraint, so duplicate ids
        // are stored as separate rows.
        if (isTableExist(TABLE_SHARE_DEVICE)) {
            deleteTable(TABLE_SHARE_DEVICE);
        }
        createTable(getTableCreateString(TABLE_SHARE_DEVICE,TABLE_SHARE_DEVICE_KEY_ARRAY));
        largeDataWriteBegin();
        for(int i = 0 ; i < listDeviceId.size();i++){
            ContentValues values = new ContentValues();
            for(int j = 0; j < TABLE_SHARE_DEVICE_KEY_ARRAY.length ; j++){
                String strKey = TABLE_SHARE_DEVICE_KEY_ARRAY[j];
                // The array has one key, so each row gets exactly the current list entry under
                // DevId.
                values.put(strKey, listDeviceId.get(i));
            }
            m_sqLiteDatabase.insert(TABLE_SHARE_DEVICE, null, values);
        }
        largeDataWriteEnd();
    }

    //从数据库Table_ShareDevice的表中获取设备id数据列表
    public List<String> fetchShareDeviceId() {
        // A missing table gives an empty list rather than null.
        if (!isTableExist(TABLE_SHARE_DEVICE)) {
            return new ArrayList<String>();
        }

        List<String> list = new ArrayList<String>();
        Cursor cursor = m_sqLiteDatabase.query(TABLE_SHARE_DEVICE, TABLE_SHARE_DEVICE_KEY_ARRAY, null, null,
                null, null, null);

        // With a single key, strValue ends each row holding that row's DevId, which is then added;
        // a NULL column adds null.
        String strValue = "";
        while (cursor.moveToNext()) {
            for (int i = 0; i < TABLE_SHARE_DEVICE_KEY_ARRAY.length; i++) {
                String strKey = TABLE_SHARE_DEVICE_KEY_ARRAY[i];
                strValue = cursor.getString(cursor.getColumnIndex(strKey));
            }
            list.add(strValue);

        }
        cursor.close();
        return list;
    }

    /**
     * Matches DevId in SQL with a bound argument; an empty or null id, or a missing table, gives
     * false.
     */
    public boolean isExistShareDevId(String strDevId) {
        if (TextUtils.isEmpty(strDevId)) {
            return false;
        }
        if (!isTableExist(TABLE_SHARE_DEVICE)) {
            return false;
        }

        boolean isExist = false;
        if (isTableExist(TABLE_SHARE_DEVICE)) {
            StringBuilder strWhere = new StringBuilder();
            strWhere.append(KEY_SHARE_DEVICE_DEV_ID);
            strWhere.append("=?");
            Cursor cursor = m_sqLiteDatabase.query(TABLE_SHARE_DEVICE, new String[]{KEY_SHARE_DEVICE_DEV_ID}, strWhere.toString(),
                    new String[]{strDevId},
                    null, null, null, null);
            // One matching row is enough, so duplicate rows of the same id do not change the
            // answer.
            if (cursor.moveToNext()){
                isExist = true;
            }else{
                isExist = false;
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * Scans every row of the chosen device table and compares DevId in Java, taking the first
     * match. An empty id or a missing table gives "", but an id with no matching row gives null,
     * as does a matching row whose P2pId is NULL.
     */
    public String getDevP2pId(String strDevId) {
        if (TextUtils.isEmpty(strDevId)) {
            return "";
        }

        // user type 8 keeps its devices in the sub-device table
        String strTable;
        // Same table choice as every other device lookup and update, so reads and writes stay on
        // one table for a given user type.
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return "";
        }

        String strP2pId = null;
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_ID}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            String strDevIdTmp = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            // equals on the argument side tolerates rows whose DevId is NULL.
            if (strDevId.equals(strDevIdTmp)) {
                strP2pId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_P2P_ID));
                break;
            }
        }
        cursor.close();

        return strP2pId;
    }

    /**
     * Same scan as getDevP2pId for P2pUserPwd: "" for an empty id or a missing table, null when no
     * row matches.
     */
    public String getDevP2pPsw(String strDevId){
        if (TextUtils.isEmpty(strDevId)) {
            return "";
        }

        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return "";
        }

        String strP2pPsw = null;
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_USER_PWD}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            String strDevIdTmp = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (strDevId.equals(strDevIdTmp)) {
                strP2pPsw = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_P2P_USER_PWD));
                break;
            }
        }
        cursor.close();

        return strP2pPsw;
    }

    /**
     * Same scan for DevAlias: "" for an empty id or a missing table, null when no row matches or
     * the alias is NULL.
     */
    public String getDevAlias(String strDevId){
        if (TextUtils.isEmpty(strDevId)) {
            return "";
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return "";
        }
        String strDevAlias = null;
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_ALIAS}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            String strDevIdTmp = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (strDevId.equals(strDevIdTmp)) {
                strDevAlias = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ALIAS));
                break;
            }
        }
        cursor.close();
        return strDevAlias;
    }

    /**
     * Returns 0 for an empty id, a missing table or no matching row. Otherwise SQLite converts the
     * stored text to a number, so "12" gives 12.
     */
    public long getDevType(String strDevId){
        if (TextUtils.isEmpty(strDevId)) {
            return 0;
        }

        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return 0;
        }

        long s64DevType = 0;
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_TYPE}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            String strDevIdTmp = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (strDevId.equals(strDevIdTmp)) {
                // Text that is not a number converts to 0, the same value as the not-found case.
                s64DevType = cursor.getLong(cursor.getColumnIndex(KEY_DEVICE_DEV_TYPE));
                break;
            }
        }
        cursor.close();

        return s64DevType;
    }

    /**
     * Same scan as getDevType, reading AlarmState as an int and giving 0 whenever there is no
     * match.
     */
    public int getDevAlarmStatus(String strDevId){
        if (TextUtils.isEmpty(strDevId)) {
            return 0;
        }

        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return 0;
        }

        int s32AlarmStatus = 0;
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_ALARM_STATE}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            String strDevIdTmp = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (strDevId.equals(strDevIdTmp)) {
                s32AlarmStatus = cursor.getInt(cursor.getColumnIndex(KEY_DEVICE_ALARM_STATE));
                break;
            }
        }
        cursor.close();

        return s32AlarmStatus;
    }

    /**
     * Updates every row carrying this DevId in the chosen table; when no row matches, nothing is
     * written and no row is added.
     */
    public void updateDevPrivacy(String strDevId,String strOpenState){
        if (TextUtils.isEmpty(strDevId)) {
            return;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_PRIVACY,strOpenState);
        m_sqLiteDatabase.update(strTable,values,KEY_DEVICE_DEV_ID + " = ?",new String[]{strDevId});
    }

    /**
     * The int is stored as text in the TEXT column; getDevAlarmStatus converts it back.
     */
    public void updateDevAlarmState(String strDevId,int s32AlarmState){
        if (TextUtils.isEmpty(strDevId)) {
            return;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_ALARM_STATE,s32AlarmState);
        m_sqLiteDatabase.update(strTable,values,KEY_DEVICE_DEV_ID + " = ?",new String[]{strDevId});
    }

    /**
     * Writes the alias to all rows matching the id, which getDevAlias then returns from the first
     * match.
     */
    public void updateDevAlias(String strDevId,String strAlias){
        if (TextUtils.isEmpty(strDevId)) {
            return;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_DEV_ALIAS,strAlias);
        m_sqLiteDatabase.update(strTable,values,KEY_DEVICE_DEV_ID + " = ?",new String[]{strDevId});
    }

    /**
     * Overload that always writes AlarmState and DevState and treats a zero type as keep. For
     * example, ("D1", 1, 2, 0) sets AlarmState 1 and DevState 2 and leaves DevType unchanged.
     */
    public void updateDevState(String strDevId,int s32AlarmState,int s32State,long s64DevType){
        if (TextUtils.isEmpty(strDevId)) {
            return;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_ALARM_STATE,s32AlarmState);
        values.put(KEY_DEVICE_STATE,s32State);
        // Zero is the not-found value of getDevType, so it is never written over a stored type
        // here.
        if(s64DevType != 0){
            values.put(KEY_DEVICE_DEV_TYPE,s64DevType);
        }
        m_sqLiteDatabase.update(strTable,values,KEY_DEVICE_DEV_ID + " = ?",new String[]{strDevId});
    }

    /**
     * Overload that writes DevType and SourceType unconditionally, so a zero type does overwrite
     * the stored one.
     */
    public void updateDevState(String strDevId,long s64DevType,int socType){
        if (TextUtils.isEmpty(strDevId)) {
            return;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_DEV_TYPE,s64DevType);
        values.put(KEY_DEVICE_SOURCE_TYPE,socType);
        m_sqLiteDatabase.update(strTable,values,KEY_DEVICE_DEV_ID + " = ?",new String[]{strDevId});
    }

    //更新设备信息中通道名称信息
    public void updateDevChannelInfo(String strDevId,String strChannelInfo){
        // Only the named device's ChannelInfo column changes; the other columns of its row stay as
        // they were.
        if (TextUtils.isEmpty(strDevId)){
            return;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD){
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_CHANNEL_INFO,strChannelInfo);
        m_sqLiteDatabase.update(strTable,values,KEY_DEVICE_DEV_ID + " = ?",new String[]{strDevId});
    }


    /**
     * Reads the same table as updateDevPrivacy, chosen by the user type. Any
     * nonzero value from XmlDevice.changeStrToS32 counts as privacy on.
     */
    public boolean isDevPrivacy(String strDevId) {
        // An empty id, a missing table or no matching row all give false.
        if (TextUtils.isEmpty(strDevId)) {
            return false;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return false;
        }
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_PRIVACY}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            boolean isPrivacy = false;
            String strDevIdTmp = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (strDevId.equals(strDevIdTmp)) {
                String strPrivacy = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_PRIVACY));
                // A NULL Privacy column is passed straight to XmlDevice.changeStrToS32, so the
                // result for that case depends on that method.
                if(XmlDevice.changeStrToS32(strPrivacy) != 0){
                    isPrivacy = true;
                }else{
                    isPrivacy = false;
                }
                // The cursor is closed before the early return, because the close after the loop
                // runs only when nothing matched.
                cursor.close();
                return isPrivacy;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * Unlike the lookup getters, this filters by DevId in SQL with a bound argument and returns
     * whether at least one row matched.
     */
    public boolean isExistDevId(String strDevId) {
        if (TextUtils.isEmpty(strDevId)) {
            return false;
        }
        String strTable;
        if (SharedPreferencesUtil.getUserType() == TapDefined.USER_STEWARD) {
            strTable = TABLE_SUB_DEVICE;
        } else {
            strTable = TABLE_DEVICE;
        }
        if (!isTableExist(strTable)) {
            return false;
        }

        boolean isExist;

        StringBuilder strWhere = new StringBuilder();
        strWhere.append(KEY_DEVICE_DEV_ID);
        strWhere.append("=?");
        Cursor cursor = m_sqLiteDatabase.query(strTable, new String[]{KEY_DEVICE_DEV_ID}, strWhere.toString(),
                new String[]{strDevId},
                null, null, null, null);
        try {
            // An exception while stepping the cursor is printed and counted as not found.
            isExist = cursor.moveToNext();
        } catch (Exception e) {
            isExist = false;
            e.printStackTrace();
        }
        cursor.close();
        return isExist;
    }
    /**
     * Must be followed by largeDataWriteEnd on the same thread; every insert method calls the two
     * as a pair.
     */
    private void largeDataWriteBegin(){
        m_sqLiteDatabase.beginTransaction();
    }

    private void largeDataWriteEnd(){
        // Marking success before ending makes endTransaction commit all rows written since
        // largeDataWriteBegin.
        m_sqLiteDatabase.setTransactionSuccessful();
        m_sqLiteDatabase.endTransaction();
    }


    /**
     * @param strAlarmId
     * @return       插入成功返回true，已存在返回false
     */

    //检查报警id记录是否存在
    public boolean isInsertAlarmId(String strAlarmId) {
        //查询该报警编号是否存在，如果存在，不用再插入了
        if (!isTableExist(TABLE_ALARM_ID)) {
            // Created on first use, and again after clearAlarmId has dropped the table.
            createTable(getTableCreateString(TABLE_ALARM_ID,TABLE_ALARM_ID_KEY_ARRAY));
        }

        StringBuilder strWhere = new StringBuilder();
        strWhere.append(KEY_ALARM_ID);
        strWhere.append("=?");
        // The id is bound as an argument, so it is compared as a plain value.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_ALARM_ID, new String[]{KEY_ALARM_ID}, strWhere.toString(),
                new String[]{strAlarmId},
                null, null, null, null);
        boolean isExist = false;
        if (cursor.moveToNext()){
            isExist = true;
        }else{
            isExist = false;
        }
        cursor.close();

        // Inserts only unseen ids and returns true for them. For example, "A1" gives true, a
        // second "A1" gives false, and after clearAlarmId "A1" gives true again.
        if(!isExist){
            ContentValues values = new ContentValues();
            values.put(KEY_ALARM_ID,strAlarmId);
            m_sqLiteDatabase.insert(TABLE_ALARM_ID, null, values);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Drops the table rather than deleting rows, so every previously seen id is forgotten and the
     * next isInsertAlarmId recreates the table.
     */
    public void clearAlarmId(){
        if (isTableExist(TABLE_ALARM_ID)) {
            deleteTable(TABLE_ALARM_ID);
        }
    }
}
