/*
 * Caches the three child views of a grid cell so that ImgAdapter does not look them up again when
 * a view is reused.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.contentview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ImgViewHolder {
    CheckBox cb_item;
    ImageView iv_item;
    TextView tv_item;
}
