/*
 * Callbacks that service classes forward to controllers. Each implementer fills in only the
 * callbacks for the requests it makes, as UpdateManager and CountHomeworkService leave the rest
 * empty.
 */
package com.pellarex.homeworkhelpforphone.service.base;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;

import java.util.List;

/**
 * 服务结果回调（控制类实现）。回调在请求的工作线程上到达，界面操作需交给主线程的Handler。
 */
public interface ServiceListener {

	void onServiceSuccess(EntityBase entity);

	void onServiceError(String error);

	void onNoInternet();

	/**
	 * Count requests report here; the count services use the value for badge broadcasts and
	 * notifications.
	 */
	void onServieGetCountSuccess(int count);

	void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList);

	void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList);

	void onResourceUploadSuccess(EntityBase entity);
}
