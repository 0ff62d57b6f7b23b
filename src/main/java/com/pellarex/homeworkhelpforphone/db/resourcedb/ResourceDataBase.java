/*
 * Stores and reads homework resources in the table set up by ResourceDBHelper, mapping each
 * ResourceBaseEntity field to one column. Rows are written one at a time and are read or removed
 * as a group sharing a homework id. hasLoaded tells whether any row for a homework is already
 * stored. All instances share the one helper from ResourceDBHelper.getInstance.
 */
package com.pellarex.homeworkhelpforphone.db.resourcedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ResourceDataBase{
	
	private ResourceDBHelper _helper;
	
	public ResourceDataBase(Context context){
		_helper = ResourceDBHelper.getInstance(context);
	}
	
	public void createResource(ResourceBaseEntity resourceEntity){
		SQLiteDatabase db = _helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ResourceDBHelper.HOMEWORKID, resourceEntity.HomeworkID);
		values.put(ResourceDBHelper.RESOURCEID, resourceEntity.ResourceID);
		values.put(ResourceDBHelper.NAME, resourceEntity.Name);
		values.put(ResourceDBHelper.TYPE, resourceEntity.Type);
		values.put(ResourceDBHelper.ISQUESTION, resourceEntity.IsQuestion);
		values.put(ResourceDBHelper.EXTENSION, resourceEntity.Extension);
		values.put(ResourceDBHelper.CONTENT, resourceEntity.Content);
		values.put(ResourceDBHelper.PATH, resourceEntity.Path);
		values.put(ResourceDBHelper.URL, resourceEntity.Url);
		values.put(ResourceDBHelper.STATE, resourceEntity.State);
		// SQLite assigns the row's _id; the entity's ResourceID goes into its own column.
		db.insert(ResourceDBHelper.TB_NAME, ResourceDBHelper.ID, values);
	}
	
	public List<ResourceBaseEntity> listResourcesByHomeworkId(int homeworkid){
		List<ResourceBaseEntity> list = new ArrayList<ResourceBaseEntity>();
		SQLiteDatabase db = _helper.getReadableDatabase();
		// A null column list returns every column in table order, and the index reads below depend
		// on that order: 0 is _id, which is skipped, 1 is homeworkid, and so on up to 10 for
		// state.
		Cursor cursor=  db.query(ResourceDBHelper.TB_NAME, 
				  null, 
				  ResourceDBHelper.HOMEWORKID+" = ?", 
				  new String[]{""+homeworkid}, 
				  null, 
				  null, 
				  null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while(cursor.isAfterLast()==false){
			ResourceBaseEntity entity = new ResourceBaseEntity();
			entity.HomeworkID = cursor.getInt(1);
			entity.ResourceID = cursor.getInt(2);
			entity.Name = cursor.getString(3);
			entity.Type = cursor.getInt(4);
			// Only a stored 1 reads as true; any other value reads as false.
			entity.IsQuestion = cursor.getInt(5)==1;
			entity.Extension = cursor.getString(6);
			entity.Content = cursor.getString(7);
			entity.Path = cursor.getString(8);
			entity.Url = cursor.getString(9);
			entity.State = cursor.getInt(10);
			list.add(entity);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	public void removeResourcesByHomeworkId(int homeworkid){
		SQLiteDatabase db = _helper.getWritableDatabase();
		db.delete(ResourceDBHelper.TB_NAME, 
				  ResourceDBHelper.HOMEWORKID+" = ?", 
				  new String[]{""+homeworkid});
	}
	
	public boolean hasLoaded(int homeworkid){
		boolean result = false;
		SQLiteDatabase db = _helper.getReadableDatabase();
		Cursor cursor = db.query(ResourceDBHelper.TB_NAME, 
						         null, 
						         ResourceDBHelper.HOMEWORKID+" = ?", 
						         new String[]{""+homeworkid}, 
						         null, 
						         null, 
						         null);
		if(cursor!=null){
			// moveToFirst is true only when at least one row matched: homework 7 with two stored
			// resources gives true, and with none gives false.
			result = cursor.moveToFirst();
			cursor.close();
		}
		
		return result;
	}

}
