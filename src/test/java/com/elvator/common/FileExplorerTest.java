/*
 * Builds a small folder tree under the emulated external storage root and opens FileExplorer on it
 * with different InvokeType and Suffix extras. The tests check the listed titles, the level
 * counter, the path returned for a chosen file, and how back presses climb to the list of roots
 * and then cancel. The tree holds a nested folder with one text file, an empty folder, files of
 * several kinds and a dot-prefixed file, which is never expected in any list.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.elvator.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
	Application app;
	String root;
	File folder;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SpeechService.getInstance().init(app);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The first external files dir belongs to this app. Marking it mounted makes the storage
		// usable, and cutting its path at /Android/data/ gives the storage root that the explorer
		// lists.
		File appDir = app.getExternalFilesDirs(null)[0];
		ShadowEnvironment.setExternalStorageState(appDir, Environment.MEDIA_MOUNTED);
		root = appDir.getPath().substring(0, appDir.getPath().indexOf("/Android/data/"));
		folder = new File(root, "docs");
		new File(folder, "sub").mkdirs();
		new File(folder, "sub/c.txt").createNewFile();
		new File(folder, "empty").mkdirs();
		// The names mix upper and lower case and several kinds of file, so type and suffix
		// filtering can be told apart.
		for (String name : new String[] {"a.txt", "B.TXT", "song.mp3", "card.vcf", ".hidden.txt"})
			new File(folder, name).createNewFile();
	}

	/**
	 * InvokeType selects the kind of file to list. Suffix may be null, which passes no filter.
	 */
	FileExplorer start(int type, String suffix) {
		Intent intent = new Intent(app, FileExplorer.class).putExtra("TargetPath", folder.getPath())
				.putExtra("InvokeType", type).putExtra("Suffix", suffix);
		return Robolectric.buildActivity(FileExplorer.class, intent).setup().get();
	}

	static List<String> titles(FileExplorer explorer) {
		List<String> titles = new ArrayList<>();
		for (ListItem item : explorer.mItemList)
			titles.add(item.title);
		return titles;
	}

	static void open(FileExplorer explorer, String title) {
		((ListView) explorer.findViewById(R.id.lv_list_form)).performItemClick(null, titles(explorer).indexOf(title), 0);
	}

	@Test
	public void suffixListsFoldersAndMatchingFilesAndOpeningOneReturnsItsPath() {
		FileExplorer explorer = start(3, ".txt");
		// Levels count from the list of roots: 1 is the roots, 2 is the storage root's contents, 3
		// is docs, and 4 is sub.
		assertEquals(3, explorer.mCurrentLevel);
		// Folders come first, then files. The suffix .txt also matches B.TXT, and B.TXT comes
		// before a.txt as an ordinal comparison of the names would order them.
		assertEquals(Arrays.asList("empty", "sub", "B.TXT", "a.txt"), titles(explorer));
		open(explorer, "a.txt");
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(new File(folder, "a.txt").getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));
	}

	@Test
	public void eachTypeListsItsOwnFiles() {
		// Types 1, 2 and 4 each list folders plus only their own kind of file. Type 3 without a
		// suffix, and type 0, finish at once.
		assertEquals(Arrays.asList("empty", "sub", "song.mp3"), titles(start(1, null)));
		shadowOf(Looper.getMainLooper()).idle();
		// The count of listed items is spoken after a post, so the looper is idled first.
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().contains("共3个音乐"));
		assertEquals(Arrays.asList("empty", "sub", "B.TXT", "a.txt"), titles(start(2, null)));
		assertEquals(Arrays.asList("empty", "sub", "card.vcf"), titles(start(4, null)));
		assertTrue(start(3, null).isFinishing());
		assertTrue(start(0, null).isFinishing());
	}

	@Test
	public void foldersPushLevelsAndBackClimbsToTheRootsThenCancels() {
		FileExplorer explorer = start(3, ".txt");
		open(explorer, "empty");
		// Opening the empty folder leaves the level at 3, so the test expects no descent into a
		// folder with nothing to list.
		assertEquals(3, explorer.mCurrentLevel);
		open(explorer, "sub");
		assertEquals(4, explorer.mCurrentLevel);
		assertEquals(Arrays.asList("c.txt"), titles(explorer));
		explorer.onBackPressed();
		assertEquals(Arrays.asList("empty", "sub", "B.TXT", "a.txt"), titles(explorer));
		explorer.onBackPressed();
		// One level up from docs lists the storage root's own entries.
		assertEquals(Arrays.asList("Android", "docs"), titles(explorer));
		explorer.onBackPressed();
		assertEquals(1, explorer.mCurrentLevel);
		// At level 1 the only entry is the storage root itself, and the explorer is still open.
		assertEquals(Arrays.asList(root), titles(explorer));
		assertFalse(explorer.isFinishing());
		explorer.onBackPressed();
		assertTrue(explorer.isFinishing());
		// A back press at level 1 cancels the explorer and returns no path.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(explorer).getResultCode());
	}
}
