/*
 * Plain holder for three public values: success and msg as text, plus a JSON object.
 */
package com.pellarex.homeworkhelpforphone.service.utility;

import org.json.JSONObject;

public class JsonBaseData
{
    public String success;

    public String msg;

    public JSONObject jsonObject;
}
