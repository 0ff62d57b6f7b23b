/*
 * Holds the catalog details of one app, such as its name, download address, size, price, rating
 * and developer. The fields are filled from a JSON object whose keys match the field names.
 */
package com.pellarex.homeworkhelpforphone.model.appinfo;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;

import org.json.JSONObject;

public class AppInfoEntity extends EntityBase {
    //应用ID
    public int AppID;
    //应用名称
    public String AppName;
    //应用图标地址
    public String AppIconUrl;
    //应用下载地址
    public String DownloadUrl;
    //应用描述
    public String Description;
    //版本号
    public String Version;
    //标签
    public String Keywords;
    //应用大小
    public long Size;
    //大小描述
    public String SizeString;
    //开发商
    public String Developer;
    //分类
    public String Category;
    //价格
    public double Price;
    //星级
    public int Rating;
    //评分
    public int Score;
    //开发商ID
    public int DeveloperID;
    //分类ID
    public int CategroyID;
    //包名
    public String BundleName;
    
	/**
	 * Each field is read with the org.json getter of its type, which throws when a key is missing
	 * or its value can't be converted. The exception passes to the caller, and fields assigned
	 * before the failing key keep their new values.
	 */
	public void setAppInfoByJSONObject(JSONObject obj) throws Exception{
		this.AppID=obj.getInt("AppID");
		this.AppName=obj.getString("AppName");
		this.AppIconUrl=obj.getString("AppIconUrl");
		this.DownloadUrl=obj.getString("DownloadUrl");
		this.Description=obj.getString("Description");
		this.Version=obj.getString("Version");
		this.Keywords=obj.getString("Keywords");
		this.Size=obj.getLong("Size");
		this.SizeString=obj.getString("SizeString");
		this.Developer=obj.getString("Developer");
		this.Category=obj.getString("Category");
		this.Price=obj.getDouble("Price");
		this.Rating=obj.getInt("Rating");
		this.Score=obj.getInt("Score");
		this.DeveloperID=obj.getInt("DeveloperID");
		this.CategroyID=obj.getInt("CategroyID");
		this.BundleName=obj.getString("BundleName");
	}
}
