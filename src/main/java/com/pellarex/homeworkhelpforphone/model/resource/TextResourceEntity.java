/*
 * Text resource whose constructor presets TYPE_TEXT and whose Content holds the text itself.
 */
package com.pellarex.homeworkhelpforphone.model.resource;

/**
 * 文本资源实体
 */
public class TextResourceEntity extends ResourceBaseEntity {
    public TextResourceEntity(){
        Type = TYPE_TEXT;
    }

    /**
     * Same copy as the other resource types but with Extension forced to txt; returns this.
     */
    public TextResourceEntity setEntity(ResourceBaseEntity resourcebase){
        HomeworkID = resourcebase.HomeworkID;
        Name = resourcebase.Name;
        Type = resourcebase.Type;
        IsQuestion = resourcebase.IsQuestion;
        Extension = "txt";
        Content = resourcebase.Content;
        Path = resourcebase.Path;
        Url = resourcebase.Url;
        ResourceID = resourcebase.ResourceID;
        State = resourcebase.State;
        return this;
    }
}
