/*
 * Shows the subject radio group of the new-question screen and tracks which course constant is
 * selected. The visible subjects depend on the user's grade, read from App when the view is first
 * inflated. Picking a button maps its view id to a Constants course id through onCheckedChanged,
 * and setCourseID goes the other way, checking the button for a given course id. In append mode
 * setCourseID also locks the group so the subject cannot change.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.subjectview;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.radiogroup.MyRadioGroup;

public class NewQuestionSubjectView extends BasicView implements MyRadioGroup.OnCheckedChangeListener{
	
	/**
	 * -1 once getView has run and nothing is checked; before getView it holds the int default 0.
	 */
	protected int _selectCourseId;
	
	protected MyRadioGroup _rg_newquestion_course;
	
	private RadioButton _rb_chinese, _rb_math, _rb_english, _rb_political, _rb_history, _rb_physicist, 
	_rb_chemistry, _rb_biology, _rb_geography;


	public NewQuestionSubjectView(Context context) {
		super(context);
	}
	
	public int getCourseId() {
		return _selectCourseId;
	}

	/**
	 * Needs getView to have run first, since the group and buttons are null until then. Checking
	 * the button fires onCheckedChanged, which stores the same id again.
	 */
	public void setCourseID(int courseID) {
		_selectCourseId = courseID;
		setChecked(courseID);

		// In append mode the group and all nine buttons are disabled so the course cannot change.
		if (App.getInstance().getNewQuestionView().isAppend()) {
			_rg_newquestion_course.setEnabled(false);
			_rb_chinese.setEnabled(false);
			_rb_math.setEnabled(false);
			_rb_english.setEnabled(false);
			_rb_physicist.setEnabled(false);
			_rb_chemistry.setEnabled(false);
			_rb_biology.setEnabled(false);
			_rb_history.setEnabled(false);
			_rb_geography.setEnabled(false);
			_rb_political.setEnabled(false);
		}
	}
	
	private void setChecked(int courseID) {
		// A course id with no case here leaves the current check unchanged.
		switch (courseID) {
		case Constants.COURSE_CHINESE:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_chinese);
			break;
		case Constants.COURSE_MATH:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_math);
			break;
		case Constants.COURSE_ENGLISH:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_english);
			break;
			
		case Constants.COURSE_PHYSICIST:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_physicist);
			break;
		case Constants.COURSE_CHEMISTRY:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_chemistry);
			break;
		case Constants.COURSE_BIOLOGY:
			_rg_newquestion_course
					.check(R.id.rb_newquestion_course_biology);
			break;

		case Constants.COURSE_HISTORY:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_history);
			break;
			
		case Constants.COURSE_GEOGRAPHY:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_geography);
			break;

		case Constants.COURSE_POLITICAL:
			_rg_newquestion_course.check(R.id.rb_newquestion_course_political);
			break;
		}
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_newquestion_content_subject, null);
			
			initReferences();
			
			initContent();
		}
		
		return _view;
	}

	private void initReferences() {
		_rg_newquestion_course = (MyRadioGroup) _view.findViewById(R.id.rg_newquestion_course);
		
		_rb_chinese = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_chinese);
		_rb_math = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_math);
		_rb_english = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_english);
		_rb_physicist = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_physicist);
		_rb_chemistry = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_chemistry);
		_rb_biology = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_biology);
		_rb_history = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_history);
		_rb_geography = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_geography);
		_rb_political = (RadioButton) _view.findViewById(R.id.rb_newquestion_course_political);

	}

	private void initContent() {
		// Hides subjects by grade: grade seven, for example, keeps Chinese, math, English, history
		// and political, grade eight adds physics, and grade nine adds chemistry. A grade with no
		// case here shows all nine.
		int userGrade = App.getInstance().getUserEntity().Grade;
		switch (userGrade) {
		case Constants.GRADE_ONE:
		case Constants.GRADE_TWO:
			_rb_english.setVisibility(View.GONE);
			_rb_physicist.setVisibility(View.GONE);
			_rb_chemistry.setVisibility(View.GONE);
			_rb_biology.setVisibility(View.GONE);
			_rb_history.setVisibility(View.GONE);
			_rb_geography.setVisibility(View.GONE);
			_rb_political.setVisibility(View.GONE);
			break;
		case Constants.GRADE_THREE:
		case Constants.GRADE_FOUR:
		case Constants.GRADE_FIVE:
		case Constants.GRADE_SIX:
			_rb_physicist.setVisibility(View.GONE);
			_rb_chemistry.setVisibility(View.GONE);
			_rb_biology.setVisibility(View.GONE);
			_rb_history.setVisibility(View.GONE);
			_rb_geography.setVisibility(View.GONE);
			_rb_political.setVisibility(View.GONE);
			break;
		case Constants.GRADE_SEVEN:
			_rb_physicist.setVisibility(View.GONE);
			_rb_chemistry.setVisibility(View.GONE);
			_rb_biology.setVisibility(View.GONE);
			_rb_geography.setVisibility(View.GONE);
			break;
		case Constants.GRADE_EIGHT:
			_rb_chemistry.setVisibility(View.GONE);
			_rb_biology.setVisibility(View.GONE);
			_rb_geography.setVisibility(View.GONE);
			break;
		case Constants.GRADE_NINE:
			_rb_biology.setVisibility(View.GONE);
			_rb_geography.setVisibility(View.GONE);
			break;
		}

		_rg_newquestion_course.setOnCheckedChangeListener(this);
		// Set after the listener is attached, so getCourseId returns -1 until the user checks a
		// button or setCourseID is called.
		_selectCourseId = -1;
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		// An id with no case, such as the one sent when the group is cleared, keeps the previous
		// course id.
		switch (checkedId) {
		case R.id.rb_newquestion_course_chinese:
			_selectCourseId = Constants.COURSE_CHINESE;
			break;
		case R.id.rb_newquestion_course_math:
			_selectCourseId = Constants.COURSE_MATH;
			break;
		case R.id.rb_newquestion_course_english:
			_selectCourseId = Constants.COURSE_ENGLISH;
			break;
		case R.id.rb_newquestion_course_political:
			_selectCourseId = Constants.COURSE_POLITICAL;
			break;
		case R.id.rb_newquestion_course_history:
			_selectCourseId = Constants.COURSE_HISTORY;
			break;
		case R.id.rb_newquestion_course_physicist:
			_selectCourseId = Constants.COURSE_PHYSICIST;
			break;
		case R.id.rb_newquestion_course_chemistry:
			_selectCourseId = Constants.COURSE_CHEMISTRY;
			break;
		case R.id.rb_newquestion_course_biology:
			_selectCourseId = Constants.COURSE_BIOLOGY;
			break;
		case R.id.rb_newquestion_course_geography:
			_selectCourseId = Constants.COURSE_GEOGRAPHY;
			break;
		}
			
	}

}
