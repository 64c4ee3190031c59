/*
 * Builds a one-button AlertDialog whose Close click finishes the activity stored through
 * setActivity, which need not be the getActivity() used to build the dialog. Nothing else is shown
 * or returned; MainActivityTest presses Close and expects the activity to be finishing.
 */
package com.lordevex.ultimatesoundcontrolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shown when su refuses root or the device has no .ogg UI sounds. Its button ends the activity
 * passed to setActivity.
 */
public class NotSupportedDialog extends DialogFragment {
	
	/**
	 * Read only inside the Close click, so setActivity has to be called before that button is
	 * pressed.
	 */
	private Activity activity;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle("Device not supported")
	           .setMessage("This device is not supported. It needs root access and system UI sounds in .ogg format.")
	           .setPositiveButton("Close", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   activity.finish();
	               }
	           });
	    return builder.create();
	}
	
	public void setActivity(Activity newActivity) {
		activity = newActivity;
	}
}
