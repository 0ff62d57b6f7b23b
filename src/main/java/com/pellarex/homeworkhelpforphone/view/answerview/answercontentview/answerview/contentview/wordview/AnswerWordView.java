/*
 * Shows a title field and a content field for a text answer and packs their trimmed text into a
 * TextResourceEntity. getView inflates the layout once, then initReferences binds the two
 * TextViews before initContent locks the title and adds hint-clearing focus listeners. The getters
 * and setters use those fields, so getView must have run before any of them is called.
 * getTextResourceEntity also asks the app-wide answer view whether the entity should be tagged for
 * adding to an existing homework.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.wordview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.resource.TextResourceEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class AnswerWordView extends BasicView {

	protected TextView _et_newquestion_title;
	protected TextView _et_newquestion_content;

	public AnswerWordView(Context context) {
		super(context);
	}

	/**
	 * 获得当前输入的标题
	 * 
	 * @return
	 */
	public String getTitle() {
		// Trimmed, so a title of only spaces yields an empty string; the field is null until
		// getView has run.
		return _et_newquestion_title.getText().toString().trim();
	}

	/**
	 * 设置文件名
	 */
	public void setTitle(String text) {
		_et_newquestion_title.setText(text);
	}

	/**
	 * 设置文件内容
	 */
	public void setContent(String content) {
		_et_newquestion_content.setText(content);
	}

	/**
	 * 获得当前输入框中的内容字符串
	 * 
	 * @return
	 */
	public String getContent() {
		return _et_newquestion_content.getText().toString().trim();
	}

	/**
	 * 获得文本的实体对象
	 * 
	 * @return
	 */
	public TextResourceEntity getTextResourceEntity() {
		// A new entity is built on each call from the text the fields hold at that moment, so
		// later edits don't reach an entity already returned.
		TextResourceEntity textEntity = new TextResourceEntity();
		textEntity.Name = getTitle();
		textEntity.Extension = "txt";
		textEntity.Content = getContent();
		textEntity.IsQuestion = false;
		// Only in append mode does the entity get the current homework's ID and STATE_ADD;
		// otherwise those fields keep whatever TextResourceEntity starts them with.
		if (App.getInstance().getAnswerView().isAppend()) {
			textEntity.HomeworkID = App.getInstance().getAnswerView()
					.getHomeworkEntity().HomeworkID;
			textEntity.State = ResourceBaseEntity.STATE_ADD;
		}

		return textEntity;
	}

	@Override
	public View getView() {
		// Inflation and wiring happen only on the first call, so the listeners are attached once
		// and later calls return the same view.
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_newquestion_content_word, null);
			// References must be bound first because initContent dereferences both fields.
			initReferences();
			initContent();
		}

		return _view;
	}

	private void initContent() {
		
		// The user can't edit the title, but setTitle can still fill it from code.
		_et_newquestion_title.setEnabled(false);

		// 获得焦点时清除提示，失去焦点时恢复提示
		_et_newquestion_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_et_newquestion_title.setHint("");
				} else {
					_et_newquestion_title.setHint(R.string.hint_edit_title);
				}
			}
		});
		_et_newquestion_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_et_newquestion_content.setHint("");
				} else {
					_et_newquestion_content.setHint(R.string.hint_edit_content);
				}
			}
		});

	}

	private void initReferences() {
		_et_newquestion_title = (TextView) _view.findViewById(R.id.et_newquestion_title);
		_et_newquestion_content = (TextView) _view.findViewById(R.id.et_newquestion_content);
	}
}
