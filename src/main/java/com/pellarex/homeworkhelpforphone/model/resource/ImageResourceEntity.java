/*
 * Image resource that can load its file at Path into Content as Base64, clear it, or be filled
 * from a plain ResourceBaseEntity, and can carry a decoded Bitmap.
 */
package com.pellarex.homeworkhelpforphone.model.resource;

import android.graphics.Bitmap;

import com.pellarex.homeworkhelpforphone.utility.Utils;

import java.io.File;

/**
 * 图片资源实体
 */
public class ImageResourceEntity extends ResourceBaseEntity {
    /**
     * No method in this class sets or reads it.
     */
    public Bitmap bitmap;

    public ImageResourceEntity(){
        Type = TYPE_IMAGE;
    }

    /**
     * 设置图片文件的Base64编码内容
     */
    public void setImageContent() {
        // A missing file leaves Content unchanged; a null Path throws from the File constructor.
        File file = new File(Path);
        if (file.exists()) {
            Content = Utils.file2Base64String(file);
        }
    }

    /**
     * 清空Base64编码值
     */
    public void cleanImageContent() {
        Content = "";
    }

    /**
     * Copies all base fields, forces Extension to jpg and returns this; the copied Type replaces
     * TYPE_IMAGE from the constructor.
     */
    public ImageResourceEntity setEntity(ResourceBaseEntity resourcebase){
        HomeworkID = resourcebase.HomeworkID;
        Name = resourcebase.Name;
        Type = resourcebase.Type;
        IsQuestion = resourcebase.IsQuestion;
        Extension = "jpg";
        Content = resourcebase.Content;
        Path = resourcebase.Path;
        Url = resourcebase.Url;
        ResourceID = resourcebase.ResourceID;
        State = resourcebase.State;
        return this;
    }
}
