/*
 * Keeps the current user's profile in the user table of UserInfoDBHelper. addUserInfo writes a
 * UserEntity as one row, getUserEntity reads the first row back, dropDataFromTab deletes rows by
 * user id, and updateUserEntity replaces a user's row inside one transaction. The constructor
 * stores its Context in a static field, and getInstance builds its shared instance from that
 * field, so a constructor must have run before the first getInstance call. Every method fetches
 * the database into _db again before use.
 */
package com.pellarex.homeworkhelpforphone.db.resourcedb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;

import java.sql.Date;

public class UserInfoDataBase {
	private static UserInfoDataBase _userInfoDataBase;
	private UserInfoDBHelper _dataBaseHelper;
	private static Context _context;
	private SQLiteDatabase _db;
	public UserInfoDataBase(Context context){
		_context=context;
		_dataBaseHelper=new UserInfoDBHelper(context);
	}
	
	/**
	 * Built lazily from whatever Context the most recent constructor call stored; later calls
	 * return the same instance.
	 */
	public static UserInfoDataBase getInstance(){
		if(_userInfoDataBase==null){
			_userInfoDataBase=new UserInfoDataBase(_context);
		}
		return _userInfoDataBase;
	}

	/**
	 * Returns false when the insert fails.
	 */
	public boolean addUserInfo(UserEntity userEntity){
		try {

			_db=_dataBaseHelper.getWritableDatabase();
			String sql = "insert into " + UserInfoDBHelper.TABLE_NAME + "" +" " +
					"(username,password" +
					",islogin,realname" +
					",userid,iconurl" +
					",course,course_id" +
					",grade_str" +
					",grade,school" +
					",type,class_name" +
					",gender,birthday" +
					",privilege,isteacher" +
					")"+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// Values follow the column list above in order. Numbers and booleans are stored as
			// their string form, and Birthday is stored as its millisecond value, or as an empty
			// string when it is null.
			String[] objects = new String[]{
					userEntity.UserName, "","",
					"",
					""+userEntity.UserID,userEntity.IconUrl,
					userEntity.Course,""+userEntity.CourseID,
					userEntity.GradeStr,""+userEntity.Grade,
					userEntity.School,userEntity.Type,
					userEntity.ClassName,
					""+userEntity.Gender,
					userEntity.Birthday==null?"":""+userEntity.Birthday.getTime(),
					""+userEntity.Privilege,""+userEntity.IsTeacher
			};

			_db.execSQL(sql, objects);
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	public UserEntity getUserEntity(){
		UserEntity userEntity =null;
		Cursor cursor = null;
		try {
			_db = _dataBaseHelper.getReadableDatabase();
            String sql="select * from "+UserInfoDBHelper.TABLE_NAME;
			cursor=_db.rawQuery(sql,null);
			// When no row is stored, the method returns null rather than an empty entity.
			if(cursor==null||cursor.getCount()<=0){
				return null;
			}
			// Only the first row is read, even if several are stored.
			cursor.moveToFirst();
			userEntity=new UserEntity();
			userEntity.UserID=Integer.parseInt(cursor.getString(cursor.getColumnIndex("userid")));
			userEntity.UserName=cursor.getString(cursor.getColumnIndex("username"));
			userEntity.Password=cursor.getString(cursor.getColumnIndex("password"));
			userEntity.Islogin=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("islogin")));
			userEntity.Realname=cursor.getString(cursor.getColumnIndex("realname"));
			userEntity.IconUrl=cursor.getString(cursor.getColumnIndex("iconurl"));
			userEntity.Course=cursor.getString(cursor.getColumnIndex("course"));
			userEntity.CourseID=Integer.parseInt(cursor.getString(cursor.getColumnIndex("course_id")));
			userEntity.GradeStr=cursor.getString(cursor.getColumnIndex("grade_str"));
			userEntity.Grade=Integer.parseInt(cursor.getString(cursor.getColumnIndex("grade")));
			userEntity.School=cursor.getString(cursor.getColumnIndex("school"));
			userEntity.Type=cursor.getString(cursor.getColumnIndex("type"));
			userEntity.ClassName=cursor.getString(cursor.getColumnIndex("class_name"));
			// addUserInfo writes booleans as "true" or "false", which parseBoolean turns back; any
			// other text reads as false.
			userEntity.Gender=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("gender")));
			userEntity.Birthday=new Date(cursor.getLong(cursor.getColumnIndex("birthday")));
			userEntity.Privilege=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("privilege")));
			userEntity.IsTeacher=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isteacher")));
		}catch (Exception ex){
			ex.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return userEntity;
	}

	public void dropDataFromTab(int userid){
		_db=_dataBaseHelper.getWritableDatabase();
		String[] args = new String[] {""+userid};

		_db.delete(UserInfoDBHelper.TABLE_NAME, "userid=?", args);
	}
	/**
	 * Delete then insert in one transaction, so a failed insert keeps the user's old row.
	 */
	public void updateUserEntity(int userid,UserEntity userEntity){
		_db=_dataBaseHelper.getWritableDatabase();
		_db.beginTransaction();
		try {
			// dropDataFromTab and addUserInfo fetch the helper's already open database again, so
			// both run inside the transaction begun above.
			dropDataFromTab(userid);
			if(addUserInfo(userEntity)){
				_db.setTransactionSuccessful();
			}
		}finally{
			_db.endTransaction();
		}
	}
}
