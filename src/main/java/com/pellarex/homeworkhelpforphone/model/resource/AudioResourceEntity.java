/*
 * Audio resource whose local file at Path can be loaded into Content as Base64 and cleared again,
 * and which setEntity can fill from a plain ResourceBaseEntity; Length holds the audio length.
 */
package com.pellarex.homeworkhelpforphone.model.resource;

import com.pellarex.homeworkhelpforphone.utility.Utils;

import java.io.File;

/**
 * 音频资源实体
 */
public class AudioResourceEntity extends ResourceBaseEntity {
    //音频长度
    public long Length;

    public AudioResourceEntity(){
        Type = TYPE_AUDIO;
    }

    /**
     * 设置音频文件的Base64编码内容
     */
    public void setAudioContent() {
        // If Path names no existing file, Content keeps its old value; a null Path makes the File
        // constructor throw.
        File file = new File(Path);
        if (file.exists()) {
            Content = Utils.file2Base64String(file);
        }
    }

    /**
     * 清空Base64编码值
     */
    public void cleanAudioContent() {
        // Uses the empty string, not null, so later readers of Content still get a string.
        Content = "";
    }

    /**
     * Copies every base field except Extension, which is forced to mp3, and returns this for
     * chaining. Copying Type overrides the TYPE_AUDIO set by the constructor, and Length is left
     * as it was.
     */
    public AudioResourceEntity setEntity(ResourceBaseEntity resourcebase){
        HomeworkID = resourcebase.HomeworkID;
        Name = resourcebase.Name;
        Type = resourcebase.Type;
        IsQuestion = resourcebase.IsQuestion;
        Extension = "mp3";
        Content = resourcebase.Content;
        Path = resourcebase.Path;
        Url = resourcebase.Url;
        ResourceID = resourcebase.ResourceID;
        State = resourcebase.State;
        return this;
    }
}
