/*
 * Drives the engine-facing callbacks of a live Launcher under Robolectric: theme assets read from
 * an installed package's apk, sound loading and playback, timers that request GL renders, the
 * captured-scene cover and the dock animation calls. setUp builds the theme apk from a generated
 * WAV, so wav() must run before installTheme(). Work meant for the GL thread is queued on the
 * launcher's GLSurfaceView and awaited with a latch. The main looper is then idled so anything the
 * callback posted back runs before the assertions. Render requests are observed by reading and
 * clearing a private flag of the view's GLThread.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallara.engine.JallaraAsset;
import com.jallara.engine.JallaraSoundEffect;
import com.jallara.engine.JallaraTimerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The callbacks the engine calls, run as the engine calls them (the GL thread's ones through
 * the GL view's queue).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {
	/**
	 * Package name under which the generated theme apk is registered; the asset and sound lookups
	 * name it.
	 */
	private static final String THEME = "com.example.soundtheme";

	/**
	 * Kept so tearDown can finish the activity; a test that destroys the launcher itself sets this
	 * to null.
	 */
	private ActivityController<Launcher> controller;
	private Launcher launcher;
	/**
	 * The generated WAV bytes, whose length is compared with what is read back from the theme.
	 */
	private byte[] wav;

	@Before
	public void setUp() throws Exception {
		HostApps.installPhoneApps();
		controller = Robolectric.buildActivity(Launcher.class).setup();
		launcher = controller.get();
		// Idled so work the launcher posted during setup has run before a test starts.
		shadowOf(Looper.getMainLooper()).idle();
		wav = wav();
		installTheme();
	}

	@After
	public void tearDown() {
		// Null when the test already destroyed the activity, which avoids destroying it twice.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** A 124-byte WAV: 80 samples of 8-bit silence at 8 kHz. */
	private static byte[] wav() {
		// 124 bytes are a 44-byte header plus 80 data bytes; the RIFF size field 116 is the total
		// minus the 8 bytes of "RIFF" and the size field itself.
		ByteBuffer b = ByteBuffer.allocate(124).order(ByteOrder.LITTLE_ENDIAN);
		// Format fields: PCM (1), mono, 8000 samples per second, byte rate 8000 = 8000 × 1 channel
		// × 1 byte, block align 1, 8 bits per sample, then a data chunk of 80 bytes.
		b.put("RIFF".getBytes()).putInt(116).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(80);
		// Fills the 80 data bytes; 128 is the midpoint of unsigned 8-bit PCM, that is silence.
		while (b.hasRemaining()) {
			b.put((byte) 128);
		}
		return b.array();
	}

	/** A theme package whose apk holds assets/config.xml and an uncompressed assets/sound/click.wav. */
	private void installTheme() throws Exception {
		File apk = new File(launcher.getCacheDir(), "soundtheme.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		ZipEntry sound = new ZipEntry("assets/sound/click.wav");
		// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
		// throws; the bytes stay uncompressed, so the entry's length reads back as wav.length.
		sound.setMethod(ZipEntry.STORED);
		sound.setSize(wav.length);
		CRC32 crc = new CRC32();
		crc.update(wav);
		sound.setCrc(crc.getValue());
		zip.putNextEntry(sound);
		zip.write(wav);
		// This entry uses the default method, so no size or CRC is set.
		zip.putNextEntry(new ZipEntry("assets/config.xml"));
		zip.write("<config version=\"2\"/>".getBytes());
		zip.close();
		PackageInfo pi = new PackageInfo();
		pi.packageName = THEME;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = THEME;
		// Both source paths point at the generated apk so the package manager resolves the theme's
		// files from it.
		pi.applicationInfo.sourceDir = apk.getPath();
		pi.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(launcher.getPackageManager()).installPackage(pi);
	}

	private static String read(InputStream in) throws Exception {
		try {
			// Reads to the end of the stream, and the stream is closed even when reading fails.
			return new String(in.readAllBytes());
		} finally {
			in.close();
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		// Lets the tests reach private fields of the engine and the framework.
		f.setAccessible(true);
		return f;
	}

	/** Runs r on the GL thread, as the renderer's calls come, and waits for it. */
	private void onGLThread(Runnable r) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		launcher.getGLSurfaveView().queueEvent(() -> {
			r.run();
			done.countDown();
		});
		// Fails when the GL thread has not run the event within 5 seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Runs what the callback posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void assetsOfThisAppAndOfAThemePackageOpen() throws Exception {
		JallaraAsset asset = launcher.sptAsset;
		// The theme's file is found, and its length equals the 124 generated bytes.
		assertEquals(wav.length, asset.openFdEx("sound/click.wav", THEME).getLength());
		assertEquals("<config version=\"2\"/>", read(asset.ResFileOpenEx("config.xml", THEME)));
		// what the theme lacks, and every file of a package that isn't installed, comes from the app
		assertTrue(read(asset.ResFileOpenEx("desk.xml", THEME)).contains("<desk"));
		assertTrue(read(asset.ResFileOpenEx("config.xml", "com.example.missing")).contains("themepreview1"));
		// The file-descriptor lookup has no fallback: a package that is not installed gives null,
		// unlike the stream lookups above.
		assertNull(asset.openFdEx("sound/click.wav", "com.example.missing"));
		// Gives 1 for a file present in the theme, and 0 for the same path in the app's own
		// package, where it is not found.
		assertEquals(1, asset.isFileExistsEx("/sound/click.wav", THEME));
		assertEquals(0, asset.isFileExistsAbsolute("/sound/click.wav", launcher.getPackageName()));
	}

	@Test
	public void soundLoadsAndPlays() throws Exception {
		JallaraSoundEffect sound = JallaraSoundEffect.getInstance(launcher);
		// The engine's SoundPool is private; its shadow records which paths were played.
		ShadowSoundPool pool = shadowOf((SoundPool) field(JallaraSoundEffect.class, "mSoundPool").get(sound));
		// -1 means the load failed, as for the missing none.wav below.
		assertNotEquals(-1, sound.loadSoundEx("*/sound/click.wav", THEME));
		assertEquals(-1, sound.loadSoundEx("*/sound/none.wav", THEME));
		// a sound file on the device, e.g. a test theme's
		File file = new File(launcher.getFilesDir(), "click.wav");
		FileOutputStream out = new FileOutputStream(file);
		out.write(wav);
		out.close();
		int id = sound.loadSound(file.getPath());
		sound.playSound(id);
		assertTrue(pool.wasPathPlayed(file.getPath()));
		assertEquals(-1, sound.loadSound(new File(launcher.getFilesDir(), "none.wav").getPath()));
	}

	/** Whether the GL view got a render request since the last call. */
	private boolean renderRequested() throws Exception {
		// The view's private GLThread holds the mRequestRender flag that requestRender sets.
		Object glThread = field(GLSurfaceView.class, "mGLThread").get(launcher.getGLSurfaveView());
		Field f = field(glThread.getClass(), "mRequestRender");
		boolean requested = f.getBoolean(glThread);
		// Cleared after reading so each call reports only requests made since the previous one.
		f.setBoolean(glThread, false);
		return requested;
	}

	/** Clears the request, then tells whether a render is requested within ms. */
	private boolean renderRequestedWithin(long ms) throws Exception {
		renderRequested();
		// Polls every 20 ms until the deadline; 300 ms gives about 15 checks.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			if (renderRequested()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void timerRequestsRendersUntilKilled() throws Exception {
		JallaraTimerManager timers = JallaraTimerManager.getInstance();
		// The timer gets id 7, the same id killTimer takes below.
		timers.addTimer(7, 30);
		assertTrue(renderRequestedWithin(5000));
		// A second request after the first was cleared shows the timer keeps requesting renders
		// rather than asking once.
		assertTrue(renderRequestedWithin(5000));
		controller.pause();
		// Waits out any request already under way at the pause before checking that no new ones
		// come.
		Thread.sleep(300);
		assertFalse(renderRequestedWithin(300));
		controller.resume();
		assertTrue(renderRequestedWithin(5000));
		timers.killTimer(7);
		Thread.sleep(300);
		assertFalse(renderRequestedWithin(300));
		// the launcher's end kills what the engine left running
		timers.addTimer(8, 30);
		assertTrue(renderRequestedWithin(5000));
		controller.pause().stop().destroy();
		// Destroyed here, so tearDown must not destroy it again.
		controller = null;
		Thread.sleep(300);
		assertFalse(renderRequestedWithin(300));
	}

	@Test
	public void capturedSceneCoversTheGLViewUntilCleared() throws Exception {
		ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
		// The cover is the last child added to the content view, above the GL view.
		ImageView cover = (ImageView) content.getChildAt(content.getChildCount() - 1);
		// RGBA rows, bottom row first, in a buffer larger than the frame (red green / blue white)
		final byte[] pixels = { -1, 0, 0, -1, 0, -1, 0, -1, 0, 0, -1, -1, -1, -1, -1, -1, 9, 9, 9, 9 };
		// A 2×2 frame from 20 bytes uses only the first 16; because rows come bottom first, the
		// buffer's first row (red, green) becomes bitmap row 1 and (blue, white) becomes row 0.
		onGLThread(() -> launcher.SetCaptureLastScene(2, 2, pixels));
		assertEquals(View.VISIBLE, cover.getVisibility());
		Bitmap b = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertEquals(Color.BLUE, b.getPixel(0, 0));
		assertEquals(Color.WHITE, b.getPixel(1, 0));
		assertEquals(Color.RED, b.getPixel(0, 1));
		assertEquals(Color.GREEN, b.getPixel(1, 1));
		// the second frame after the surface came back
		onGLThread(() -> {
			launcher.clearCoverageBackView(10);
			launcher.dismissThemeProgress(1);
		});
		// The cover is hidden and its bitmap released, so the drawable holds null.
		assertEquals(View.GONE, cover.getVisibility());
		assertNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
	}

	@Test
	public void pauseAndResumeAnimationsReachTheDockOnTheGLThread() throws Exception {
		final CountDownLatch paused = new CountDownLatch(1);
		final CountDownLatch resumed = new CountDownLatch(1);
		final Thread[] thread = new Thread[2];
		// Replaces the dock menu with a stub that records the thread each call arrives on.
		launcher.getXAIManager().mDockMenu = new XAIDockMenu() {
			@Override
			public void pauseAnimations() {
				thread[0] = Thread.currentThread();
				paused.countDown();
			}

			@Override
			public void resumeAnimations() {
				thread[1] = Thread.currentThread();
				resumed.countDown();
			}
		};
		launcher.pauseAnimations();
		assertTrue(paused.await(5, TimeUnit.SECONDS));
		launcher.resumeAnimations();
		assertTrue(resumed.await(5, TimeUnit.SECONDS));
		// GLSurfaceView names its rendering thread "GLThread" followed by an id, and both calls
		// must land on that one thread.
		assertTrue(thread[0].getName().startsWith("GLThread"));
		assertEquals(thread[0], thread[1]);
	}
}
