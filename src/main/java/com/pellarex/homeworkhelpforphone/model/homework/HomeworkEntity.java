/*
 * Holds one homework item: its teacher and student, dates, grading and read flags, plus the text,
 * image and audio resources the teacher posted and the student answered with.
 * setHomeworkByJSONObject fills the scalar fields and the teacher read list from a server JSON
 * object, but leaves every resource field alone. setResourceHomeworkID then copies HomeworkID onto
 * each attached resource, so it must run after HomeworkID has its final value. isTeacherRead
 * checks the read list against the current user taken from App.
 */
package com.pellarex.homeworkhelpforphone.model.homework;

import android.text.TextUtils;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.TextResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

//作业表
public class HomeworkEntity extends EntityBase {
    //作业ID
    public int HomeworkID;
    //老师ID
    public int TeacherID;
    //学生ID
    public int StudentID;
    //老师名称
    public String TeacherName;
    //学生名称
    public String StudentName;
    //老师头像url
    public String TeacherIcon;
    //学生头像url
    public String StudentIcon;
    //创建时间
    public Date CreatedDateTime;
    //解答时间
    public Date AnswerDateTime;
    //描述
    public String Description;
    //标题
    public String    Title;
    //老师评价
    public int RankNumber;
    //课程id
    public int CourseID;
    //年级
    public int Grade;
    //学生是否阅读
    public boolean StudentIsRead;
    //是否有补充题
    public boolean HasAdditinalHomework;
    //老师是否读过的id列表
    public List<Integer> TeacherReadList;

    //老师发布的资源
    //文本资源
    public TextResourceEntity TextResource;
    /**
     * A second text resource; the JSON parse never fills it, but setResourceHomeworkID stamps it
     * like the others.
     */
    public TextResourceEntity UpdateTextResource;
    //图片资源
    public List<ImageResourceEntity> Imglist;
    //音频资源
    public List<AudioResourceEntity> AudioList;

    //学生作答的资源
    public TextResourceEntity AnswerTextResource;
    //图片资源
    public List<ImageResourceEntity> AnswerImglist;
    //音频资源
    public List<AudioResourceEntity> AnswerAudioList;



    //是否删除
    public boolean  isDelete;

    /**
     * Any missing key makes the org.json getter throw, leaving the object partly filled.
     * Description, TeacherIcon, StudentIcon and all resources are not read here.
     */
    public void setHomeworkByJSONObject(JSONObject obj) throws Exception{
        HomeworkID = obj.getInt("ID");
        TeacherID = obj.getInt("TeacherID");
        StudentID = obj.getInt("StudentID");
        TeacherName = obj.getString("TeacherName");
        StudentName = obj.getString("StudentName");
        CreatedDateTime = StringUtils.parseDateString (obj.getString("CreatedDateTime"));
        AnswerDateTime = StringUtils.parseDateString(obj.getString("AnswerDateTime"));
        Title = obj.getString("Title");
        RankNumber = obj.getInt("RankNumber");
        CourseID = obj.getInt("CourseID");
        Grade = obj.getInt("Grade");
        StudentIsRead = obj.getBoolean("StudentIsRead");
        HasAdditinalHomework = obj.getBoolean("HasAdditinalHomework");
        // A fresh list on each call, so parsing the same object twice does not pile up ids.
        TeacherReadList = new ArrayList<Integer>();
        String teacherIDList = obj.getString("TeacherReadList");
        // A JSON null comes back from getString as the text null, which is why that text is
        // skipped like an empty string.
        if(!TextUtils.isEmpty(teacherIDList) && !"null".equals(teacherIDList)){
            String[] teacherIDs = teacherIDList.split(",");
            for(int i = 0; i < teacherIDs.length; i++){
                // For example "12,7" gives [12, 7]; split drops a trailing empty piece, so "12,7,"
                // gives the same. A space or an empty middle piece makes parseInt throw, and
                // IsDelete is then not read.
                TeacherReadList.add(Integer.parseInt(teacherIDs[i]));
            }
        }
        // The key is optional; when absent, isDelete keeps its value, false on a new object.
        if(obj.has("IsDelete"))
            isDelete = obj.getBoolean("IsDelete");
    }

    /**
     * 老师是否读过此作业
     */
    public boolean isTeacherRead() {
        // Only a teacher whose UserID is in the list gets true, so students always get false. For
        // a teacher this needs TeacherReadList to be non-null, which the JSON parse guarantees.
        if (App.getInstance().isTeacher()) {
            if (TeacherReadList.size() > 0) {
                for (Integer teacherId : TeacherReadList) {
                    // With list [12, 7] and current user 7, the second pass returns true.
                    if (App.getInstance().getUserEntity().UserID == teacherId.intValue()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    /**
     * 设置作业ID更新到各个资源对象上
     */
    public void setResourceHomeworkID(){
        //文本资源
        if (TextResource != null) {
            // Null resources and null lists are skipped; resources attached after this call keep
            // whatever HomeworkID they had.
            TextResource.HomeworkID = HomeworkID;
        }
        if(UpdateTextResource != null){
            UpdateTextResource.HomeworkID = HomeworkID;
        }
        if(AnswerTextResource != null){
            AnswerTextResource.HomeworkID = HomeworkID;
        }
        //老师发布的资源
        //图片资源
        if (Imglist != null) {
            for (int i = 0; i < Imglist.size(); i++) {
                ImageResourceEntity image = Imglist.get(i);
                image.HomeworkID = HomeworkID;
            }
        }

        //音频资源
        if (AudioList != null) {
            for (int i = 0; i < AudioList.size(); i++) {
                AudioResourceEntity audio = AudioList.get(i);
                audio.HomeworkID = HomeworkID;
            }
        }


        //学生作答的资源
        //图片资源
        if (AnswerImglist != null) {
            for (int i = 0; i < AnswerImglist.size(); i++) {
                ImageResourceEntity image = AnswerImglist.get(i);
                image.HomeworkID = HomeworkID;
            }
        }

        //音频资源
        if (AnswerAudioList != null) {
            for (int i = 0; i < AnswerAudioList.size(); i++) {
                AudioResourceEntity audio = AnswerAudioList.get(i);
                audio.HomeworkID = HomeworkID;
            }
        }
    }
}
