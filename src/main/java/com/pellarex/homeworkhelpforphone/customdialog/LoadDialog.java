/*
 * A modal loading dialog with a single message line, inflated from layout_loaddialog in its
 * constructor with the ProgressDialog style. Both update controllers create one for each request,
 * set its text, show it, and dismiss it from their posted callbacks.
 */
package com.pellarex.homeworkhelpforphone.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;

public class LoadDialog extends Dialog{

    private Context mContext;
    private TextView _tvMessage;
    public LoadDialog(Context context) {
        super(context, R.style.ProgressDialog);
        mContext = context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        View _dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_loaddialog, null);
        this.setContentView(_dialogView);
        // Any later setContent or setContentColor call uses this view, so the layout must contain
        // the tvSesc id.
        _tvMessage = (TextView) _dialogView.findViewById(R.id.tvSesc);
    }

    public void setContent(String content){
        // A null message keeps the previous text instead of clearing it.
        if(content != null){
            _tvMessage.setText(content);
        }
    }

    public void setContentColor(int color){
        _tvMessage.setTextColor(color);
    }
}
