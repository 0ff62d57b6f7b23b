/*
 * Callback fired only when no one is answering the checked homework.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

public interface CheckHomeworkIsBusyListener {
    public void onCheckHomeworkIsBusySuccess();
}
