/*
 * Caches one grid cell's checkbox, thumbnail and label so ImgAdapter skips repeated lookups.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.contentview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ImgViewHolder {
	CheckBox cb_item;
	ImageView iv_item;
	TextView tv_item;
}
