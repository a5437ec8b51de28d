package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.MaApplication;

/**
 * Store of the SMS-controlled alarm panels and of the SMS log. A panel has a name, password and
 * phone number and the text of each command message; a log row has the panel name and number, the
 * message, the time and whether it was sent or received.
 */
public class MaMsmDataBase {
	/**
	 * Raising this runs onUpgrade, which does nothing. Only a new install runs the create
	 * statements.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "msm.db";

	public static final String KEY_ID = "_id";

	/*============================== panels ==============================*/
	private static final String TABLE_DEVICE = "TableMsmDevice";
	/**
	 * Same column name as KEY_LOG_NAME, but in a different table.
	 */
	public static final String KEY_ALARM_NAME = "Name";
	private static final String KEY_ALARM_PSW = "Psw";
	public static final String KEY_ALARM_TEL = "Tel";
	public static final String KEY_ALARM_ARM = "Arm";
	public static final String KEY_ALARM_DISARM = "Disarm";
	public static final String KEY_ALARM_STAY = "Stay";
	public static final String KEY_ALARM_STATUS = "Status";
	public static final String KEY_ALARM_CLEAR = "Clear";
	public static final String KEY_ALARM_CUSTOM = "Custom";
	public static final String KEY_ALARM_SWITCH_ON = "SwitchOn";
	public static final String KEY_ALARM_SWITCH_OFF = "SwitchOff";
	/**
	 * Each name here becomes a TEXT column with default ''. A new command message needs an entry
	 * here to get a column.
	 */
	private static final String[] ALARM_MSG_KEYS = {KEY_ALARM_ARM, KEY_ALARM_DISARM, KEY_ALARM_STAY,
			KEY_ALARM_STATUS, KEY_ALARM_CLEAR, KEY_ALARM_CUSTOM, KEY_ALARM_SWITCH_ON, KEY_ALARM_SWITCH_OFF};

	/*============================== log ==============================*/
	private static final String TABLE_LOG = "TableMsmLog";
	public static final String KEY_LOG_NAME = "Name";
	private static final String KEY_LOG_TEL = "Tel";
	public static final String KEY_LOG_CONTENT = "Content";
	private static final String KEY_LOG_TYPE = "Type";
	public static final String KEY_LOG_TIME = "Time";
	/**
	 * Stored in the Type column of the log.
	 */
	public static final int LOG_SEND = 0;
	public static final int LOG_RECV = 1;

	private SQLiteDatabase m_sqLiteDatabase;

	/**
	 * Every instance shares the one helper, so all of them write through the same connection.
	 */
	public MaMsmDataBase() {
		m_sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static DatabaseHelper m_instance;

		DatabaseHelper() {
			// MaApplication.getContext() must be set before the first getInstance call.
			super(MaApplication.getContext(), DB_NAME, null, DB_VERSION);
		}

		/**
		 * Synchronized so concurrent first calls still build only one helper.
		 */
		static synchronized DatabaseHelper getInstance() {
			if (m_instance == null) {
				m_instance = new DatabaseHelper();
			}
			return m_instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created.
			createDeviceTable(db);
			createLogTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static void createDeviceTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_ALARM_NAME + " TEXT, " + KEY_ALARM_PSW + " TEXT, " + KEY_ALARM_TEL + " TEXT");
		for (String key : ALARM_MSG_KEYS) {
			sql.append(", ").append(key).append(" TEXT DEFAULT ''");
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	private static void createLogTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOG + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_LOG_NAME + " TEXT, " + KEY_LOG_TEL + " TEXT, " + KEY_LOG_CONTENT + " TEXT, "
				+ KEY_LOG_TYPE + " INTEGER, "
				+ KEY_LOG_TIME + " TimeStamp DEFAULT(datetime('now', 'localtime')))");
	}

	/**
	 * Recreates the table if it has been dropped. No effect when it exists.
	 */
	public void initDeviceTable() {
		createDeviceTable(m_sqLiteDatabase);
	}

	public void initLogTable() {
		createLogTable(m_sqLiteDatabase);
	}

	/** Adds a panel; its command messages start empty. */
	public long insertDeviceData(String strName, String strPsw, String strTel) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_ALARM_NAME, strName);
		cv.put(KEY_ALARM_PSW, strPsw);
		cv.put(KEY_ALARM_TEL, strTel);
		// Returns the new row id, or -1 when the insert fails.
		return m_sqLiteDatabase.insert(TABLE_DEVICE, null, cv);
	}

	/**
	 * Exact match on name. The schema does not make names unique, so callers check here before
	 * adding.
	 */
	public boolean isExistDeviceName(String strName) {
		Cursor cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_ID},
				KEY_ALARM_NAME + "=?", new String[]{strName}, null, null, null);
		boolean bIsExist = cursor.getCount() > 0;
		cursor.close();
		return bIsExist;
	}

	/** Sets one column (one of the KEY_ALARM_ names) of the panel with the given id. */
	public int updateDeviceData(int s32Id, String strKey, String strValue) {
		ContentValues cv = new ContentValues();
		cv.put(strKey, strValue);
		return m_sqLiteDatabase.update(TABLE_DEVICE, cv, KEY_ID + "=?", new String[]{String.valueOf(s32Id)});
	}

	public int deleteDeviceData(int s32Id) {
		return m_sqLiteDatabase.delete(TABLE_DEVICE, KEY_ID + "=?", new String[]{String.valueOf(s32Id)});
	}

	/** All panels, in the order they were added. */
	public Cursor fetchDeviceAllData() {
		// Caller closes the cursor. AUTOINCREMENT ids only grow, so ordering by _id gives
		// insertion order.
		return m_sqLiteDatabase.query(TABLE_DEVICE, null, null, null, null, null, KEY_ID);
	}

	/** The panel with the given id, the cursor already on its row. */
	public Cursor fetchDeviceData(int s32Id) {
		// For an unknown id the cursor is empty and moveToFirst leaves it unpositioned. Caller
		// closes it.
		Cursor cursor = m_sqLiteDatabase.query(TABLE_DEVICE, null, KEY_ID + "=?",
				new String[]{String.valueOf(s32Id)}, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/** Logs a message sent (LOG_SEND) to or received (LOG_RECV) from a panel, at the current time. */
	public long insertLogData(String strName, String strTel, String strContent, int s32Type) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_LOG_NAME, strName);
		cv.put(KEY_LOG_TEL, strTel);
		cv.put(KEY_LOG_CONTENT, strContent);
		cv.put(KEY_LOG_TYPE, s32Type);
		return m_sqLiteDatabase.insert(TABLE_LOG, null, cv);
	}

	/** The whole log, in the order it was written. */
	public Cursor fetchLogAllData() {
		// Caller closes the cursor. Order is by _id, as for panels.
		return m_sqLiteDatabase.query(TABLE_LOG, null, null, null, null, null, KEY_ID);
	}

	/** Deletes the log rows of the named panel. */
	public int DeleteLog(String strName) {
		// Matches by name, so every panel sharing that name loses its log rows.
		return m_sqLiteDatabase.delete(TABLE_LOG, KEY_LOG_NAME + "=?", new String[]{strName});
	}
}
