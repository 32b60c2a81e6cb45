/*
 * Builds the app's dialogs and popups: a loading dialog whose frame animation runs only while it
 * is on screen, a bottom list of text choices reported through DialogItemClickListener, a
 * MaterialDialog spinner, sized RoundCornerDialogs, a PopupWindow that dims its activity, and an
 * update prompt that starts UpdateService. showUpdateDialog shows its dialog at once; the other
 * factories return theirs unshown.
 */
package com.draranix.pssc.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.server.UpdateService;
import com.draranix.pssc.view.RoundCornerDialog;

/**
 * dialog 工具类
 *
 */
public class DialogUtil {
    /**
     * 获取ProgressDialog对象..
     *
     * @param context
     * @return
     */
    public static Dialog getDialog(Context context) {
        // Ties the frame animation to the dialog's life: it starts when the dialog is shown and
        // stops on dismiss or cancel.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading);
        final ImageView dialogImage = (ImageView) dialog.findViewById(R.id.loading_image);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lucency_bg));
        // 事件监听
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // loading_image must hold an AnimationDrawable or this cast throws; a null
                // drawable passes the cast and is skipped by the check.
                AnimationDrawable frameAnim = (AnimationDrawable) dialogImage.getDrawable();
                if (frameAnim != null && !frameAnim.isRunning()) {
                    frameAnim.start();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AnimationDrawable frameAnim = (AnimationDrawable) dialogImage.getDrawable();
                if (frameAnim != null && frameAnim.isRunning()) {
                    frameAnim.stop();
                }
            }
        });
        // A cancel also leads to a dismiss, and the isRunning check makes the second stop call a
        // no-op.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                AnimationDrawable frameAnim = (AnimationDrawable) dialogImage.getDrawable();
                if (frameAnim != null && frameAnim.isRunning()) {
                    frameAnim.stop();
                }
            }
        });
        return dialog;
    }

    /**
     * Widget选择对话框
     *
     * @param context
     * @param titleAndItems
     * @param dialogClick
     * @return
     */
    public static Dialog ShowDialog(Context context, String[] titleAndItems, final DialogItemClickListener dialogClick) {
        // Element 0 is the title and the rest are rows. For {"", "A", "B"} no title is shown, A
        // gets the top background and B the bottom one. A one-element array gives no rows, and an
        // empty array throws on index 0.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // Not cancelable, so the back key leaves it open; only tapping a row dismisses it here.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_radio, null);
        dialog.setContentView(view);
        final String title = titleAndItems[0];
        if (TextUtils.isEmpty(title)) {
            view.findViewById(R.id.title).setVisibility(View.GONE);
            view.findViewById(R.id.title_divider).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
        LinearLayout dialogLayout = ((LinearLayout) view.findViewById(R.id.dialogLayout));
        dialogLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 1;


        int length = titleAndItems.length;
        for (int i = 1; i < length; i++) {
            TextView item = new TextView(context);
            item.setLayoutParams(layoutParams);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setText(titleAndItems[i]);
            item.setTextColor(context.getResources().getColor(R.color.dialogTxtColor));
            int padding = context.getResources().getDimensionPixelSize(
                    R.dimen.padding10);
            item.setPadding(padding, padding, padding, padding);
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER);
            // The last row always gets the bottom style. The first row gets the top style only
            // when there is no title, and every other row gets the center style; a single untitled
            // row counts as last.
            if (i != length - 1) {
                if (TextUtils.isEmpty(title) && i == 1) {
                    item.setBackgroundResource(R.drawable.menudialog_top2_selector);
                } else {
                    item.setBackgroundResource(R.drawable.menudialog_center_selector);
                }
            } else {
                item.setBackgroundResource(R.drawable.menudialog_bottom2_selector);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View text) {
                    dialog.dismiss();
                    if (dialogClick != null) {
                        dialogClick.confirm(((TextView) text).getText().toString());
                    }
                }
            });
            dialogLayout.addView(item);
        }

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Spans the full screen width and sits at the bottom with the dialogAnim transition.
        lp.width = SystemUtils.getScreenWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * @param context
     * @param message
     * @return
     */
    public static MaterialDialog createMaterialProgressDialog(Activity
                                                         context, String message) {

        // progress(true, 0) makes an indeterminate spinner; the dialog is built but not shown.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0).build();
        return dialog;
    }

    /**
     * @param context
     * @param layout
     * @param windowgra
     */
    public static RoundCornerDialog getRoundDialog(Context context, View layout, int hight, int width, int windowgra, int animstyle) {
        // Width is always applied. A height of -1 keeps the default height and an animstyle of -1
        // keeps the default animation; since MATCH_PARENT is also -1, passing it as the height is
        // ignored.
        RoundCornerDialog dialog = new RoundCornerDialog(context, layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wm = window.getAttributes();
        window.setGravity(windowgra); //设置对话框位置
        if (animstyle != -1) {
            window.setWindowAnimations(animstyle); //设置动画
        }
        wm.width = width;
        if (hight != -1) {
            wm.height = hight;
        }
        dialog.getWindow().setAttributes(wm);
        return dialog;
    }

    /**
     * @param view
     * @param activity
     * @param height
     * @return
     */
    public static PopupWindow getBgPopupWindow(View view, final Activity activity, int height) {
        PopupWindow popuWindow = new PopupWindow(view, SystemUtils.getScreenWidth(), height);
        // 设置进出动画
        popuWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置背景色
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置可以获取集点
        popuWindow.setFocusable(true);

        // 设置可以点击弹框外部
        popuWindow.setOutsideTouchable(true);

        // 设置可以触摸弹出框内容
        popuWindow.setTouchable(true);

        // 设置背景色

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The dimming happens here when the popup is built, not when it is shown, and only the
        // dismiss listener below sets alpha back to 1.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        // 设置监听事件
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        return popuWindow;
    }

    /**
     * Receives the text of the tapped row.
     */
    public interface DialogItemClickListener {
        void confirm(String _item);
    }


    //弹出升级的dialog
    public static void showUpdateDialog(final Context context, String content, int isForceUpgrade) {
        // Shown at once at 294 dp wide. An isForceUpgrade of 1 hides the close icon and blocks
        // cancel, so download is the only way out; any other value allows closing.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update_app, null);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
        final RoundCornerDialog dialog = new RoundCornerDialog(context, view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = UIUtils.dip2px(294);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        final ImageView img_dialog_close = (ImageView) view.findViewById(R.id.img_dialog_close);
        final Button btn_download = (Button) view.findViewById(R.id.btn_download);
        if (isForceUpgrade == 1) { //1为强制更新，其他为非强制更新
            img_dialog_close.setVisibility(View.GONE);
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        img_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startService returns before the service runs, so isDownloading is already true
                // by the time UpdateService starts.
                if (dialog != null) dialog.dismiss();
                ShowUtil.showToast(context, context.getString(R.string.start_download));
                Intent intent = new Intent(context, UpdateService.class);
                context.startService(intent);
                AppConfig.isDownloading = true;
            }
        });
    }
}
