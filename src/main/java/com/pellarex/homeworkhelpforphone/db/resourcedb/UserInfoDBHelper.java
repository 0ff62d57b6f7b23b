/*
 * Opens homeworkresource_phone.db and defines its single user table, which holds the profile of
 * the signed-in user as written and read by UserInfoDataBase. The table is created on first open.
 * When VERSION is raised above the stored version, onUpgrade drops the table and recreates it
 * empty, so any stored user must be written again.
 */
package com.pellarex.homeworkhelpforphone.db.resourcedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDBHelper extends SQLiteOpenHelper {
	private String _createSql;
	public static final String TABLE_NAME="user";
	private static final int VERSION = 3;
	private static final String DB_NAME = "homeworkresource_phone.db";
	
	public UserInfoDBHelper(Context context) {
		super(context,DB_NAME,null,VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// The id column numbers rows itself; addUserInfo fills every other column.
		_createSql="CREATE TABLE "+TABLE_NAME+"(" +
				"id INTEGER not null PRIMARY KEY AUTOINCREMENT, " +
				"username varchar(20) not null,"  +
				"password varchar(60) null, " +
				"islogin tinyint not null," +
				"isteacher varchar(20) null," +
				"realname nvarchar(20) not null," +
				"userid int not null," +
				"iconurl nvarchar(2048)," +
				"course nvarchar(50) null," +
				"course_id string null," +
				"grade_str varchar(50) not null," +
				"grade nvarchar(50) null," +
				"school nvarchar(50) null," +
				"type nvarchar(50) null," +
				"class_name nvarchar(20) not null," +
				"gender tinyint not null," +
				"birthday varchar null," +
				"privilege INTEGER null" +
				")";
		sqLiteDatabase.execSQL(_createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		if(oldVersion<newVersion){
			String sql="drop table "+TABLE_NAME;
			sqLiteDatabase.execSQL(sql);
			onCreate(sqLiteDatabase);
		}
	}
}
