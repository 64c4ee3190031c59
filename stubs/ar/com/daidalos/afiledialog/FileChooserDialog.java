/*
 * Stand-in for the outside file-chooser library, which no registry serves here. Written from
 * ReplaceDialog's calls, not from the library's code: it lists the folders and files of the
 * external storage folder, a tap on a folder opens it, ".." goes up to the parent folder, and a
 * tap on a file hands it to each listener.
 */
package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDialog extends Dialog {

	public interface OnFileSelectedListener {
		void onFileSelected(Dialog source, File file);

		void onFileSelected(Dialog source, File folder, String name);
	}

	private final List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();
	private final LinearLayout entries;

	public FileChooserDialog(Context context) {
		super(context);
		entries = new LinearLayout(context);
		entries.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(entries);
		setContentView(scrollView);
		loadFolder(Environment.getExternalStorageDirectory());
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	private void loadFolder(File folder) {
		setTitle(folder.getAbsolutePath());
		entries.removeAllViews();
		if (folder.getParentFile() != null) {
			addEntry("..", folder.getParentFile());
		}
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				addEntry(file.isDirectory() ? file.getName() + "/" : file.getName(), file);
			}
		}
	}

	private void addEntry(String label, final File file) {
		TextView entry = new TextView(getContext());
		entry.setText(label);
		entry.setPadding(24, 24, 24, 24);
		entry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (file.isDirectory()) {
					loadFolder(file);
				} else {
					for (OnFileSelectedListener listener : new ArrayList<OnFileSelectedListener>(listeners)) {
						listener.onFileSelected(FileChooserDialog.this, file);
					}
				}
			}
		});
		entries.addView(entry);
	}
}
