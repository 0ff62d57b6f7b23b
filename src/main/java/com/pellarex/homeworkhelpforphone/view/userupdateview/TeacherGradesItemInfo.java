package com.pellarex.homeworkhelpforphone.view.userupdateview;

/**
 * Holds one grade's name and whether it is selected. New items start unchecked until
 * setGradesIsChecked is called.
 */
public class TeacherGradesItemInfo {

    //年级名称
    String teacherGradesName;

    //是否选中
    boolean gradesIsChecked = false;

    /**
     * @return the teacherGradesName
     */
    public String getTeacherGradesName() {
        return teacherGradesName;
    }

    /**
     * @param teacherGradesName the teacherGradesName to set
     */
    public void setTeacherGradesName(String teacherGradesName) {
        this.teacherGradesName = teacherGradesName;
    }

    /**
     * @return the gradesIsChecked
     */
    public boolean isGradesIsChecked() {
        return gradesIsChecked;
    }

    /**
     * @param gradesIsChecked the gradesIsChecked to set
     */
    public void setGradesIsChecked(boolean gradesIsChecked) {
        this.gradesIsChecked = gradesIsChecked;
    }
}
