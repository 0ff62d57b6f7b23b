/*
 * Provides a bottom bar whose single button opens a dialog listing the homework entries passed in
 * through setHomeworkList. getView inflates the layout once and wires the click handler. On each
 * accepted click the handler measures the screen, builds a fresh HistoryListView over the stored
 * list, shows it in a dialog sized to part of the screen, and then gives that dialog back to the
 * list view. The list is read only at click time, so setHomeworkList may be called before or after
 * getView.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfoappendview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.historylistview.HistoryListView;

import java.util.List;

public class QuestionInfoAppendView extends BasicView
{
    /**
     * Assigned only by setHomeworkList and read only inside the click handler, so the most recent
     * list is the one the next dialog shows.
     */
    private List<HomeworkEntity> _list;
    private Button _btn_append;

    public QuestionInfoAppendView(Context context)
    {
        super(context);
    }

    public void setHomeworkList(List<HomeworkEntity> list)
    {
        _list = list;
    }

    @Override
    public View getView()
    {
        // The layout is inflated once and cached in _view, so repeated calls return the same
        // widget tree and the listener is attached only once.
        if (_view == null)
        {
            _view = View.inflate(_context, R.layout.layout_append_bottom_view, null);

            _btn_append = (Button) _view.findViewById(R.id.btn_append);

            _btn_append.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Clicks for which Utils.isFastClick returns true are ignored.
                    if (!Utils.isFastClick())
                    {
                        DisplayMetrics dm = new DisplayMetrics();
                        ((MainActivity) _context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeigh = dm.heightPixels;

                        HistoryListView historyListView = new HistoryListView(_context, _list);
                        View view = historyListView.getView();

                        // The dialog takes four fifths of the width and three quarters of the
                        // height, using integer division; a 1080 x 1920 screen gives 864 x 1440
                        // pixels.
                        Dialog historyDialog = DialogUtils.showMyDialog(_context, view, screenWidth * 4 / 5, screenHeigh * 3 / 4);

                        // The list view is built before the dialog exists, so the dialog can only
                        // be handed to it after showMyDialog returns.
                        historyListView.setDialog(historyDialog);
                    }

                }
            });
        }

        return _view;
    }
}
