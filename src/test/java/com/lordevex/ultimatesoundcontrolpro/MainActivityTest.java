/*
 * emptyDevice runs before every test: it wipes the device folder, recreates ui and clears the
 * static MainActivity.dontShowAgain, so each test then writes only the files it needs.
 * DialogFragment.show commits on the main looper, so start, dialog and click idle that looper
 * before looking up a fragment by tag or after a press. chooseSound drives the replace dialog into
 * the FileChooserDialog stub.
 */
package com.lordevex.ultimatesoundcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Each job of MainActivity, run as Robolectric starts it, through stubs/su on the device folder
 * $DEVICE_ROOT, which each test fills itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * new File throws NullPointerException when DEVICE_ROOT is unset, so every test fails while
	 * the class is being constructed.
	 */
	private final File device = new File(System.getenv("DEVICE_ROOT"));
	private final File ui = new File(device, "system/media/audio/ui");
	private final File backups = new File(device, "system/media/audio/ui-backups");

	@Before
	public void emptyDevice() throws IOException {
		// Removes the whole tree, including marker files such as su-denied and reboots left by an
		// earlier test, before ui is made again.
		delete(device);
		ui.mkdirs();
		MainActivity.dontShowAgain = false;
	}

	@Test
	public void startListsEachSoundWithItsOwnStateAndPreference() throws IOException {
		// An .ogg file is expected to show as on and an .oggbak file as off; each row is keyed by
		// the name without extension, with underscores shown as spaces, so camera_click appears as
		// "camera click".
		sounds("Lock.ogg", "Unlock.oggbak", "camera_click.ogg");
		preferences().edit().putString("camera_click", "shutter.mp3").commit();
		MainActivity activity = start();

		assertEquals(3, activity.switches.length);
		assertTrue(soundSwitch(activity, "Lock").isChecked());
		assertFalse(soundSwitch(activity, "Unlock").isChecked());
		assertTrue(soundSwitch(activity, "camera click").isChecked());
		// A key with no stored value gets the file's own name, while the value already stored for
		// camera_click is kept.
		assertEquals("Lock.ogg", preferences().getString("Lock", null));
		assertEquals("Unlock.oggbak", preferences().getString("Unlock", null));
		assertEquals("shutter.mp3", preferences().getString("camera_click", null));
		assertNull(dialog(activity, "Not supported dialog"));
	}

	@Test
	public void notSupportedWhenSuRefusesOrNoOggSound() throws IOException {
		sounds("Lock.ogg");
		// The test expects this marker in the device folder to make su refuse root.
		new File(device, "su-denied").createNewFile();
		MainActivity refused = start();
		assertNull(refused.switches);
		click(dialog(refused, "Not supported dialog"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(refused.isFinishing());

		// Called directly to wipe the folder mid-test; with su-denied gone and only a .wav sound,
		// the device must still count as unsupported.
		emptyDevice();
		sounds("Effect_Tick.wav");
		assertNotNull(dialog(start(), "Not supported dialog"));
	}

	@Test
	public void switchRenamesTheSoundAndOffersReboot() throws IOException {
		sounds("Lock.ogg", "Unlock.oggbak");
		MainActivity activity = start();

		// setChecked fires the switch's listener, so the rename happens at once: Lock.ogg becomes
		// Lock.oggbak and a reboot is offered.
		soundSwitch(activity, "Lock").setChecked(false);
		assertTrue(new File(ui, "Lock.oggbak").exists());
		assertFalse(new File(ui, "Lock.ogg").exists());
		assertNotNull(dialog(activity, "Reboot Dialog"));

		soundSwitch(activity, "Unlock").setChecked(true);
		assertTrue(new File(ui, "Unlock.ogg").exists());
		assertFalse(new File(ui, "Unlock.oggbak").exists());

		soundSwitch(activity, "Unlock").setChecked(false);
		assertTrue(new File(ui, "Unlock.oggbak").exists());
		write(new File(Environment.getExternalStorageDirectory(), "song.mp3"), "song");
		// chooseSound works on row 0, which this test takes to be Lock; replacing it while
		// switched off and then switching it on must leave the new content as Lock.ogg and no
		// .oggbak.
		chooseSound(activity, "song.mp3");
		soundSwitch(activity, "Lock").setChecked(true);
		assertEquals("song", read(new File(ui, "Lock.ogg")));
		assertFalse(new File(ui, "Lock.oggbak").exists());
	}

	@Test
	public void rebootDialogRebootsOrStaysSilent() throws IOException {
		sounds("Lock.ogg", "Unlock.ogg");
		MainActivity activity = start();

		soundSwitch(activity, "Lock").setChecked(false);
		// The negative button is the one that reboots; each reboot is expected to add one line to
		// the reboots file in the device folder.
		click(dialog(activity, "Reboot Dialog"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, Files.readAllLines(new File(device, "reboots").toPath()).size());

		soundSwitch(activity, "Lock").setChecked(true);
		click(dialog(activity, "Reboot Dialog"), AlertDialog.BUTTON_POSITIVE);
		soundSwitch(activity, "Unlock").setChecked(false);
		assertNull(dialog(activity, "Reboot Dialog"));
		assertEquals(1, Files.readAllLines(new File(device, "reboots").toPath()).size());
	}

	@Test
	public void playPlaysTheSoundAndASecondPressStopsIt() throws IOException {
		sounds("Lock.ogg");
		DataSource lock = DataSource.toDataSource("/system/media/audio/ui/Lock.ogg");
		// ShadowMediaPlayer needs media info for a data source before it will play it: here 1000
		// ms long with no preparation delay. The path is the device path, not one under
		// DEVICE_ROOT, because that is what MainActivity is expected to hand the player.
		ShadowMediaPlayer.addMediaInfo(lock, new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity activity = start();

		activity.playButtons[0].performClick();
		assertTrue(activity.mp.isPlaying());
		assertEquals(lock, shadowOf(activity.mp).getDataSource());
		activity.playButtons[0].performClick();
		assertFalse(activity.mp.isPlaying());
	}

	@Test
	public void replaceBacksUpTheOriginalOnceAndRefusesOtherFiles() throws IOException {
		sounds("Lock.ogg");
		File storage = Environment.getExternalStorageDirectory();
		File first = write(new File(storage, "first.mp3"), "first");
		File second = write(new File(storage, "music/second.ogg"), "second");
		File text = write(new File(storage, "notes.txt"), "notes");
		MainActivity activity = start();

		chooseSound(activity, first.getName());
		// sounds wrote the file name as content, so reading "Lock.ogg" here proves the backup
		// holds the original and not the replacement.
		assertEquals("Lock.ogg", read(new File(backups, "Lock.ogg")));
		assertEquals("first", read(new File(ui, "Lock.ogg")));
		assertEquals("first.mp3", preferences().getString("Lock", null));

		// Folders are labelled with a trailing slash, so "music/" opens that folder before
		// second.ogg is chosen; the backup must still hold the first original.
		chooseSound(activity, "music/", second.getName());
		assertEquals("Lock.ogg", read(new File(backups, "Lock.ogg")));
		assertEquals("second", read(new File(ui, "Lock.ogg")));

		chooseSound(activity, text.getName());
		assertNotNull(dialog(activity, "Wrong file type dialog"));
		assertEquals("second", read(new File(ui, "Lock.ogg")));
		assertEquals("second.ogg", preferences().getString("Lock", null));
	}

	@Test
	public void restoreDefaultCopiesTheBackupBack() throws IOException {
		write(new File(ui, "Lock.ogg"), "replacement");
		write(new File(backups, "Lock.ogg"), "original");
		preferences().edit().putString("Lock", "song.mp3").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		activity.replaceButtons[0].performClick();
		// In the replace dialog the neutral button restores the default, while chooseSound uses
		// the negative one to open the chooser.
		click(dialog(activity, "replace dialog"), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("original", read(new File(ui, "Lock.ogg")));
		assertEquals("Lock.ogg", preferences().getString("Lock", null));
		// Tags are compared exactly: after a restore the tag is "Reboot dialog", not the "Reboot
		// Dialog" the switches use.
		click(dialog(activity, "Reboot dialog"), AlertDialog.BUTTON_NEUTRAL);

		write(new File(ui, "Lock.ogg"), "replacement");
		activity.replaceButtons[0].performClick();
		// recreate rebuilds the activity as on rotation; the open replace dialog must come back on
		// the new activity and still act on it.
		MainActivity rotated = controller.recreate().get();
		click(dialog(rotated, "replace dialog"), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("original", read(new File(ui, "Lock.ogg")));
		assertNotNull(dialog(rotated, "Reboot dialog"));
	}

	@Test
	public void barsSetTheirStreamsAndRingAtZeroDisablesSystem() throws IOException {
		sounds("Lock.ogg");
		MainActivity activity = start();
		AudioManager audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		SeekBar system = (SeekBar)activity.findViewById(R.id.SystemSeekBar);
		// The system bar is expected to start disabled and to follow the ring volume: off at 0, on
		// above it.
		assertFalse(system.isEnabled());

		int[][] bars = {
				{R.id.MediaSeekBar, R.id.MediaVolumeTV, AudioManager.STREAM_MUSIC},
				{R.id.RingSeekBar, R.id.RingVolumeTV, AudioManager.STREAM_RING},
				{R.id.CallSeekBar, R.id.CallVolumeTV, AudioManager.STREAM_VOICE_CALL},
				{R.id.AlarmSeekBar, R.id.AlarmVolumeTV, AudioManager.STREAM_ALARM},
				{R.id.SystemSeekBar, R.id.SystemVolumeTV, AudioManager.STREAM_SYSTEM}};
		String[] labels = {"MEDIA VOLUME: ", "RING & NOTIFICATION VOLUME: ", "CALL VOLUME: ",
				"ALARM VOLUME: ", "SYSTEM VOLUME: "};
		for (int i = 0; i < bars.length; i++) {
			((SeekBar)activity.findViewById(bars[i][0])).setProgress(i + 1);
			assertEquals(i + 1, audio.getStreamVolume(bars[i][2]));
			assertEquals(labels[i] + (i + 1), ((TextView)activity.findViewById(bars[i][1])).getText().toString());
		}
		// The ring bar was set to 2, and the notification stream is expected to follow it.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertTrue(system.isEnabled());

		((SeekBar)activity.findViewById(R.id.RingSeekBar)).setProgress(0);
		assertFalse(system.isEnabled());
	}

	@Test
	public void menuRefreshRelaunchesAndHelpOpensHelp() throws IOException {
		sounds("Lock.ogg");
		MainActivity activity = start();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_help));
		idle();
		assertTrue(activity.getFragmentManager().findFragmentByTag("Help dialog") instanceof HelpDialog);
	}

	@Test
	public void onReplaceDialogClickKeepsTheFirstOriginal() throws IOException {
		sounds("Lock.ogg");
		backups.mkdirs();
		// The apostrophe checks that such a name survives the copy; the song sits in the device
		// folder because this method takes a path directly, not through the chooser.
		File song = write(new File(device, "song's.mp3"), "song");
		MainActivity activity = start();

		// An empty name must leave both the sound and its preference untouched.
		activity.onReplaceDialogClick("", song.getPath(), "Lock", "Lock.ogg");
		assertEquals("Lock.ogg", read(new File(ui, "Lock.ogg")));
		assertEquals("Lock.ogg", preferences().getString("Lock", null));

		activity.onReplaceDialogClick(song.getName(), song.getPath(), "Lock", "Lock.ogg");
		assertEquals("song's.mp3", preferences().getString("Lock", null));
		assertEquals("song", read(new File(ui, "Lock.ogg")));
		// A direct call keeps the original as Lock.oggdefault in the backups folder made above,
		// and a later replacement must not overwrite it.
		assertEquals("Lock.ogg", read(new File(backups, "Lock.oggdefault")));

		write(song, "song two");
		activity.onReplaceDialogClick(song.getName(), song.getPath(), "Lock", "Lock.ogg");
		assertEquals("song two", read(new File(ui, "Lock.ogg")));
		assertEquals("Lock.ogg", read(new File(backups, "Lock.oggdefault")));
	}

	private MainActivity start() {
		// setup takes the activity through create, start, resume and becoming visible; idle then
		// runs work it posted, such as showing a dialog.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private void chooseSound(MainActivity activity, String... entries) {
		activity.replaceButtons[0].performClick();
		click(dialog(activity, "replace dialog"), AlertDialog.BUTTON_NEGATIVE);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof FileChooserDialog);
		for (String entry : entries) {
			// Entries are clicked in order, idling after each; a label that is not found makes
			// findText return null and performClick throw.
			findText(chooser.getWindow().getDecorView(), entry).performClick();
			idle();
		}
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView)view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				View found = findText(((ViewGroup)view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Matches the label shown on the switch, not the file name, and fails with that label when no
	 * row has it.
	 */
	private static Switch soundSwitch(MainActivity activity, String label) {
		for (Switch sound : activity.switches) {
			if (sound.getText().toString().equals(label)) {
				return sound;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static AlertDialog dialog(MainActivity activity, String tag) {
		idle();
		// null means no fragment with this tag has been committed; the casts assume any fragment
		// found is a DialogFragment holding an AlertDialog.
		DialogFragment fragment = (DialogFragment)activity.getFragmentManager().findFragmentByTag(tag);
		return fragment == null ? null : (AlertDialog)fragment.getDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	private void sounds(String... names) throws IOException {
		for (String name : names) {
			// Each file holds its own name, so a later read shows which file ended up where.
			write(new File(ui, name), name);
		}
	}

	private static File write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path; children go first because
		// File.delete fails on a folder that is not empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
