/*
 * Builds the bottom bar of the question detail screen, with exit, append and a role-dependent
 * action button. getView inflates the layout once, then calls initReferences and initContent in
 * that order, because initContent uses the button fields that initReferences fills. initContent
 * reads global state from App, namely whether the user is a teacher and the question list's state,
 * to decide whether the action button is labelled, wired and shown. setHomeworkList stores the
 * list and opens the history dialog straight away. showAppendButton and hideAppendButton use
 * _btn_append, so getView must already have run.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfobottomview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.historylistview.HistoryListView;

import java.util.List;

public class QuestionInfoBottomView extends BasicView
{
    private Button _btn_exit;
    private Button _btn_append;
    private Button _btn_qa;
    /**
     * Set only by setHomeworkList; the append button does not read it and asks the question info
     * view for the history instead.
     */
    private List<HomeworkEntity> _list;

    public QuestionInfoBottomView(Context context)
    {
        super(context);
    }

    public void setHomeworkList(List<HomeworkEntity> list)
    {
        _list = list;

        // Each call opens a new history dialog immediately; it does not wait for a click. The cast
        // requires _context to be a MainActivity.
        DisplayMetrics dm = new DisplayMetrics();
        ((MainActivity) _context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;

        HistoryListView historyListView = new HistoryListView(_context, _list);
        View view = historyListView.getView();

        // The dialog is four fifths of the screen width by three quarters of its height, using
        // integer division; on 720 x 1280 pixels that gives 576 x 960.
        Dialog historyDialog = DialogUtils.showMyDialog(_context, view, screenWidth * 4 / 5, screenHeigh * 3 / 4);

        historyListView.setDialog(historyDialog);
    }

    @Override
    public View getView()
    {
        if (_view == null)
        {
            _view = View.inflate(_context, R.layout.layout_questioninfo_bottom_view, null);

            // initReferences must run first, because initContent dereferences the buttons it looks
            // up.
            initReferences();
            initContent();
        }

        return _view;
    }

    private void initReferences()
    {
        _btn_qa = (Button) _view.findViewById(R.id.btn_qa);
        _btn_exit = (Button) _view.findViewById(R.id.btn_exit);
        _btn_append = (Button) _view.findViewById(R.id.btn_append);
    }

    private void initContent()
    {
        // Teachers viewing the unanswered list get an answering action. Comparing from the string
        // literal means a null list state fails the test instead of throwing.
        if (App.getInstance().isTeacher() && "ALL_UNANSWERED".equals(App.getInstance().getQuestionListView().getListState()))
        {
            _btn_qa.setText("解答");
            _btn_qa.setOnClickListener(new View.OnClickListener()
            {
                // Opens the answer view for the homework that the question info view currently
                // holds, passing false as the second argument.
                public void onClick(View v)
                {
                    ((MainActivity) _context).changeToAnswerView(App.getInstance().getQuestionInfoView().getHomeworkEntity(), false);
                }
            });
            _btn_qa.setVisibility(View.VISIBLE);
        }
        else if (!App.getInstance().isTeacher() && "ALL_ANSWERED".equals(App.getInstance().getQuestionListView().getListState()))
        {
            // Non-teachers viewing the answered list get a follow-up action that calls askMore. In
            // every other combination the button keeps the listener and visibility it has in the
            // inflated layout.
            _btn_qa.setText("追问");
            _btn_qa.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    App.getInstance().getQuestionInfoView().askMore();
                }
            });
            _btn_qa.setVisibility(View.VISIBLE);
        }

        // Exit delegates to keyBack, inherited from BasicView.
        _btn_exit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                keyBack();
            }
        });

        // The history shown here comes from the question info view's listHistoryHomework, not from
        // this class's _list.
        _btn_append.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                App.getInstance().getQuestionInfoView().listHistoryHomework();
            }
        });
    }

    /**
     * Throws a NullPointerException if getView has not run yet, because _btn_append is still null.
     */
    public void showAppendButton()
    {
        _btn_append.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes the button from layout, so the remaining buttons take up its space. As
     * with showAppendButton, getView must run first.
     */
    public void hideAppendButton()
    {
        _btn_append.setVisibility(View.GONE);
    }
}
