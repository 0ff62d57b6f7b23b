/*
 * Keeps a single checked RadioButton among buttons nested at any depth inside the layout. After
 * inflation, findRadioButtons collects the buttons and gives each one the shared child listener.
 * When the user checks a button, the listener calls check, which sets the state of every collected
 * button and then notifies the group's listener.
 */
package com.pellarex.homeworkhelpforphone.view.customview.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组：RadioButton可以嵌套在任意层的子布局里(分几行排列)，同一时间只选中一个
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private List<RadioButton> _radioButtons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener _onCheckedChangeListener;
	/**
	 * check里改按钮状态时为true，避免按钮的监听再次调用check
	 */
	private boolean _protectFromCheckedChange = false;

	/**
	 * Turns the user's check of any collected button into a group-wide check; unchecks are ignored
	 * because check causes them itself.
	 */
	private CompoundButton.OnCheckedChangeListener _childListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 用户点选一个按钮
			if (isChecked && !_protectFromCheckedChange) {
				check(buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		_onCheckedChangeListener = listener;
	}

	/**
	 * 选中id对应的按钮，取消其他按钮，并通知监听
	 */
	public void check(int id) {
		// The flag is set while the buttons change state, so the child listener ignores those
		// changes instead of calling check again.
		_protectFromCheckedChange = true;
		for (RadioButton radioButton : _radioButtons) {
			radioButton.setChecked(radioButton.getId() == id);
		}
		_protectFromCheckedChange = false;

		// The listener is told of every call, even when the id matches no collected button, in
		// which case all buttons end up unchecked.
		if (_onCheckedChangeListener != null) {
			_onCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only buttons present when inflation finishes are collected; buttons added later stay
		// outside the group.
		findRadioButtons(this);
	}

	/**
	 * 递归找出所有层级里的RadioButton，并监听它们的选中
	 */
	private void findRadioButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				_radioButtons.add((RadioButton) child);
				((RadioButton) child).setOnCheckedChangeListener(_childListener);
			} else if (child instanceof ViewGroup) {
				findRadioButtons((ViewGroup) child);
			}
		}
	}
}
