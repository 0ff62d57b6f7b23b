/*
 * Base for screens that inflate their own layout: subclasses fill _view lazily in getView, and the
 * helpers cast the stored context to MainActivity, so the context must be one.
 */
package com.pellarex.homeworkhelpforphone.view.basicview;

import android.content.Context;
import android.view.View;

import com.pellarex.homeworkhelpforphone.MainActivity;

public abstract class BasicView
{
    protected Context _context;
    protected View _view;

    public BasicView(Context context)
    {
        _context = context;
    }

    protected void hideSoftInput()
    {
        ((MainActivity) _context).hideSoftKeyboard();
    }

    protected void keyBack()
    {
        ((MainActivity) _context).keyBack();
    }

    public abstract View getView();
}
