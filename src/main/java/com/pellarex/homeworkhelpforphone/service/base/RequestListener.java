/*
 * ServiceRequest calls one of these methods once per request, on its worker thread; onServiceError
 * gets null from that class.
 */
package com.pellarex.homeworkhelpforphone.service.base;

import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

/**
 * ServiceRequest的回调（服务类实现），在请求的工作线程上调用。
 */
public interface RequestListener {

	void onServiceSuccess(JsonBaseData data);

	void onServiceError(String error);

	void onNoInternet();
}
