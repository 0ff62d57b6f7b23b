/*
 * Callback pair that receives the homework list with descriptions filled in, or a failure notice.
 */
package com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadhistorycontentcontroller;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;

import java.util.List;

public interface LoadHistoryContentListener {

    public void onLoadHistoryContentSuccess(List<HomeworkEntity> hs);

    public void onLoadHistoryContentFail();
}
