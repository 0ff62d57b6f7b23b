/*
 * Callbacks through which LoadResourceController reports a loaded HomeworkEntity or a failed load.
 */
package com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadresourcecontroller;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;

public interface LoadResourceListener {
    public void onLoadResourceSuccess(HomeworkEntity he);
    public void onLoadResourceError();
}
