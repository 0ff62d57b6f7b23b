/*
 * UserUpdateController calls this once the server accepts a user-info change, on the controller's
 * handler thread.
 */
package com.pellarex.homeworkhelpforphone.controller.userloginview.userupdatecontroller;

public interface UserUpdateListener {
    void onUpdateUserInfoSuccess();
}
