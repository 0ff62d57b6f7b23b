/*
 * Shows Android overlays: a confirm/cancel alert, a short toast, a title-less Dialog wrapped
 * around a given view (optionally sized), and a PopupWindow placed next to an anchor view. Each
 * method displays its overlay at once. The Dialog and PopupWindow variants return the shown object
 * so the caller can dismiss it. The POPWINDOW_LAYOUTTYPE constants choose which placement formula
 * showPopupWindow uses.
 */
package com.pellarex.homeworkhelpforphone.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

public class DialogUtils {
    /**
     * The buttons read "cancel" (取消) and "confirm" (确定) and call the given listeners. A null title
     * or message is skipped, so that part is left empty.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener negativelistener, DialogInterface.OnClickListener positivelistener)
    {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setNegativeButton("取消", negativelistener)
                .setPositiveButton("确定", positivelistener)
                .create();
        if(title != null)
            dialog.setTitle(title);
        if(message != null)
            dialog.setMessage(message);
        dialog.show();
    }

    public static void  showMsgDialog(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content has been added. PaintDrawable(0) gives a fully transparent window
     * background, and touches outside the dialog do not close it.
     */
    public static Dialog showMyDialog(Context context, View view)
    {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new PaintDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showMyDialog(Context context, View view, int width, int height)
    {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new PaintDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The sizes go into the window's layout params after the content is set. They take pixels
        // or the MATCH_PARENT / WRAP_CONTENT constants.
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Selectors for showPopupWindow. Any other value creates the popup but never shows it.
     */
    public final static int POPWINDOW_LAYOUTTYPE_RIGHTCENTER = 0;
    public final static int POPWINDOW_LAYOUTTYPE_TOPCENTER_LEFT = 1;
    public final static int POPWINDOW_LAYOUTTYPE_TOPCENTER_RIGHT = 2;
    public final static int POPWINDOW_LAYOUTTYPE_TOPLEFT = 3;
    public final static int POPWINDOW_LAYOUTTYPE_TOP_RIGHT_C = 4;

    public static PopupWindow showPopupWindow(View view, int width, int height, View layoutView, int layoutType)
    {
        PopupWindow popupWindow = new PopupWindow(null, width, height);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable(0));
        int[] location = new int[2];
        // Gets the anchor's top-left corner in screen coordinates. Gravity 0 below makes
        // showAtLocation treat x and y as offsets from the screen's top-left.
        layoutView.getLocationOnScreen(location);
        switch(layoutType)
        {
            // Places the popup 10 px to the right of the anchor, centered on it vertically. Anchor
            // at (100,200) sized 80x40 with popup height 60: x = 100+80+10 = 190, y = 200+20-30 =
            // 190.
            case POPWINDOW_LAYOUTTYPE_RIGHTCENTER:
                popupWindow.showAtLocation(layoutView, 0, location[0] + layoutView.getWidth() + 10,
                        location[1] + layoutView.getHeight() / 2 - height / 2);
                break;
            // The popup's left edge sits at the anchor's horizontal center, and its bottom edge
            // touches the anchor's top.
            case POPWINDOW_LAYOUTTYPE_TOPCENTER_LEFT:
                popupWindow.showAtLocation(layoutView, 0, location[0] + layoutView.getWidth() / 2,
                        location[1] - height);
                break;
            // Like the previous case, but shifted left by the popup width, so the popup's right
            // edge meets the anchor's center.
            case POPWINDOW_LAYOUTTYPE_TOPCENTER_RIGHT:
                popupWindow.showAtLocation(layoutView, 0, location[0] + layoutView.getWidth() / 2 - width,
                        location[1] - height);
                break;
            // Left edges line up, and the popup sits directly above the anchor.
            case POPWINDOW_LAYOUTTYPE_TOPLEFT:
                popupWindow.showAtLocation(layoutView, 0, location[0], location[1] - height);
                break;
            // Right edges line up, and the popup's top matches the anchor's top, so it covers part
            // of the anchor instead of sitting above it.
            case POPWINDOW_LAYOUTTYPE_TOP_RIGHT_C:
                popupWindow.showAtLocation(layoutView, 0, location[0]
                        + layoutView.getWidth() - width, location[1]);
                break;
        }
        return popupWindow;
    }


}
