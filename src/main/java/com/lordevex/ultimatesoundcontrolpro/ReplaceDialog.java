package com.lordevex.ultimatesoundcontrolpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import java.io.File;

/**
 * Lets the user replace one system UI sound with an mp3 or ogg file, or restore the backed-up
 * default. Call every setter before showing it, because key, fileName, fragmentManager, context
 * and activity are all read in the callbacks. After a rotation onCreateDialog sets them again.
 */
public class ReplaceDialog extends DialogFragment {
	
	private Context context;
	private String newSound = "";
	private String newReadableSound = "";
	private String fileName;
	private String key;
	private FragmentManager fragmentManager;
	private String currentSound; //Default or mp3 or ogg readable string
	MainActivity callingActivity;
	private boolean finishedState = false;
	private Activity activity;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A rotation rebuilds this fragment without the setters, so the names come back from the
		// saved state and the rest from the new activity.
		if (savedInstanceState != null) {
			key = savedInstanceState.getString("key");
			fileName = savedInstanceState.getString("fileName");
			currentSound = savedInstanceState.getString("currentSound");
			activity = getActivity();
			context = activity;
			fragmentManager = getFragmentManager();
		}
		// Uses the Activity passed to setActivity, or after a rotation getActivity(). It must be a
		// MainActivity, or this cast throws.
		callingActivity = ((MainActivity)activity);
		
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder replaceDialog = new AlertDialog.Builder(getActivity());
	    replaceDialog.setTitle("Replace current sound");
	    replaceDialog.setMessage("Choose a mp3 or ogg file or restore the default sound.\n\nThe"+
	    		" current sound is:\n" + currentSound)
	    		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	    		
	           public void onClick(DialogInterface dialog, int id) {
	        	   finishedState = true;
	           }
	       })
	       .setNegativeButton("Choose sound", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog_id, int id) {
	        	   FileChooserDialog FD = new FileChooserDialog(context);
	        	   FD.show();
	        	   FD.addListener(new FileChooserDialog.OnFileSelectedListener() {

					@Override
					public void onFileSelected(Dialog source, File file) {
						source.hide();
						Log.e("App Debugging",file.getAbsolutePath());
						
						//Set the new sound file
						newSound = file.getAbsolutePath();
						newReadableSound = file.getName();
						
						//Set finished flag because deliberate action was taken
						finishedState = true;
						
						//Check if valid
						if(newReadableSound.length() > 0 && isValidSound(newReadableSound)) {
							
							//Update sharedpreference with readable file name
			        		MainActivity.editor.putString(key,newReadableSound);
        		    		MainActivity.editor.commit();
        		    		
        		    		//Make backup folder in system and check if backup already made
        		    		String[] flagTestCommand = {"su","-c","mkdir /system/media/audio/ui-backups; test -f /system/media/audio/ui-backups/" +fileName+" && echo '1'"};
        		    		String flagResults = MainActivity.shell.sendShellCommand(flagTestCommand);
        		    		if(!flagResults.contains("1")) {
        		    			
        		    			//Backup the sound and replace with chosen sound
        		    			String[] command = {"su","-c", "mv /system/media/audio/ui/" + fileName + " /system/media/audio/ui-backups/" + fileName + "; cp -p " + shellQuote(newSound) + " /system/media/audio/ui/" + fileName };
                	        	Log.e("App debugging", MainActivity.shell.sendShellCommand(command));
        		    		}
        		    		else {
        		    			
        		    			//Just replace the sound since backup already exists
        		    			String[] command = {"su","-c", "cp -p " + shellQuote(newSound) + " /system/media/audio/ui/" + fileName };
        		    			MainActivity.shell.sendShellCommand(command);
        		    		}
        		    		
	        	        	//Provide option for reboot
	        	        	RebootDialog dialog = new RebootDialog();
	        	        	if(!MainActivity.dontShowAgain) { dialog.show(fragmentManager, "Reboot dialog"); }
						}
						
						//If wrong file type (not mp3 or ogg)
						if(!isValidSound(newReadableSound)) {
							WrongFileTypeDialog wrongFileTypeDialog = new WrongFileTypeDialog();
							wrongFileTypeDialog.show(fragmentManager,"Wrong file type dialog");	
						}
					}

					@Override
					public void onFileSelected(Dialog source, File folder,
							String name) {
						// Choosing a folder name only marks the dialog finished; no sound is
						// changed.
						finishedState = true;
					}

					private boolean isValidSound(String newReadableSound2) {
						// This is a substring match, not a suffix check, so "a.mp3.txt" passes.
						if(newReadableSound2.contains(".mp3") || newReadableSound2.contains(".ogg")) { return true; }
						else { return false; }
					}});
	           }
	       }).setNeutralButton("Restore Default", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog_id, int id) {
				
				//Set shared preference back to default
	    		MainActivity.editor.putString(key,fileName);
	    		MainActivity.editor.commit();
	    		
	    		//Copy default file to ui folder
				String[] command = {"su","-c", "cp -p /system/media/audio/ui-backups/" + fileName + " /system/media/audio/ui/" + fileName };
	        	MainActivity.shell.sendShellCommand(command);
	        	
	        	//Provide option for reboot
	        	RebootDialog dialog = new RebootDialog();
	        	if(!MainActivity.dontShowAgain) { dialog.show(fragmentManager, "Reboot dialog"); }
			}});
	    // Create the AlertDialog object and return it
	    return replaceDialog.create();
	  }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("key", key);
		outState.putString("fileName", fileName);
		outState.putString("currentSound", currentSound);
	}
	
	//Wrap a path in single quotes so the shell treats it as one literal argument
	private static String shellQuote(String path) {
		// Each quote is closed, escaped and reopened. For example, it's becomes 'it'\''s'.
		return "'" + path.replace("'", "'\\''") + "'";
	}
	
	public void setCurrentSound(String current) {
		currentSound = current;
	}
	
	public void setContext(Context newContext) {
		context = newContext;
	}
	
	public String getNewSound() {
		return newSound;
	}
	
	public boolean getFinishedState() {
		return finishedState;
	}
	
	public String getNewReadableSound() {
		return newReadableSound;
	}
	
	public void setFileName(String newFileName) {
		fileName = newFileName;
	}
	
	public void setFragmentManager(FragmentManager manager) {
		fragmentManager = manager;
	}
	
	public void setKey(String newKey) {
		key = newKey;
	}
	
	public void setActivity(Activity newActivity) {
		activity = newActivity;
	}
}
