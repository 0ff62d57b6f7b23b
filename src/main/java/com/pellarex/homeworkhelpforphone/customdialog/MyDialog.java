/*
 * An alert-style dialog with a title row, a content area and up to three text buttons, inflated
 * from layout_dialog when constructed. Setters that touch views (content text, colours, buttons,
 * custom views) take effect at once. The title, single-button mode and custom-view flags are only
 * stored, and onCreate applies them the first time the dialog is shown, so those must be set
 * before show(). Every button setter uses the same listener type, which receives the dialog so the
 * handler can dismiss it.
 */
package com.pellarex.homeworkhelpforphone.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;

public class MyDialog extends Dialog  {

    private LinearLayout _lineParat;
    private LinearLayout _lineTitle;
    private LinearLayout _lineContent;
    private TextView _dialogTitle;
    private TextView _dialogContent;
    private TextView _tvNeutraltive;
    private TextView _tvPositive;
    private TextView _tvNegative;
    private View _otherView;
    private View _middleView;


    private View _dialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Single mode hides both separators and gives the positive button the single-button
        // background. Because this runs at show time, it also hides a separator that
        // setNeutralButton made visible earlier.
        if (isSingle) {
            _middleView.setVisibility(View.GONE);
            _otherView.setVisibility(View.GONE);
            _tvPositive.setBackgroundResource(R.drawable.single_task_selector);
        } else {
            _middleView.setVisibility(View.VISIBLE);
        }
        // When a custom title view was added, the default title text is hidden so that only the
        // custom view shows in the title row.
        if (isDefineTitle) {
            _dialogTitle.setVisibility(View.GONE);
        }
        if (isDefineContent) {
            _dialogContent.setVisibility(View.GONE);
        }
        if (_dialogTitle != null) {
            _dialogTitle.setText(title);
        }

        // The title row is visible only when setTitle got a non-null string, so a custom title
        // view set without a title string ends up hidden.
        if (title == null) {
            _lineTitle.setVisibility(View.GONE);
        } else {
            _lineTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the confirm, cancel and neutral buttons; nothing closes the dialog unless the
     * handler calls dismiss on the dialog it receives.
     */
    public interface PositiveBtnClickListener {
        public void btnClickConfirm(MyDialog dialog);
    }

    public MyDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        _dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        initViews();
    }

    /**
     * Width and height go straight into the parent layout's params, so they are pixel sizes or the
     * MATCH_PARENT/WRAP_CONTENT constants.
     */
    public MyDialog(Context context,int width,int hight) {
        super(context, R.style.Dialog);
        mContext = context;
        _dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        initViews(width, hight);
    }

    /**
     * 如果Dialog要自己进行初始化，就获得这个视图
     */
    public View getDialogLayout() {
        if (_dialogView != null) {
            return _dialogView;
        }
        return null;
    }

    private Context mContext;

    private String title = null;

    /**
     * Read only in onCreate, so changing it after the first show has no effect.
     */
    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    private boolean isSingle = false;

    private String message;

    /**
     * Stored only; the title row and text are updated in onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String message) {

        // A null message leaves the current text unchanged.
        if (message != null) {
            _dialogContent.setText(message);
        }
    }

    public void setTitleColor(int color) {
        _dialogTitle.setTextColor(color);
    }

    public void setTitleSize(float textSize) {
        _dialogTitle.setTextSize(textSize);
    }

    public void setContentColor(int color) {
        _dialogContent.setTextColor(color);
    }

    public void setContentSize(float textSize) {
        _dialogContent.setTextSize(textSize);
    }

    boolean isDefineTitle = false;
    boolean isDefineContent = false;

    /**
     * Each non-null call appends another view to the title row, so repeated calls stack views
     * instead of replacing them.
     */
    public void setTitleView(LinearLayout lableItemLayout) {
        if (lableItemLayout != null) {
            isDefineTitle = true;
            _lineTitle.addView(lableItemLayout);
        }
    }

