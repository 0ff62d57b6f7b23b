/*
 * Builds the search bar over the question list: a text field, a search button, a clear button and
 * a spinner whose entries depend on the user's role. Teachers pick a grade from the list for their
 * school stage, and students pick a subject from the list for their grade. Searches and spinner
 * picks are passed to the content view held by the app's question list view, which is cast to the
 * teacher or student variant. _currentKey keeps the last key that was sent, so a search is skipped
 * only when both the old key and the new input are empty.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistsearchview;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.service.utility.StringUtils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview.QuestionListContentView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec.QuestionListContentViewForTec;

public class QuestionListSearchView extends BasicView {
	private EditText _et_search;
	private ImageButton _ib_search;
	private ImageButton _ib_search_clear;
	/**
	 * For teachers this lists grades, and for students it lists subjects, as chosen in
	 * initContent.
	 */
	private Spinner _spinner_grade;

	/**
	 * 保存上次搜索过的字符串
	 */
	private String _currentKey;

	public QuestionListSearchView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// The view is inflated only once, so references and listeners are bound once and later
		// calls return the same view.
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_search_view, null);
			initReferences();
			initContent();
		}

		return _view;
	}

	private void initReferences() {
		_et_search = (EditText) _view
				.findViewById(R.id.et_search);
		_ib_search = (ImageButton) _view
				.findViewById(R.id.ib_search);
		_ib_search_clear = (ImageButton) _view
				.findViewById(R.id.ib_search_clear);
		_spinner_grade = (Spinner) _view
				.findViewById(R.id.spinner_grade);
	}

	private void initContent() {
		
		final String[] mItems={"全部","一年级","二年级","三年级","四年级","五年级","六年级"};
		final String[] mItems2={"全部","七年级","八年级","九年级"};
		final String[] mItems3={"全部","高一","高二","高三"};
		
		// This stays null for a teacher whose Type matches none of the three stages, and then no
		// adapter is set on the spinner.
		String[] items = null;
		String type=App.getInstance().getUserEntity().Type;
		int grade=App.getInstance().getUserEntity().Grade;
		// For example, a teacher whose Type is 初中 gets mItems2, which has four entries starting
		// with 全部.
		if (App.getInstance().isTeacher()) {
			if("小学".equals(type))
			{
				items=mItems;
			}
			else if("初中".equals(type))
			{
				items=mItems2;
			}
			else if("高中".equals(type))
			{
				items=mItems3;
			}
			
		} else {
			// A student's Grade constant picks the subject list, and any grade not listed gets
			// only 全部.
			switch (grade) {
			case Constants.GRADE_ONE:
			case Constants.GRADE_TWO:
				items = new String[] { "全部", "语文","数学" };
				break;
			case Constants.GRADE_THREE:
			case Constants.GRADE_FOUR:
			case Constants.GRADE_FIVE:
			case Constants.GRADE_SIX:
				items = new String[] { "全部", "语文","数学","英语" };
				break;
			case Constants.GRADE_SEVEN:
				items = new String[] { "全部", "语文","数学","英语","政治","历史" };
				break;
			case Constants.GRADE_EIGHT:
				items = new String[] { "全部", "语文","数学","英语","政治","历史","物理" };
				break;
			case Constants.GRADE_NINE:
				items = new String[] { "全部", "语文","数学","英语","政治", "历史", "物理", "化学" };
				break;
			case Constants.GRADE_TEN:
			case Constants.GRADE_ELEVEN:
			case Constants.GRADE_TWELVE:
				items = new String[] { "全部", "语文","数学","英语","政治", "历史", "物理", "化学","生物","地理" };
				break;
			default:
				items = new String[] { "全部" };
				break;
			}
		}
		
		if(items!=null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, items);  
			adapter.setDropDownViewResource(R.layout.item_spinner_grade);
			_spinner_grade.setAdapter(adapter); 
		}

		_et_search.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The hint is cleared while the field has focus and restored when focus
					// leaves.
					_et_search.setHint("");
				} else {
					_et_search.setHint(R.string.hint_edit_search);
				}
			}
		});

		_et_search.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// One search for each press: the key's release is not counted again.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					search();
				}

				// Returning false leaves the key unconsumed, so the EditText still handles it
				// normally.
				return false;
			}

		});

		_ib_search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				search();
			}

		});

		_ib_search_clear.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				String key = _et_search.getText().toString();
				// The clear button acts only when there is text. It then sends an empty key
				// through search.
				if (key != null && !"".equals(key)) {
					_et_search.setText("");
					hideSoftInput();
					_et_search.clearFocus();
					search();
				}


			}

		});

		_spinner_grade.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (App.getInstance().isTeacher()) {

					String strGrade = parent.getItemAtPosition(position).toString();
					

					// The spinner text is turned into a grade constant. If that gives GRADE_ALL,
					// it is replaced by the constant for the teacher's stage, or by GRADE_NONE
					// when Type is none of the three stages.
					int grade = StringUtils.getGrade(strGrade);
					if(grade==Constants.GRADE_ALL)
					{
						if("小学".equals(type))
						{
							grade=Constants.GRADE_PRIMARY;
						}
						else if("初中".equals(type))
						{
							grade=Constants.GRADE_JUNIOR;
						}
						else if("高中".equals(type))
						{
							grade=Constants.GRADE_HIGH;
						}
						else
						{
							grade=Constants.GRADE_NONE;
						}
					}
					
					// The cast relies on the question list holding the teacher content view
					// whenever isTeacher is true.
					QuestionListContentViewForTec cv = (QuestionListContentViewForTec)App.getInstance().getQuestionListView().getContentView();
					cv.setGrade(grade);
				} else {

					String course = parent.getItemAtPosition(position).toString();

					// 全部 maps straight to COURSE_ALL without a lookup, and any other subject name
					// goes through getCourseID.
					int subjectID = Constants.COURSE_ALL;
					if (!"全部".equals(course)) {
						subjectID = StringUtils.getCourseID(course);
					}

					QuestionListContentView cv = (QuestionListContentView)App.getInstance().getQuestionListView().getContentView();
					cv.changeCourse(subjectID);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}
	/**
	 * 根据搜索词搜索 东西
	 */
	private void search(){

		hideSoftInput();

		String key = _et_search.getText().toString();
		// For example, if the old key and the input are both empty, nothing is sent. If the old
		// key was "abc" and the input is now empty, the empty key is still sent.
		if (TextUtils.isEmpty(_currentKey) && TextUtils.isEmpty(key)) {
			return;
		}

		if (App.getInstance().isTeacher()) {
			QuestionListContentViewForTec cv = (QuestionListContentViewForTec)App.getInstance().getQuestionListView().getContentView();
			cv.search(key);
		} else {
			QuestionListContentView cv = (QuestionListContentView)App.getInstance().getQuestionListView().getContentView();
			cv.search(key);
		}

		// The key is recorded only after it has been handed to the content view.
		_currentKey = key;
	}

}
