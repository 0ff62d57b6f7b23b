/*
 * Fetches app store information for a package name and hands the parsed AppInfoEntity to a
 * ServiceListener. getAppInfo builds the request URL and gives it to a new ServiceRequest with
 * this object as its RequestListener. The outcome returns through onServiceSuccess, onServiceError
 * or onNoInternet, each of which forwards to the stored listener.
 */
package com.pellarex.homeworkhelpforphone.service.appupdate;

import com.pellarex.homeworkhelpforphone.model.appinfo.AppInfoEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import org.json.JSONObject;

public class GetAppInfoService implements RequestListener {
    private static final String TAG = "";
    /**
     * The package name is inserted unencoded, so com.example.app gives bundleName=com.example.app.
     */
    private static final String URL_GET_APPINFO="http://appstore.example:82/WebserviceAppStore.asmx/GetItemByBundleName?bundleName=%1$s";

    protected ServiceRequest _service;

    protected ServiceListener _listener;
    public GetAppInfoService(ServiceListener listener) {
        _listener = listener;
    }

    public void getAppInfo(String packageName) {
        String url=String.format(URL_GET_APPINFO, packageName);
        // A new request on each call replaces the previous reference.
        _service = new ServiceRequest(this);
        _service.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData jsonBaseData) {
        try {
            // Success needs the success text to be exactly true and the Data object to parse; a
            // null success text throws and ends up in the catch below.
            if (jsonBaseData.success.equals("true")) {
                JSONObject jsonObject = jsonBaseData.jsonObject.getJSONObject("Data");
                AppInfoEntity entity = new AppInfoEntity();
                entity.setAppInfoByJSONObject(jsonObject);
                _listener.onServiceSuccess(entity);
            } else {
                LogUtil.d(TAG, "countUnAnswerHomework ERROR:" + jsonBaseData.msg);
                _listener.onServiceError(jsonBaseData.msg);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "countUnAnswerHomework ERROR:" + e.toString());
            // Parse failures report null rather than a message.
            _listener.onServiceError(null);
        }
    }

    @Override
    public void onServiceError(String error) {
        _listener.onServiceError(error);
    }

    @Override
    public void onNoInternet() {
        _listener.onNoInternet();
    }
}
