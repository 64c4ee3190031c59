/*
 * Lists the sound files in /system/media/audio/ui through root shell commands and builds one row
 * per file, with a switch that turns the sound on or off by renaming the file, a Play button and a
 * Replace button. It also wires five volume seek bars to AudioManager streams. onCreate first
 * tests for root by remounting /system, then fills the name lists, builds the rows and sets each
 * switch from a file-exists test. Only after that does it attach the listeners. The fileNames list
 * is shared state: switch handlers rewrite it, and Play and Replace read it at click time. Static
 * preferences map each readable name to its current sound, and onReplaceDialogClick backs up the
 * original sound once before copying a new one in.
 */
package com.lordevex.ultimatesoundcontrolpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {

	/**
	 * One static shell for the class; every root command here is passed to it as a {"su", "-c",
	 * script} array.
	 */
	static Shell shell = new Shell();
	/**
	 * Set only in onCreate after the root check passes, so the replace listener and
	 * onReplaceDialogClick find them null when root is missing.
	 */
	static SharedPreferences settings;
	static Editor editor;
	
	/**
	 * While false, every switch toggle opens the reboot dialog; when set to true, toggles stay
	 * silent.
	 */
	public static boolean dontShowAgain = false;
	
	LinearLayout layout;
	
	/**
	 * The three arrays are indexed alike: entry i of each belongs to fileNames entry i.
	 */
	Switch [] switches;
	Button [] playButtons, replaceButtons;
	/**
	 * fileNames holds names as they are on disk right now, renames included; readableFileNames
	 * holds the part before the first dot, which serves as the preference key.
	 */
	ArrayList<String> fileNames, readableFileNames;
	/**
	 * A single player is shared by all Play buttons, so only one sound plays at a time.
	 */
	MediaPlayer mp = new MediaPlayer();
		
	String tag="SystemSoundControl";
	Context context = this;
	
	/**
	 * Scales density-independent pixels by the screen density and rounds, e.g. 34 dp at density
	 * 1.5 gives 51 px and at 2.0 gives 68 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.density));
		return px;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
				
		// Remounting /system read-write is both the root test and a precondition for the later mv
		// and cp commands into /system.
		String [] rootTestCommand = {"su", "-c", "mount -o remount rw /system/"};
		String rootCheck = shell.sendShellCommand(rootTestCommand);
		
		// Output containing "ERROR" or "not allowed" counts as no root, and only the not-supported
		// dialog is shown.
		if (!rootCheck.contains("ERROR") && !rootCheck.contains("not allowed")) {
		
				settings = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
				editor = settings.edit();

				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				setVolumeControlStream(AudioManager.STREAM_RING);
				setVolumeControlStream(AudioManager.STREAM_ALARM);
				setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
				setVolumeControlStream(AudioManager.STREAM_SYSTEM);
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);


				layout = (LinearLayout)findViewById(R.id.linearLayout1);
				String [] getFileNamesCommand = {"su", "-c", "cd /system/media/audio/ui;ls"};

				String filenamesString = shell.sendShellCommand(getFileNamesCommand);
				// ls prints one name per line, so splitting on newlines yields the files; empty
				// pieces are dropped below.
				String [] fileNamesArray = filenamesString.split("\n");
				
				fileNames = new ArrayList<String>();
				readableFileNames = new ArrayList<String>();

				for (int i = 0; i < fileNamesArray.length; i++) {

					String fileName = fileNamesArray[i];

					if (fileName.length() > 0)
						fileNames.add(fileName);

					//Only .ogg sound files are supported; without any the not supported dialog is shown
					if (fileName.contains("ogg"))
						oggSoundsFound = true;
					
					try {
						// A name with no dot throws from substring. It is logged and keeps its whole
						// name as readable name, with no preference, so both lists stay in step.
						String readableFileName = fileName.substring(0, fileName.indexOf("."));
						readableFileNames.add(readableFileName);
						// The default maps a readable name to its own file name, e.g. "Lock" to
						// "Lock.ogg"; an existing entry, possibly set by a replacement, is kept.
						if (!settings.contains(readableFileName)) {
							editor.putString(readableFileName, fileName);
							editor.commit();
						}
					} catch (Exception e) {
						if (fileName.length() > 0)
							readableFileNames.add(fileName);
						Log.e(tag, fileName);
					}			
					
				}

				if (!oggSoundsFound) {
					NotSupportedDialog dialog = new NotSupportedDialog();
					dialog.setActivity(activity);
					dialog.show(getFragmentManager(), "Not supported dialog");
				}

				switches = new Switch[fileNames.size()];
				replaceButtons = new Button[fileNames.size()];
				playButtons = new Button[fileNames.size()];

				for (int i = 0; i < fileNames.size(); i++) {

					try {
					
					RelativeLayout relativeLayout = new RelativeLayout(this);

					// Each row is its own RelativeLayout, so the ids set below only need to be
					// unique within a row and can repeat across rows.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(34));
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					Button replace = new Button(this);
					replace.setText("Replace");
					replace.setTextSize(15);
					replace.setLayoutParams(lp);
					// Within a row, Play sits left of Replace (id i+1) and the switch sits left of
					// Play (id i+2), filling the rest of the width.
					replace.setId(i+1);

					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(34));
					lp1.addRule(RelativeLayout.LEFT_OF, i+1);
					lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					lp1.setMargins(10, 0, 0, 0);
					Button play = new Button(this);
					play.setLayoutParams(lp1);
					play.setText("Play");
					play.setTextSize(15);
					play.setId(i+2);

					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.LEFT_OF, i+2);
					lp2.addRule(RelativeLayout.CENTER_VERTICAL);
					lp2.setMargins(10, 0, 0, 0);
					Switch switch1 = new Switch(this);
					// The label turns underscores into spaces and cuts at the first dot, e.g.
					// "Lock_tone.ogg" shows "Lock tone"; a name with no dot throws, and the empty
					// catch skips that row.
					String fileName = fileNames.get(i).replaceAll("_", " ");
					fileName = fileName.substring(0, fileName.indexOf("."));
					switch1.setText(fileName);
					switch1.setLayoutParams(lp2);


					relativeLayout.addView(replace);
					relativeLayout.addView(switch1);

					layout.addView(relativeLayout);
					switches[i] = switch1;
					replaceButtons[i] = replace;
					
					relativeLayout.addView(play);
					playButtons[i] = play;
					} catch (Exception e) {
					}					
				}

				String testCommand = "";
				for (int i = 0; i < switches.length; i++) {
					try {
						// The extension is forced to .ogg, so a disabled "Lock.oggbak" is tested
						// as "Lock.ogg", which is absent, and its switch starts unchecked.
						String file = fileNames.get(i).substring(0, fileNames.get(i).indexOf("."))+".ogg";

						// Each test prints a single 1 or 0 line, so the joined script prints one
						// line per file, in row order.
						testCommand = testCommand + "test -f /system/media/audio/ui/" + file + " && " + "echo '1'" + " || " + "echo '0'" + ";";
					} catch (Exception e) {

					}
				}

				
				
				String [] testCommandFinal = {"su", "-c", testCommand};
				String [] testResults = shell.sendShellCommand(testCommandFinal).split("\n");
				for (int i = 0; i < switches.length; i++) {
					try {
						// The result for switch i is read from output line i. A missing line
						// throws and is caught, which leaves that switch unchecked.
						if (testResults[i].contains("1")) {
							// This runs before the change listeners are attached further down, so
							// setting the initial state does not move any file.
							switches[i].setChecked(true);
						}
					} catch (Exception e) {

					}
				}


				for (int i = 0; i < replaceButtons.length; i++) {
					try {
						Button replaceButton = replaceButtons[i];
						// Key and index are copied into final locals so the click handler captures
						// this row's values.
						final String key = readableFileNames.get(i);
						final int fileNameIndex = i;

						replaceButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								ReplaceDialog replaceDialog = new ReplaceDialog();
								// The dialog is shown the stored replacement for this key, falling
								// back to the current file name when none is stored.
								replaceDialog.setCurrentSound(settings.getString(key, fileNames.get(fileNameIndex)));
								replaceDialog.setContext(context);
								replaceDialog.setKey(key);
								replaceDialog.setFileName(fileNames.get(fileNameIndex));
								replaceDialog.setActivity(activity);
								replaceDialog.setFragmentManager(getFragmentManager());

								replaceDialog.show(getFragmentManager(), "replace dialog");


							}
						});
					} catch (Exception e) {

					}
				}


				// Volume controls are set up only on the root path, since they sit inside the
				// root-check branch.
				volumeControls();
				
				for (int i = 0; i < playButtons.length; i++) {
					try {
						
						Button playButton = playButtons[i];
						// indexOf finds the button's own position, which equals i here.
						final int fileNameIndex = Arrays.asList(playButtons).indexOf(playButton);
						
						playButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								try {
									// The path is built at click time, so after a switch has
									// renamed the file, this plays its current name.
									playSound("/system/media/audio/ui/" + fileNames.get(fileNameIndex));
								} catch (Exception e) {

								}

							}
						});
						
					} catch (Exception e) {
						
					}

				}

				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						// Resetting on completion returns the player to idle, so the next Play
						// starts a sound instead of taking the stop branch.
						mp.reset();
					}
				});


				for (Switch switch1 : switches ) {

					try {
						final int fileNameIndex = Arrays.asList(switches).indexOf(switch1);
						switch1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {

								// Unchecking renames the file by appending "bak", e.g. "Lock.ogg"
								// becomes "Lock.oggbak". Checking renames only names containing
								// "bak", cutting at the first "bak", so "Lock.oggbak" becomes
								// "Lock.ogg" again. The new name replaces the old one in fileNames,
								// which the next toggle, Play and Replace read.
								if (isChecked == false) {
									
									String [] command = {"su", "-c", 
											"mv /system/media/audio/ui/" + fileNames.get(fileNameIndex) + " /system/media/audio/ui/" + fileNames.get(fileNameIndex) + "bak"};
									Log.e(tag, shell.sendShellCommand(command));								
									fileNames.set(fileNameIndex, fileNames.get(fileNameIndex) + "bak");
									//Disabled
								} else {
									//Enabled

									if (fileNames.get(fileNameIndex).contains("bak")) {
										String [] command = {"su", "-c", 
												"mv /system/media/audio/ui/" + fileNames.get(fileNameIndex) + " /system/media/audio/ui/" + fileNames.get(fileNameIndex).substring(0, fileNames.get(fileNameIndex).indexOf("bak"))};
										Log.e(tag, shell.sendShellCommand(command));
										fileNames.set(fileNameIndex, fileNames.get(fileNameIndex).substring(0, fileNames.get(fileNameIndex).indexOf("bak")));
									}

								}
								
								// The dialog appears after either branch, including a check on a
								// name without "bak", which renames nothing.
								if (dontShowAgain == false) {
									RebootDialog dialog = new RebootDialog();
									dialog.show(getFragmentManager(), "Reboot Dialog");
								}

							}
						});
					} catch (Exception e) {

					}

				}


		} else {
			NotSupportedDialog dialog = new NotSupportedDialog();
			dialog.setActivity(activity);
			dialog.show(getFragmentManager(), "Not supported dialog");
		}
		
	}

	/**
	 * Fields below are filled by volumeControls and read by its listeners; oggSoundsFound is set
	 * during the onCreate scan.
	 */
	private SeekBar MediaSeekBar = null;
	private SeekBar RingSeekBar = null;
	private SeekBar AlarmSeekBar = null;
	private SeekBar NotificationSeekBar = null;
	private SeekBar CallSeekBar = null;
	private SeekBar SystemSeekBar = null;

	private TextView MediaVolumeTV, RingVolumeTV, AlarmVolumeTV, CallVolumeTV, NotificationVolumeTV, SystemVolumeTV;

	private AudioManager audioManager = null;

	private boolean oggSoundsFound = false;
	private String currentSound;
	
	private Activity activity = MainActivity.this;
	
	private void volumeControls() {
		
		// Each bar below takes its range from the stream's maximum and its position from the
		// current volume, and its label gets the current volume appended to the layout text.
		audioManager=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

		MediaSeekBar = (SeekBar)findViewById(R.id.MediaSeekBar);
		MediaSeekBar.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC));
		// Progress is set before any listener exists, so filling in the bars writes no volumes.
		MediaSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_MUSIC));
		MediaVolumeTV = (TextView)findViewById(R.id.MediaVolumeTV);
		MediaVolumeTV.setText(MediaVolumeTV.getText()+Integer.toString(audioManager.getStreamVolume(audioManager.STREAM_MUSIC)));

		RingSeekBar = (SeekBar)findViewById(R.id.RingSeekBar);
		RingSeekBar.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_RING));
		RingSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_RING));
		RingVolumeTV = (TextView)findViewById(R.id.RingVolumeTV);
		RingVolumeTV.setText(RingVolumeTV.getText()+Integer.toString(audioManager.getStreamVolume(audioManager.STREAM_RING)));
		
		CallSeekBar = (SeekBar)findViewById(R.id.CallSeekBar);
		CallSeekBar.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_VOICE_CALL));
		CallSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_VOICE_CALL));
		CallVolumeTV = (TextView)findViewById(R.id.CallVolumeTV);
		CallVolumeTV.setText(CallVolumeTV.getText()+Integer.toString(audioManager.getStreamVolume(audioManager.STREAM_VOICE_CALL)));
		
		AlarmSeekBar = (SeekBar)findViewById(R.id.AlarmSeekBar);
		AlarmSeekBar.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_ALARM));
		AlarmSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_ALARM));
		AlarmVolumeTV = (TextView)findViewById(R.id.AlarmVolumeTV);
		AlarmVolumeTV.setText(AlarmVolumeTV.getText()+Integer.toString(audioManager.getStreamVolume(audioManager.STREAM_ALARM)));
		
		SystemSeekBar = (SeekBar)findViewById(R.id.SystemSeekBar);
		SystemSeekBar.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_SYSTEM));
		SystemSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_SYSTEM));
		SystemVolumeTV = (TextView)findViewById(R.id.SystemVolumeTV);
		SystemVolumeTV.setText(SystemVolumeTV.getText()+Integer.toString(audioManager.getStreamVolume(audioManager.STREAM_SYSTEM)));


		try {


			// Each listener writes the new value to its stream with FLAG_PLAY_SOUND and rewrites
			// the whole label, replacing the text appended at setup.
			MediaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override 
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				@Override 
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override 
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {

					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);

					MediaVolumeTV.setText("MEDIA VOLUME: "+Integer.toString(progress));

				}

			});


			RingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override 
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				@Override 
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override 
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {

					audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_PLAY_SOUND);
					// Ring and notification move together; notification is set with no flags, so
					// only the ring change plays a sound.
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
					RingVolumeTV.setText("RING & NOTIFICATION VOLUME: "+Integer.toString(progress));

					// The system bar is usable only while ring volume is above zero, e.g. dragging
					// ring to 0 disables it.
					if (progress > 0) {
						SystemSeekBar.setEnabled(true);
					} else {
						SystemSeekBar.setEnabled(false);
					}
					
				}

			});


			AlarmSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override 
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				@Override 
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override 
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {

					audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
					AlarmVolumeTV.setText("ALARM VOLUME: "+Integer.toString(progress));

				}

			});


			SystemSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override 
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				@Override 
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override 
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {

					audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, AudioManager.FLAG_PLAY_SOUND);
					
					SystemVolumeTV.setText("SYSTEM VOLUME: "+Integer.toString(progress));

				}

			});

			
			CallSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override 
				public void onStopTrackingTouch(SeekBar arg0) {
				}
				@Override 
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override 
				public void onProgressChanged(SeekBar arg0, int progress,
						boolean arg2) {

					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_PLAY_SOUND);
					
					CallVolumeTV.setText("CALL VOLUME: "+Integer.toString(progress));

				}

			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Applies the same ring-zero rule at startup, because the listener only fires on later
		// changes.
		if (audioManager.getStreamVolume(audioManager.STREAM_RING) < 1) {
			SystemSeekBar.setEnabled(false);
		}
		
		Log.e(tag, Integer.toString(audioManager.getStreamVolume(AudioManager.STREAM_RING)));
		
		
	}


	/**
	 * Acts as a toggle: a call while a sound plays stops it and returns the player to idle;
	 * otherwise it loads the path and plays from the start. Failures, such as a missing file, are
	 * printed and ignored.
	 */
	public void playSound(String location) {
		try {

			if (mp.isPlaying()) {
				mp.stop();
				Log.e(tag, "blargh");
				mp.reset();
			} else {
				mp.reset();
				mp.setDataSource(location);
				mp.prepare();
				mp.start();
			}


		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	@Override
	protected void onDestroy() {
		// Frees the player's native resources; mp must not be used after this.
		mp.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_refresh:

			// Relaunching this package with CLEAR_TOP recreates the activity, which rescans the
			// directory and rebuilds all rows.
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

			return true;
		case R.id.action_help:

			HelpDialog dialog = new HelpDialog();
			dialog.show(getFragmentManager(), "Help dialog");
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Wraps a path in single quotes so the shell treats it as one argument
	private static String shellQuote(String path) {
		// Embedded quotes close the quoting, add an escaped quote and reopen it, e.g. a'b becomes
		// 'a'\''b'.
		return "'" + String.valueOf(path).replace("'", "'\\''") + "'";
	}

	/**
	 * An empty readable name does nothing. Otherwise the key's preference is stored first, then
	 * the file is swapped.
	 */
	public void onReplaceDialogClick(String newReadableSound, String newSound, String key, String fileName) {
		if (newReadableSound.length() > 0) {

			editor.putString(key, newReadableSound);
			editor.commit();

			// Check if a backup of the default sound exists
			String []fileTestCommand = {"su", "-c", "test -f /system/media/audio/ui-backups/" +fileName + "default && echo '1'"};
			// Only the first replacement moves the original to ui-backups with "default" appended,
			// so the backup always holds the first original and later replacements just overwrite
			// the file.
			if (shell.sendShellCommand(fileTestCommand).contains("1") == false) {
				String [] command = {"su", "-c", 
						"mv /system/media/audio/ui/" + fileName + " /system/media/audio/ui-backups/" + fileName + "default; " + 
								"cp " + shellQuote(newSound) + " /system/media/audio/ui/" + fileName};
				shell.sendShellCommand(command);
			} else {
				String [] command = {"su", "-c", 
						"cp " + shellQuote(newSound) + " /system/media/audio/ui/" + fileName};
				shell.sendShellCommand(command);
			}


		}
	}

}
