/*
 * Builds a fixed, text-only AlertDialog from getActivity() whenever the fragment manager asks for
 * one, so the same dialog comes back after the activity is recreated; the fragment holds no state
 * and takes no arguments.
 */
package com.lordevex.ultimatesoundcontrolpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Opened from the menu's Help item: explains the controls of the main screen.
 */
public class HelpDialog extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    // The null listener on OK means the button only dismisses the dialog; no code of this app
	    // runs on it.
	    builder.setTitle("Help")
	           .setMessage("The switch beside each sound turns it on or off.\n\n"
	        		   + "Play plays the sound.\n\n"
	        		   + "Replace puts a mp3 or ogg file in its place, or restores the default sound.\n\n"
	        		   + "Changes take effect after the device reboots.\n\n"
	        		   + "The bars set the volume of each stream.")
	           .setPositiveButton("OK", null);
	    return builder.create();
	}
}
