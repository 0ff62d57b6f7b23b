/*
 * Holds a user's profile as parsed from a server JSON object by setUserEntityByJSONObject. The
 * parse maps the course name to an id and the grade text to a number, falling back to a
 * school-stage grade when the text is not recognized. It works out the homework-assigning
 * Privilege from the UserPrivilege array for teachers, and finally turns the literal text null
 * into real nulls for several string fields.
 */
package com.pellarex.homeworkhelpforphone.model.user;

import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.utility.StringUtils;

import java.sql.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户基本信息
 */
public class UserEntity extends EntityBase {

    //用户ID
    public int UserID;
    //用户密码
    public String Password;
    //用户姓名
    public String UserName;
    //用户真实姓名
    public String Realname;
    //是否处于登录状态
    public boolean Islogin;
    //是否老师
    public boolean IsTeacher;
    //年级
    public int Grade;
    //年级
    public String GradeStr;
    //课程id
    public int CourseID;
    //课程
    public String Course;
    //性别
    public boolean Gender;
    //学段类型
    public String Type;
    //生日
    public Date Birthday;
    //班级
    public String ClassName;
    //学校
    public String School;
    //头像地址
    public String IconUrl;
    //布置作业权限
    public boolean Privilege;
    //未完成作业列表
    public List<HomeworkEntity> unanswerHomeworkList;

    /**
     * Password, Islogin, Realname and unanswerHomeworkList are not set here; any missing required
     * key throws partway through.
     */
    public void setUserEntityByJSONObject(JSONObject obj) throws Exception {
        UserID = obj.getInt("UserID");
        // True in TeacherOrStudent means teacher.
        IsTeacher = obj.getBoolean("TeacherOrStudent");

        // UserName takes the RealName key, while the Realname field stays untouched.
        UserName = obj.getString("RealName");
        IconUrl = obj.getString("IconUrl");
        Course = obj.getString("Course");
        CourseID =  StringUtils.getCourseID(Course);
        GradeStr = obj.getString("Grade");
        Grade = StringUtils.getGrade(GradeStr);
        Type = obj.getString("Type");
        // 未识别年级时按学段设置
        if(Grade == -1){
            // Stage names are primary, junior middle and senior high school; any other Type gives
            // GRADE_NONE.
            if("小学".equals(Type)){
                Grade = Constants.GRADE_PRIMARY;
            }else if("初中".equals(Type)){
                Grade = Constants.GRADE_JUNIOR;
            }else if("高中".equals(Type)){
                Grade = Constants.GRADE_HIGH;
            }else{
                Grade = Constants.GRADE_NONE;
            }
        }
        School = obj.getString("School");
        ClassName = obj.getString("Class");
        Gender = obj.getBoolean("Gender");
        String dateSource = obj.getString("Birthday");
        if(!"null".equals(dateSource)){
            // Expects a value like 2005-03-01T00:00:00; the part before T, 2005-03-01, is what
            // Date.valueOf parses. Without a T, substring gets -1 and throws.
            dateSource = dateSource.substring(0, dateSource.indexOf("T"));
            Birthday = Date.valueOf(dateSource);
        }
        // Students, and teachers with no UserPrivilege key, always get true; only a teacher's
        // HomeWork entry can make Privilege false.
        if(IsTeacher){
            if (obj.has("UserPrivilege")){
                JSONArray privilegeArray = obj.getJSONArray("UserPrivilege");
                JSONObject privilege;
                // The HomeWork entry decides, and entries after it are not read. Without one, any
                // other entry gives true. An empty array leaves Privilege unchanged.
                for (int i = 0; i < privilegeArray.length(); i ++) {
                    privilege = privilegeArray.getJSONObject(i);
                    String privilegeFlag = privilege.getString("PrivilegeAccessFlag");
                    if(privilegeFlag.equals("HomeWork")) {
                        Privilege = privilege.getBoolean("PrivilegeOperation");;
                        break;
                    }else{
                        Privilege = true;
                    }
                }
            }else{
                Privilege = true;
            }
        }else{
            Privilege = true;
        }

        // 解决null被转换成字符串的问题
        if("null".equals(ClassName))
            ClassName = null;

        if("null".equals(dateSource))
            Birthday = null;

        if("null".equals(School))
            School = null;

        if("null".equals(UserName))
            UserName = null;

        if(("null".endsWith(IconUrl)))
            IconUrl = null;
    }
}
