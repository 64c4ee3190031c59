/*
 * Builds a fixed warning with one OK button whose null listener only dismisses it; it holds no
 * state, so the fragment manager can rebuild it unchanged.
 */
package com.lordevex.ultimatesoundcontrolpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shown by ReplaceDialog when the chosen file is not a mp3 or ogg sound.
 */
public class WrongFileTypeDialog extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle("Wrong file type")
	           .setMessage("Please choose a mp3 or ogg file.")
	           .setPositiveButton("OK", null);
	    return builder.create();
	}
}
