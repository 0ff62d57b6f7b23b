/*
 * Provides the text page of the new-question screen: a layout inflated on first use, with title
 * and content fields whose hints clear while focused, plus getters that trim the input and package
 * it as a text resource. getView must run before any getter or setter, because the two field
 * references are bound there. getTextResourceEntity reads the shared new-question view's update
 * flag and stored homework to decide whether the text counts as a changed resource.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.wordview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.resource.TextResourceEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class NewQuestionWordView extends BasicView {

	/**
	 * Both fields stay null until getView has inflated the layout and initReferences has found
	 * them.
	 */
	protected TextView _et_newquestion_title;
	protected TextView _et_newquestion_content;

	public NewQuestionWordView(Context context) {
		super(context);
	}

	public String getTitle() {
		// Surrounding whitespace is dropped, so "  abc " is returned as "abc".
		return _et_newquestion_title.getText().toString().trim();
	}

	public void setTitle(String text) {
		_et_newquestion_title.setText(text);
		// In append mode the title is disabled after it is filled, so the user cannot change the
		// given title.
		if (App.getInstance().getNewQuestionView().isAppend()) {
			_et_newquestion_title.setEnabled(false);
		}
	}

	public void setContent(String content) {
		_et_newquestion_content.setText(content);
	}

	public String getContent() {
		return _et_newquestion_content.getText().toString().trim();
	}

	public TextResourceEntity getTextResourceEntity() {
		TextResourceEntity textEntity = new TextResourceEntity();
		textEntity.Name = getTitle();
		// The extension is always "txt" and IsQuestion is always true for text built here.
		textEntity.Extension = "txt";
		textEntity.Content = getContent();
		/** 标识文本资源是问题文件还是答案文件，true为问题 */
		textEntity.IsQuestion = true;
		/** 修改问题且内容有变化时，标记为已修改 */
		if (App.getInstance().getNewQuestionView().isUpdate() && !App.getInstance().getNewQuestionView().getHomeworkEntity().TextResource.Content.equals(textEntity.Content)) {
			// Reached only when updating and the trimmed content differs from the stored Content.
			// For example, stored "abc" and typed "abd" copies the HomeworkID and marks State as
			// STATE_ADD; otherwise both keep their defaults.
			textEntity.HomeworkID = App.getInstance().getNewQuestionView().getHomeworkEntity().HomeworkID;
			textEntity.State = ResourceBaseEntity.STATE_ADD;
		}

		return textEntity;
	}

	@Override
	public View getView() {
		// The layout is inflated once; later calls return the same view without re-binding
		// listeners.
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_newquestion_content_word, null);

			// initReferences must come first, since initContent attaches listeners to the fields
			// it finds.
			initReferences();
			initContent();
		}
		return _view;
	}

	private void initContent() {
		// 获得焦点时隐藏提示文字，失去焦点时恢复
		_et_newquestion_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is blanked while the field has focus and restored from resources when
				// focus leaves.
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
