/*
 * One-method callback interface that hands an implementer a single String, bitmapurl.
 */
package com.pellarex.homeworkhelpforphone.service.user;

public interface UpdateUserIconListener
{
	public void onUpdateUserIconSuccess(String bitmapurl);
}
