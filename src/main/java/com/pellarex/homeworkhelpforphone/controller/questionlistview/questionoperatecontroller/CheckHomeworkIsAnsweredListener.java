/*
 * Callback fired when a fetched homework has no teacher yet, so answering can proceed.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

public interface CheckHomeworkIsAnsweredListener {
    public void onCheckHomeworkIsAnswer();
}
