/*
 * Builds the prompt that asks the user to reboot after a sound change, with three buttons: one
 * reboots right away as root through Shell, one just closes the prompt, and one sets the static
 * MainActivity.dontShowAgain flag.
 */
package com.lordevex.ultimatesoundcontrolpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class RebootDialog extends DialogFragment {
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    //Set up dialog with text
	    builder.setMessage("Changes won't take effect until you reboot the device")
	           .setNegativeButton("Reboot Now", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            		//Reboot device if "Reboot Now" option chosen
	            		Shell shell = new Shell();
	                	// The su -c form hands the whole reboot string to a root shell.
	                	String[] command = {"su","-c","reboot"};
	                	shell.sendShellCommand(command);
	               }
	           })
	           .setNeutralButton("Reboot Later", new DialogInterface.OnClickListener() {
	               // The listener is empty because AlertDialog already closes itself after any
	               // button click.
	               public void onClick(DialogInterface dialog, int id) {}
	           })
	           .setPositiveButton("Don't show again", new DialogInterface.OnClickListener() {

	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			// ReplaceDialog checks this static flag before each show, so the prompt
	        			// stays hidden while the flag is true.
	        			MainActivity.dontShowAgain = true;
	        			
	        		}
	        	});
	    // Create the AlertDialog object and return it
	    return builder.create();
	  }
}
