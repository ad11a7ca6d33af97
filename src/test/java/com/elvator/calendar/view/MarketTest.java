/*
 * Runs the download and update code against a local MarketServer. Each test builds real APKs with
 * the aapt tool, registers them with the server, triggers DownloadTask, AppUpdater or a screen
 * that uses them, and then checks the spoken messages, the saved file and the intents that were
 * started. setUp makes AsyncTasks run inline and publishes the server's address through the
 * market.url property; tearDown stops the server and clears the property. Results are posted to
 * the main looper, so spoken() idles it before reading the engine's list of texts.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import com.elvator.calendar.R;
import com.elvator.common.AppUpdater;
import com.elvator.common.DialogActivity;
import com.elvator.common.SpeechService;
import com.elvator.market.MarketServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

/** DownloadTask and AppUpdater against the stand-in market (stubs/com/elvator/market). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	/**
	 * The package whose download, verification and install most of the tests follow.
	 */
	private static final String PARTNER = "com.dmrjkj.augury";
	/**
	 * The spoken text expected whenever a downloaded file fails verification, whether its MD5 or
	 * its package differs.
	 */
	private static final String FAILED_CHECK = "下载失败，文件校验失败，请稍候再试！";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MarketServer market;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run at once; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		market = new MarketServer(0);
		// The URL is read back from the server rather than built here, so the code under test
		// reaches this server and no other.
		System.setProperty("market.url", market.getMarketUrl());
		activity = Robolectric.setupActivity(Activity.class);
		SpeechService.getInstance().init(activity);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	@After
	public void tearDown() {
		market.stop();
		System.clearProperty("market.url");
	}

	/** A real APK (aapt) of the package and version, with 100 kB of asset so it comes in pieces. */
	private File apk(String pkg, int version, String name) throws Exception {
		// The manifest declares only the package and versionCode. The asset folder holds the
		// payload that gives the file its size.
		File dir = tmp.newFolder(), assets = new File(dir, "assets"), manifest = new File(dir, "AndroidManifest.xml");
		assets.mkdir();
		byte[] data = new byte[100000];
		// versionCode seeds the Random, so the same version always yields the same asset bytes,
		// and two versions yield different ones.
		new Random(version).nextBytes(data);
		Files.write(new File(assets, "data.bin").toPath(), data);
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + version + "\"><application/></manifest>").getBytes("UTF-8"));
		File apk = new File(dir, name);
		// -0 bin keeps .bin entries uncompressed, so the 100 kB of random data stays about 100 kB
		// inside the APK. The tool must be on the PATH.
		Process aapt = new ProcessBuilder("aapt", "package", "-0", "bin", "-M", manifest.getPath(), "-A", assets.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		// A nonzero exit code from aapt fails the test here, before any missing or partial APK is
		// used.
		assertEquals(0, aapt.waitFor());
		return apk;
	}

	private List<String> spoken() {
		// Idling first delivers any posted results, so the list includes speech that was queued by
		// finished tasks.
		ShadowLooper.idleMainLooper();
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private String lastSpoken() {
		List<String> texts = spoken();
		// If nothing has been spoken yet the list is empty, and get(-1) throws.
		return texts.get(texts.size() - 1);
	}

	private static File saved() {
		// Every download in these tests is expected at this fixed name under external storage.
		return new File(Environment.getExternalStorageDirectory(), "下载/易学管理系统.apk");
	}

	private String fileUrl(String name) {
		// Builds a file's address by swapping the query path segment of the market URL for files/
		// plus the name, and compares it with the URLs the code under test passes on.
		return market.getMarketUrl().replace("market/getfullurl.do", "files/" + name);
	}

	@Test
	public void acceptedDailyPromptDownloadsChecksAndInstallsThePartnerApp() throws Exception {
		File apk = apk(PARTNER, 1, "augury.apk");
		market.add(PARTNER, 1, apk);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// showDailyPrompt returns true and starts the prompt for a result with request code 1.
		assertTrue(main.showDailyPrompt());
		ShadowActivity shadow = shadowOf(main);
		ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
		assertEquals(1, prompt.requestCode);
		// Answering RESULT_OK accepts the prompt, which starts the download through the inline
		// executor.
		shadow.receiveResult(prompt.intent, Activity.RESULT_OK, null);

		List<String> texts = spoken();
		assertTrue(texts.contains("开始下载"));
		// progress is told in percent: the first report comes after 30% at the earliest
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("已下载百分之([3-9]\\d|100)")));
		assertEquals("下载成功,开始安装...", lastSpoken());
		// The saved file must match the served APK byte for byte, including after it was fetched
		// in pieces.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved().toPath()));
		Intent install = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved()), install.getData());
		// The install is handed to the system as a VIEW intent on the saved file with the APK MIME
		// type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void newerVersionInTheMarketPromptsAtStartAndConfirmHandsItsAddressToTheSystem() throws Exception {
		market.add("com.elvator.calendar", 2, apk("com.elvator.calendar", 2, "calendar.apk"));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Idling delivers the result of the update check that runs at start-up.
		ShadowLooper.idleMainLooper();
		ShadowActivity shadow = shadowOf(main);
		ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
		// Request code 1000 separates the update prompt from the daily prompt's code 1.
		assertEquals(1000, prompt.requestCode);
		assertEquals(DialogActivity.class.getName(), prompt.intent.getComponent().getClassName());
		assertTrue(prompt.intent.getStringExtra("PromptString").contains(main.getString(R.string.app_name)));

		shadow.receiveResult(prompt.intent, Activity.RESULT_OK, null);
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Confirming an update opens the file's URL with ACTION_VIEW instead of downloading it
		// inside the app.
		assertEquals(fileUrl("calendar.apk"), view.getDataString());
	}

	@Test
	public void aCutDownloadResumesWhereItStopped() throws Exception {
		File apk = apk(PARTNER, 1, "augury.apk");
		market.add(PARTNER, 1, apk);
		// The server ends the next transfer after 30000 bytes, well short of the roughly 100 kB
		// file. The test expects the complete file anyway, so the download has to continue from
		// the saved length.
		market.cutNextDownload(30000);
		DownloadTask.start(activity);
		assertEquals("下载成功,开始安装...", lastSpoken());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved().toPath()));
	}

	@Test
	public void aFileWhoseMd5OrPackageDiffersIsRefused() throws Exception {
		File apk = apk(PARTNER, 1, "augury.apk");
		market.add(PARTNER, 1, apk);
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			// Corrupted on the market after it was listed: same size, same package, other MD5.
			file.seek(apk.length() / 2);
			int b = file.read();
			file.seek(apk.length() / 2);
			// Flipping the lowest bit of one byte in the middle changes the MD5 while the size and
			// the manifest stay the same.
			file.write(b ^ 1);
		}
		DownloadTask.start(activity);
		assertEquals(FAILED_CHECK, lastSpoken());

		// The second case registers a different package under the same listing, so only the
		// package check can refuse it.
		market.add(PARTNER, 1, apk("com.other.app", 1, "other.apk"));
		// Robolectric keeps a parsed APK by path: the second download goes to fresh storage.
		ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder().toPath());
		DownloadTask.start(activity);
		assertEquals(FAILED_CHECK, lastSpoken());
		// Neither refused file leads to an install intent.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aMarketWithoutThePackageGivesNoAddress() {
		// Nothing is registered on the server, so no download address can be obtained.
		DownloadTask.start(activity);
		assertEquals("无法获取此应用下载地址，请稍候再试！", lastSpoken());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void introductionSharesTheDownloadLinkWithoutDownloading() throws Exception {
		market.add(PARTNER, 1, apk(PARTNER, 1, "augury.apk"));
		IntroYixueActivity intro = Robolectric.setupActivity(IntroYixueActivity.class);
		assertTrue(intro.gestureList.getCurrentPrompt().contains("易学管理系统"));
		// the introduction's share row
		intro.gestureList.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		Intent chooser = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser and carried in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("易学管理系统app下载:" + fileUrl("augury.apk"), send.getStringExtra(Intent.EXTRA_TEXT));
		// Sharing only sends the link: the file is not saved and no download message is spoken.
		assertFalse(saved().exists());
		assertFalse(spoken().contains("开始下载"));
	}

	@Test
	public void noPromptForTheSameVersionOrWhenTheMarketIsUnreachable() throws Exception {
		// Version 1 is expected to match the running app, so checkUpdate must start no prompt.
		market.add("com.elvator.calendar", 1, apk("com.elvator.calendar", 1, "calendar.apk"));
		new AppUpdater("晨光万年历", "calendar", activity).checkUpdate();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Once the server is stopped, the check must also start nothing rather than fail in a
		// visible way.
		market.stop();
		new AppUpdater("晨光万年历", "calendar", activity).checkUpdate();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
