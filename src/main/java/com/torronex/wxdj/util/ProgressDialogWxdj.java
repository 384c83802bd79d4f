/*
 * Builds, shows and returns a themed, lightly dimmed wait dialog with a rotating icon and an
 * optional message. The show factory uses the plain layout. The showWithShutdown factory uses a
 * layout with a close icon that dismisses the dialog. Both factories can be closed with the back
 * key but not by touching outside the dialog.
 */
package com.torronex.wxdj.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronex.wxdj.R;

/**
 * 等待进度条对话框
 * */
public class ProgressDialogWxdj extends Dialog {

	public ProgressDialogWxdj(Context context) {
		super(context);
	}

	public ProgressDialogWxdj(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 带关闭按钮
	 * */
	public static ProgressDialogWxdj showWithShutdown(Context context, CharSequence message) {
		// Declared final because the close icon's click listener captures it.
		final ProgressDialogWxdj dialog = new ProgressDialogWxdj(context,R.style.CustomDialog);

		dialog.setTitle("");

		// The content view must be set before findViewById, or the lookups return null.
		dialog.setContentView(R.layout.pro_dialog_with_shutdown_icon);

		// With a null message, the layout's own text stays as it is.
		if (message != null) {
			TextView txt = (TextView) dialog.findViewById(R.id.pro_dialog_txt);
			txt.setText(message);
		}

		ImageView spaceshipImage = (ImageView) dialog.findViewById(R.id.pro_dialog_icon_bg);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_360);
		// The rotation starts before show, so the icon is already turning when the dialog appears.
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		ImageView im = (ImageView) dialog.findViewById(R.id.pro_dialog_shutdown_icon);
		im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The back key cancels the dialog, but taps outside it are ignored.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// A dim of 0.2 darkens the screen behind the dialog only lightly. The changed attributes
		// must be set back on the window to take effect.
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		// The dialog is already showing, and the caller keeps it to dismiss later.
		return dialog;
	}

	public static ProgressDialogWxdj show(Context context, CharSequence message) {
		ProgressDialogWxdj dialog = new ProgressDialogWxdj(context,R.style.CustomDialog);

		dialog.setTitle("");

		// The steps are the same as showWithShutdown without the close icon, so only the back key
		// or the caller can close it.
		dialog.setContentView(R.layout.pro_dialog);

		if (message != null) {
			TextView txt = (TextView) dialog.findViewById(R.id.pro_dialog_txt);
			txt.setText(message);
		}

		ImageView spaceshipImage = (ImageView) dialog.findViewById(R.id.pro_dialog_icon_bg);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_360);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		return dialog;
	}
}
