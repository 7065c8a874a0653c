/*
 * A centred, untitled exit confirmation dialog: its layout is inflated on create, the yes button
 * runs a listener supplied by the caller, and the no button dismisses the dialog. An optional
 * callback is told when the dialog starts and stops.
 */
package com.weltaria.common.exitdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;

public class ExitDialog extends Dialog {

	private DialogCallback callback;

	private View.OnClickListener positiveListener;
	
	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	/**
	 * Must be set before the dialog is first created, because initView reads it only once, during
	 * onCreate.
	 */
	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getContext());
	}
	
	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dbt_exit_dialog);
		setCancelable(true);
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sizes are given in dp and converted to pixels for the current screen, giving a 280 by
		// 200 dp dialog.
		layoutParams.width = CommonUtil.dip2px(context, 280.0f);
		layoutParams.height = CommonUtil.dip2px(context, 200.0f);
		// Dims the content behind the dialog at 0.8 on the 0 to 1 scale.
		layoutParams.dimAmount = 0.8f;
		window.setAttributes(layoutParams);

		window.setGravity(Gravity.CENTER);

		if (positiveListener != null) {
			findViewById(R.id.dbt_exit_submityes_btn).setOnClickListener(positiveListener);
		}
		
		findViewById(R.id.dbt_exit_submitno_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The callback is optional and is notified after the dialog's own start and stop handling.
		if(callback!=null)
			callback.onDialogStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(callback!=null)
			callback.onDialogStop();
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
