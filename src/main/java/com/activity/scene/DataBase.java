/*
 * Manages one SQLite file through a process-wide SQLiteOpenHelper singleton and stores alarm
 * events in one table. The helper creates no tables itself. insertEventData, fetchEventData and
 * fetchEventCursor each call checkTableEvent first, so the event table is created on first use and
 * again after resetData drops it. The constructor opens a writable database at once.
 * largeDataWriteBegin and largeDataWriteEnd wrap batch writes in one transaction and must be
 * called as a pair.
 */
package com.activity.scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBase
{
	private static String DB_CREATE_DRIVE_TABLE = "";
	private static String DB_NAME = "sql.db";
	/**
	 * Passed to the helper, whose onUpgrade does nothing, so raising this changes no schema.
	 */
	private static int DB_VERSION = 1;
	public static String KEY_ID = "_id";

	public static String TABLE_EVENT = "table_event";
	public static String KEY_EVENT_ZONE = "event_zone";
	public static String KEY_EVENT_AREA = "event_area";
	public static String KEY_EVENT_EVENT = "event_event";
	public static String KEY_EVENT_CID = "event_cid";
	public static String KEY_EVENT_TIME = "event_time";

	private Context m_context = null;
	private SQLiteDatabase m_sqliteDatabase = null;
	private DatabaseHelper m_databaseHelper = null;

	public DataBase(Context context)
	{
		m_context = context;

		m_databaseHelper = DatabaseHelper.getInstance(m_context);
		// The database is opened, and the file created if absent, during construction, so an open
		// failure is thrown from the constructor.
		m_sqliteDatabase = m_databaseHelper.getWritableDatabase();
	}

	public int getVersion()
	{
		return m_sqliteDatabase.getVersion();
	}

	/** create table */
	public void createTable(String strSql)
	{
		m_sqliteDatabase.execSQL(strSql);
	}

	/**
	 * Deletes the whole database file through the Context, not just the event table.
	 */
	public boolean deleteDatabase(Context context)
	{
		return m_databaseHelper.deleteDatabase(context);
	}

	/** delete table */
	public void deleteTable(String strTable)
	{
		// The existence check avoids the SQL error that dropping a missing table would raise.
		if (isTableExist(strTable))
		{
			m_sqliteDatabase.execSQL("DROP TABLE " + strTable);
		}
	}

	/** Large data write begin: opens a transaction */
	public void largeDataWriteBegin()
	{
		m_sqliteDatabase.beginTransaction();
	}

	/** Large data write end: commits the transaction */
	public void largeDataWriteEnd()
	{
		// The transaction must be marked successful before it ends, otherwise endTransaction rolls
		// back every write since largeDataWriteBegin.
		m_sqliteDatabase.setTransactionSuccessful();
		m_sqliteDatabase.endTransaction();
	}

	/** Check whether the table exists */
	public boolean isTableExist(String strTabName)
	{
		boolean isTableExist = false;
		// A null name is reported as absent without querying.
		if (strTabName == null)
		{
			return false;
		}

		try
		{
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			// The trimmed name is bound as an argument, and count(*) yields exactly one row whose
			// first column is the number of matching tables.
			Cursor cursor = m_sqliteDatabase.rawQuery(sql, new String[]{strTabName.trim()});
			// Any query failure counts as "table absent".
			if (cursor.moveToNext())
			{
				int s32Count = cursor.getInt(0);
				if (s32Count > 0)
				{
					isTableExist = true;
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
		}

		return isTableExist;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * One helper per process, built from the Context given on the first getInstance call.
		 */
		private static DatabaseHelper m_instance;

		DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		public boolean deleteDatabase(Context context)
		{
			return context.deleteDatabase(DB_NAME);
		}

		/**
		 * Synchronized so that concurrent first calls still create only one helper.
		 */
		static synchronized DatabaseHelper getInstance(Context context)
		{
			if (m_instance == null)
			{
				m_instance = new DatabaseHelper(context);
			}

			return m_instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}

	}

	public void resetData()
	{
		deleteTable(TABLE_EVENT);
	}

	public void checkTableEvent()
	{
		if (!isTableExist(TABLE_EVENT))
		{
			// The time column defaults to the local date and time at insert, so inserts need not
			// supply it.
			String sql = "CREATE TABLE " + TABLE_EVENT
					+ " (" + KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_EVENT_ZONE + " INTEGER,"
					+ KEY_EVENT_AREA + " INTEGER,"
					+ KEY_EVENT_EVENT + " INTEGER,"
					+ KEY_EVENT_CID + " TEXT,"
					+ KEY_EVENT_TIME + " TimeStamp DEFAULT(datetime('now', 'localtime')))";

			createTable(sql);
		}
	}

	/**
	 * The time is not put here, so each row gets the insert time from the column default.
	 */
	public void insertEventData(StructAlarmEvent stAlarmEvent)
	{
		checkTableEvent();

		ContentValues cv = new ContentValues();
		cv.put(KEY_EVENT_ZONE, stAlarmEvent.getZone());
		cv.put(KEY_EVENT_AREA, stAlarmEvent.getArea());
		cv.put(KEY_EVENT_EVENT, stAlarmEvent.getEvent());
		cv.put(KEY_EVENT_CID, stAlarmEvent.getCid());

		m_sqliteDatabase.insert(TABLE_EVENT, null, cv);
	}

	/**
	 * Reads every row in table order into a list; the cursor is closed afterwards.
	 */
	public List<StructAlarmEvent> fetchEventData()
	{
		checkTableEvent();

		List<StructAlarmEvent> mList = new ArrayList<StructAlarmEvent>();
		Cursor cur = m_sqliteDatabase.query(TABLE_EVENT, new String[]{KEY_ID,
				KEY_EVENT_ZONE, KEY_EVENT_AREA, KEY_EVENT_EVENT, KEY_EVENT_CID, KEY_EVENT_TIME}, null, null, null, null, null);

		// Column indexes are looked up by name on every row. Zone, area and event are read as
		// integers, and cid and time as strings.
		while (cur.moveToNext())
		{
			StructAlarmEvent stAlarmEvent = new StructAlarmEvent();
			stAlarmEvent.setZone(cur.getInt(cur.getColumnIndex(KEY_EVENT_ZONE)));
			stAlarmEvent.setArea(cur.getInt(cur.getColumnIndex(KEY_EVENT_AREA)));
			stAlarmEvent.setEvent(cur.getInt(cur.getColumnIndex(KEY_EVENT_EVENT)));
			stAlarmEvent.setCid(cur.getString(cur.getColumnIndex(KEY_EVENT_CID)));
			stAlarmEvent.setTime(cur.getString(cur.getColumnIndex(KEY_EVENT_TIME)));

			mList.add(stAlarmEvent);
		}

		cur.close();
		return mList;
	}

	/**
	 * The caller receives an open cursor over every event row and is responsible for closing it.
	 */
	public Cursor fetchEventCursor()
	{
		checkTableEvent();

		Cursor cur = m_sqliteDatabase.query(TABLE_EVENT, new String[]{KEY_ID,
				KEY_EVENT_ZONE, KEY_EVENT_AREA, KEY_EVENT_EVENT, KEY_EVENT_CID, KEY_EVENT_TIME}, null, null, null, null, null);

		return cur;
	}
}
