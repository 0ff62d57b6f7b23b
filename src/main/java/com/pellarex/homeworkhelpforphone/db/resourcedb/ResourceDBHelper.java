/*
 * Opens homeworkresource.db and creates its single table of homework resources, one row per
 * resource tagged with the homework id it belongs to. getInstance shares one helper per process,
 * and ResourceDataBase does every read and write through it. The column order in onCreate fixes
 * the positions that ResourceDataBase reads by index.
 */
package com.pellarex.homeworkhelpforphone.db.resourcedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResourceDBHelper extends SQLiteOpenHelper {
	
	public static final String TB_NAME = "homeworkresource";
	public static final String ID = "_id";
	public static final String HOMEWORKID = "homeworkid";
	public static final String RESOURCEID = "resourceid";
	public static final String NAME = "name";
	public static final String TYPE = "resourcetype";
	public static final String ISQUESTION = "isquestion";
	public static final String EXTENSION = "extension";
	public static final String CONTENT = "content";
	public static final String PATH = "path";
	public static final String URL = "url";
	public static final String STATE = "state";
	
	private static final int VERSION = 1;
	private static final String DB_NAME = "homeworkresource.db";

	private static ResourceDBHelper _Helper;
	
	/**
	 * 单例模式
	 * @param context
	 * @return
	 */
	public static ResourceDBHelper getInstance(Context context){
		// The first caller's Context builds the helper; any Context passed in later calls is
		// ignored.
		if(_Helper==null)
			_Helper = new ResourceDBHelper(context, DB_NAME, null, VERSION);
		return _Helper;
	}
	
	public ResourceDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		// An INTEGER PRIMARY KEY aliases the SQLite rowid, so inserts that leave out _id get a new
		// one assigned.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME+" ("
				   +ID+" INTEGER PRIMARY KEY,"
				   +HOMEWORKID+" INTEGER,"
				   +RESOURCEID+" INTEGER,"
				   +NAME+" TEXT,"
				   +TYPE+" INTEGER,"
				   +ISQUESTION+ " INTEGER,"
				   +EXTENSION+" TEXT,"
				   +CONTENT+ " TEXT,"
				   +PATH+" TEXT,"
				   +URL+" TEXT,"
				   +STATE+" INTEGER)");
	}

	/**
	 * Does nothing, so raising VERSION would leave an existing table's columns unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	

}
