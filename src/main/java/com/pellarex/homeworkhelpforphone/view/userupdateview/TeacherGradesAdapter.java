/*
 * Adapter that shows grade entries as rows, each with a name label and a check box mirroring the
 * entry's checked flag. Rows are recycled through a GradesViewHolder kept as the view tag, so view
 * lookups happen once per inflated row. The list is kept by reference, so edits the caller makes
 * to it appear once the adapter is told its data changed.
 */
package com.pellarex.homeworkhelpforphone.view.userupdateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;

import java.util.List;

public class TeacherGradesAdapter extends BaseAdapter {

    private Context mContext;
    private List<TeacherGradesItemInfo> _teacherGradesItemInfoList;

    public TeacherGradesAdapter(Context context, List<TeacherGradesItemInfo> teacherGradesList) {
        _teacherGradesItemInfoList = teacherGradesList;
        mContext = context;
    }


    public int getCount() {
        // The size is read from the list on each call, so it always matches the list's current
        // contents.
        return _teacherGradesItemInfoList.size();
    }

    public Object getItem(int position) {
        return _teacherGradesItemInfoList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different entry once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GradesViewHolder gradesViewHolder;
        if (convertView == null) {
            gradesViewHolder = new GradesViewHolder();
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_teacher_grades_item, null);

            gradesViewHolder.gradesName = (TextView) convertView.findViewById(R.id.tv_gradesName);

            gradesViewHolder.gradeCheckBox = (CheckBox) convertView
                    .findViewById(R.id.grades_checkbox);

            // The box cannot be toggled by a tap; its state comes only from the entry's flag set
            // during binding.
            gradesViewHolder.gradeCheckBox.setClickable(false);

            convertView.setTag(gradesViewHolder);
        } else {
            // A recycled row reuses its holder, skipping findViewById.
            gradesViewHolder = (GradesViewHolder) convertView.getTag();
        }

        TeacherGradesItemInfo teacherGradesItemInfo = _teacherGradesItemInfoList.get(position);

        gradesViewHolder.gradesName.setText(teacherGradesItemInfo.getTeacherGradesName());
        // Both text and check state are set on every bind, because a recycled row still shows the
        // previous entry's values.
        gradesViewHolder.gradeCheckBox.setChecked(teacherGradesItemInfo.isGradesIsChecked());

        return convertView;
    }

    /**
     * Holds one row's child views so they are looked up only when the row is first inflated.
     */
    public static final class GradesViewHolder {
        /**
         * gradesName
         */
        public TextView gradesName;
        /**
         * checked checkbox
         */
        public CheckBox gradeCheckBox;
    }
}
