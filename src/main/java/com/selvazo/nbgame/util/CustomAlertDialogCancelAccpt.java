/*
 * Builds a two-button confirm dialog through a static factory. The factory inflates the layout,
 * chooses between a message text and an edit field, and wires Accept and Cancel to one shared
 * listener. The latest dialog and the listener both live in static fields. Callers must therefore
 * set the listener after creating the dialog and before a button is pressed. The buttons only
 * report clicks and do not dismiss the dialog.
 */
package com.selvazo.nbgame.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellezo.usboss.mi.R;

public class CustomAlertDialogCancelAccpt extends Dialog {
	public static CustomAlertDialogCancelAccpt customAlertDialogCancelAccpt = null;
	/**
	 * Shared by all instances; the button handlers read it at click time, so whichever listener
	 * was set last receives every callback.
	 */
	public static Data.DialogListenerAcceptOrCancel dialogListenerAcceptOrCancel = null;
	public CustomAlertDialogCancelAccpt(Context context,
			int themeResId) {
		super(context, themeResId);
	}

	public CustomAlertDialogCancelAccpt(Context context) {
		super(context);
	}


	/**
	 * number switches the edit field to numeric input. showAcceptAndCanel false hides the
	 * relativeLayout1 block. showEditText picks the edit field over the text only when
	 * showAcceptAndCanel is true.
	 */
	public static CustomAlertDialogCancelAccpt createCustomAlertDialogCancelAccpt(Context context,
			String strText, boolean showAcceptAndCanel, final boolean showEditText, final String funName, boolean number){
		customAlertDialogCancelAccpt = new CustomAlertDialogCancelAccpt(context,
				R.style.CustomProgressDialog);
		customAlertDialogCancelAccpt.setContentView(R.layout.customalertdialogcancelaccpt);
		customAlertDialogCancelAccpt.setCanceledOnTouchOutside(false);
		RelativeLayout relativeLayout1 = (RelativeLayout) customAlertDialogCancelAccpt.findViewById(R.id.customalertdialogcancelaccpt_rlt2);
		final TextView tv1 = (TextView)customAlertDialogCancelAccpt.findViewById(R.id.customalertdialogcancelaccpt_tex1);
		final EditText etx1 = (EditText) customAlertDialogCancelAccpt.findViewById(R.id.customalertdialogcancelaccpt_etx1);
		if(number)
			etx1.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		if(showAcceptAndCanel){
			if(showEditText){
				tv1.setVisibility(View.GONE);	//tv1 不显示
				etx1.setVisibility(View.VISIBLE);	//etx1 显示
				// Null or empty text leaves the field as laid out; otherwise the cursor is placed
				// after the prefilled text.
				if(strText != null&&!strText.equals("")){
					etx1.setText(strText);
					etx1.setSelection(strText.length());
				}
			}else{
				tv1.setVisibility(View.VISIBLE);  //tv1 显示
				relativeLayout1.setVisibility(View.VISIBLE);  //relativeLayout1 显示
			}
		}else{
			relativeLayout1.setVisibility(View.GONE);
		}
		// Runs in every branch, even when tv1 has been hidden.
		tv1.setText(strText);
		
		Button buttonAccept = (Button)customAlertDialogCancelAccpt.findViewById(R.id.customalertdialogcancelaccpt_accept);
		Button buttonCancel = (Button)customAlertDialogCancelAccpt.findViewById(R.id.customalertdialogcancelaccpt_canel);
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accept passes the field's text only in edit mode and an empty string otherwise.
				// funName is passed back unchanged so one listener can tell dialogs apart.
				if(showEditText)
					dialogListenerAcceptOrCancel.getAcceptOrCancel(true,etx1.getText().toString(),funName);
				else
					dialogListenerAcceptOrCancel.getAcceptOrCancel(true,"",funName);
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogListenerAcceptOrCancel.getAcceptOrCancel(false,"",funName);
			}
		});
		return customAlertDialogCancelAccpt;
	}

	/**
	 * 设置监听器
	 * @param dialogListenerAcceptOrCancel
	 */
	public void setDialogListenerAcceptOrCancel(Data.DialogListenerAcceptOrCancel dialogListenerAcceptOrCancel) {
		// An instance method that writes the static field, so it changes the listener for every
		// dialog of this class.
		CustomAlertDialogCancelAccpt.dialogListenerAcceptOrCancel = dialogListenerAcceptOrCancel;
	}
	
}