    public void setContentView(LinearLayout lableItemLayout) {
        if (lableItemLayout != null) {
            isDefineContent = true;
            _lineContent.addView(lableItemLayout);
        }
    }

    /**
     * 设置自定义的View
     */
    public View setContentViews(int layoutId) {
        View view;
        try {
            // Inflating with a null root drops the layout_ attributes on the inflated root. If
            // inflation fails, null is returned and the content flag is left unchanged.
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
            if (view != null) {
                isDefineContent = true;
                _lineContent.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    public void setConfirmButton(String name, final PositiveBtnClickListener positiveBtnClickListener) {

        _tvPositive.setText(name);
        _tvPositive.setVisibility(View.VISIBLE);
        _tvPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positiveBtnClickListener.btnClickConfirm(MyDialog.this);
            }
        });
    }

    /**
     * Uses the same listener type as confirm; the handler decides whether a cancel click dismisses
     * the dialog.
     */
    public void setCancelButton(String name, final PositiveBtnClickListener positiveBtnClickListener) {

        _tvNegative.setText(name);
        _tvNegative.setVisibility(View.VISIBLE);
        _tvNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positiveBtnClickListener.btnClickConfirm(MyDialog.this);
            }
        });
    }

    public void setNeutralButton(String name, final PositiveBtnClickListener positiveBtnClickListener) {

        _tvNeutraltive.setText(name);
        _tvNeutraltive.setVisibility(View.VISIBLE);
        // The neutral button also shows its separator view; single mode hides it again when the
        // dialog is shown.
        _otherView.setVisibility(View.VISIBLE);
        _tvNeutraltive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positiveBtnClickListener.btnClickConfirm(MyDialog.this);
            }
        });
    }

    public void setConfirmColor(int color) {
        if (_tvPositive != null) {
            _tvPositive.setTextColor(color);
        }
    }

    public void setCancelColor(int color) {
        if (_tvNegative != null) {
            _tvNegative.setTextColor(color);
        }
    }

    public void setNeutralColor(int color) {
        if (_tvNeutraltive != null) {
            _tvNeutraltive.setTextColor(color);
        }
    }

    private void initViews() {
        _lineParat = (LinearLayout)findViewById(R.id.lineParent);
        findViews(_dialogView);
        this.setContentView(_dialogView);
    }

    /**
     * Here the content view is set before the lookups, so lineParent is found inside the inflated
     * view before it is resized.
     */
    private void initViews(int width, int hight) {
        this.setContentView(_dialogView);
        _lineParat = (LinearLayout) _dialogView.findViewById(R.id.lineParent);
        setDialogWideHight(_lineParat, width, hight);
        findViews(_dialogView);
    }

    /**
     * 实例化控件
     */
    private void findViews(View _dialogView) {

        _middleView = _dialogView.findViewById(R.id.middleView);
        _otherView = _dialogView.findViewById(R.id.otherView);
        _lineTitle = (LinearLayout) _dialogView.findViewById(R.id.lineTitle);
        _lineContent = (LinearLayout) _dialogView.findViewById(R.id.lineContent);
        _dialogTitle = (TextView) _dialogView.findViewById(R.id.dialogTitle);
        _dialogContent = (TextView) _dialogView.findViewById(R.id.dialogContent);
        _tvPositive = (TextView) _dialogView.findViewById(R.id.positiveTvPositive);
        _tvNegative = (TextView) _dialogView.findViewById(R.id.negativeTvCancel);
        _tvNeutraltive = (TextView) _dialogView.findViewById(R.id.middleTvNeutral);
    }

    /**
     * 设置弹出框的长宽
     */
    private void setDialogWideHight(LinearLayout linearLayout, int width, int hight) {


        // This cast assumes lineParent sits inside a RelativeLayout in layout_dialog; any other
        // parent type throws ClassCastException.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = hight;
        linearParams.width = width;

        linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
    }
}
