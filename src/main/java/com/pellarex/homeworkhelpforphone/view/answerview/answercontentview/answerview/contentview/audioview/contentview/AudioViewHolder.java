/*
 * Caches one grid cell's icon, label and checkbox so AudioAdapter looks them up only when
 * inflating.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.contentview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AudioViewHolder {
    ImageView iv_item;
    TextView tv_item;
    CheckBox cb_item;
}
