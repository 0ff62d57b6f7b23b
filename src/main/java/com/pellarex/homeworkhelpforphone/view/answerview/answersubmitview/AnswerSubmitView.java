/*
 * Builds the confirm and cancel bar for the answer screen once and wires its two buttons. On
 * confirm, the bar asks the app-wide answer view whether it is in append mode. If it is, the bar
 * appends to the current homework's ID through one controller; otherwise it submits through
 * another. Cancel goes back through the base class, which hands the step to the hosting activity.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answersubmitview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.answerview.answerappendcontroller.AnswerAppendController;
import com.pellarex.homeworkhelpforphone.controller.answerview.answercontroller.AnswerController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class AnswerSubmitView extends BasicView
{
    private Button _btn_confirm;
    private Button _btn_cancel;

    public AnswerSubmitView(Context context)
    {
        super(context);
    }

    @Override
    public View getView()
    {
        // Inflation and wiring run only on the first call, and later calls return the same view,
        // so listeners are never attached twice.
        if (super._view == null)
        {
            super._view = View.inflate(super._context, R.layout.layout_newquestion_bottom_view, null);
            // The buttons must be found before initContent sets listeners on them.
            initReferences();
            initContent();
        }

        return super._view;
    }

    private void initContent()
    {
        _btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The mode is read at click time, not when the bar is built, so one bar serves
                // both cases.
                if (App.getInstance().getAnswerView().isAppend())
                {
                    AnswerAppendController aac = new AnswerAppendController();
                    aac.append(App.getInstance().getAnswerView().getHomeworkEntity().HomeworkID);
                }
                else
                {
                    AnswerController ac = new AnswerController();
                    ac.submit();
                }
            }
        });

        _btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnswerSubmitView.this.keyBack();
            }
        });
    }

    private void initReferences()
    {
        _btn_confirm = (Button) this._view.findViewById(R.id.btn_confirm);
        _btn_cancel = (Button) this._view.findViewById(R.id.btn_cancel);
    }

}
