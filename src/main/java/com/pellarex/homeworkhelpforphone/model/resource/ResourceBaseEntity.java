/*
 * Common fields of one homework resource, with the text, image or audio kind given by Type and a
 * State code marking the record as unchanged, to add, to delete or to update. The subclass
 * constructors preset Type, and their setEntity methods copy a base object into a typed one.
 */
package com.pellarex.homeworkhelpforphone.model.resource;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;

import org.json.JSONObject;

//资源类型: 1:文本;2:图片;3:音频
//数据状态: 0:正常;1:新增;2:删除;3:更新
public class ResourceBaseEntity extends EntityBase {
    /**
     * Each subclass constructor stores one of these in Type.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * State defaults to 0, STATE_NORMAL, on a new object.
     */
    public static final int STATE_NORMAL = 0;//正常在库
    public static final int STATE_ADD = 1; //需要新增
    public static final int STATE_DELETE = 2; //需要删除
    public static final int STATE_UPDATE = 3; //需要更新
    //作业ID
    public int HomeworkID;
    //资源名称
    public String Name;
    //类型
    public int Type;
    //是否是问题
    public boolean IsQuestion;
    //资源类型(扩展名)
    public String Extension;
    //内容,如果是文件使用Base64,如果是字符串则直接使用
    public String Content;
    //本地文件路径
    public String Path;
    //资源URL
    public String Url;
    //资源id
    public int ResourceID;
    //当前数据状态
    public int State;

    /**
     * The keys differ from the field names: URL goes to Url and ID to ResourceID. Extension, Path
     * and State are not touched, and a missing key throws midway.
     */
    public void setResourceEntitybyJSONObject(JSONObject obj) throws Exception {
        Name = obj.getString("Name");
        HomeworkID = obj.getInt("HomeworkID");
        Type = obj.getInt("Type");
        IsQuestion = obj.getBoolean("IsQuestion");
        Content = obj.getString("Content");
        Url = obj.getString("URL");
        ResourceID = obj.getInt("ID");
    }
}
