/*
 * Looks up a user synchronously with an HTTP GET and returns the parsed UserEntity, or builds an
 * absolute icon URL from it. The work runs on the caller's thread, with no listener, and the
 * method returns only after the request finishes. getUserInfoById returns null when
 * ServiceBase.checkConnection fails, when the reply has a non-empty "Error", when "Success" is not
 * "true", or when any exception is thrown while fetching or parsing. getUserIconUrlById builds on
 * that lookup by prefixing the server root to the user's relative IconUrl.
 */
package com.pellarex.homeworkhelpforphone.service.user;

import android.text.TextUtils;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceBase;
import com.pellarex.homeworkhelpforphone.service.utility.HttpUtils;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceGetUserInfoByName {
    private static final String GET_USERINFO_URL = "http://service.example:82/WebServiceUser.asmx/GetUserInfoByID?userID=%1$s";
    private static final String TAG = "ServiceGetUserInfoByName";

    public String getUserIconUrlById(int id) {
        String bitmapurl = null;
        UserEntity userEntity = getUserInfoById(id);
        // The literal text "null" is treated like an empty value, so no URL is built from it.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.IconUrl)
                && !"null".equals(userEntity.IconUrl)) {
            bitmapurl = "http://service.example:82" + userEntity.IconUrl;
        }
        return bitmapurl;
    }

    public UserEntity getUserInfoById(int id) {
        String url = String.format(GET_USERINFO_URL, id);
        UserEntity user = null;
        if (ServiceBase.checkConnection()) {
            try {
                JsonBaseData data = new JsonBaseData();
                String result = HttpUtils.sendGetMessage(url, ServiceBase.ENCODE);
                JSONTokener jsonParser = new JSONTokener(result);
                // A reply that is not a JSON object makes this cast throw, and the catch returns
                // null.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                // A reply without a "Success" key throws here before the "Error" check runs.
                String flag = jsonObject.getString("Success");
                // An "Error" key with empty text does not stop processing, so the result then
                // depends only on the "Success" flag.
                if (jsonObject.has("Error")) {
                    data.msg = jsonObject.getString("Error");
                    if (!TextUtils.isEmpty(data.msg)) {
                        return null;
                    }
                }
                data.success = flag;
                data.jsonObject = jsonObject;
                if ("true".equals(data.success)) {
                    JSONObject dataObject = data.jsonObject.getJSONObject("Data");
                    user = new UserEntity();
                    user.setUserEntityByJSONObject(dataObject);
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Request ERROR:" + e.toString());
                user = null;
            }
        }
        return user;
    }

}
