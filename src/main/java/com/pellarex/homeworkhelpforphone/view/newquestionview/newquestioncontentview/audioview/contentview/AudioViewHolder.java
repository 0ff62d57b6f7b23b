/*
 * Holds a tile's child views so recycled grid cells skip repeated findViewById lookups.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.contentview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AudioViewHolder {

	CheckBox cb_item;
	ImageView iv_item;
	TextView tv_item;
	
}
