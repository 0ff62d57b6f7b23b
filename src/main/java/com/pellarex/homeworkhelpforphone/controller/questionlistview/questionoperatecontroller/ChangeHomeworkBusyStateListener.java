/*
 * Callback the busy-state controller fires when its request ends, whatever the outcome.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

public interface ChangeHomeworkBusyStateListener {
    public void onChangeBusyStateSuccess();
}
