/*
 * Builds the answer editing panel as a RelativeLayout with a header strip on top and the answer
 * content filling the space below it. The constructor creates both children at once, and getView
 * assembles the layout only on its first call, so the getters return the same header and content
 * objects before and after the layout exists.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.AnswerAnswerContentView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.headerview.AnswerHeaderView;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class AnswerAnswerView extends BasicView {

    protected AnswerHeaderView _headerView;
    protected AnswerAnswerContentView _contentView;

    public AnswerAnswerView(Context context) {
        super(context);
        _headerView = new AnswerHeaderView(context);
        _contentView = new AnswerAnswerContentView(context);
    }

    public AnswerAnswerContentView getContentView() {
        return _contentView;
    }

    public AnswerHeaderView getHeaderView() {
        return _headerView;
    }

    @Override
    public View getView() {
        if (_view == null) {
            _view = new RelativeLayout(_context);
            _headerView.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The content's BELOW rule refers to this id, so the two must change together;
            // RelativeLayout resolves such rules only among children of the same parent, so
            // reusing 1 inside other layouts does not clash.
            _headerView.getView().setId(1);
            RelativeLayout.LayoutParams contentLayouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayouParams.addRule(RelativeLayout.BELOW, 1);
            _contentView.getView().setLayoutParams(contentLayouParams);
            ((RelativeLayout) _view).addView(_headerView.getView());
            ((RelativeLayout) _view).addView(_contentView.getView());
        }
        return _view;
    }
}
