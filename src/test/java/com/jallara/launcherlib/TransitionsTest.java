package com.jallara.launcherlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jallara.launcherlib.settings.Preferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page transition chosen in the settings, loaded from res/anim/transition_effect.xml, turns
 * the desks while they move.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionsTest {

	/** Counts the matrices a drawing concatenates. */
	static class RecordingCanvas extends Canvas {
		int concats;

		RecordingCanvas() {
			super(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void concat(Matrix matrix) {
			concats++;
			super.concat(matrix);
		}
	}

	private static void setPreference(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	/** The desks as the workspace draws them. */
	private static RecordingCanvas draw(Workspace workspace) {
		RecordingCanvas canvas = new RecordingCanvas();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			workspace.drawChild(canvas, workspace.getChildAt(i), workspace.getDrawingTime());
		}
		return canvas;
	}

	private static Launcher start() {
		HostApps.installPhoneApps();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}

	@Test
	public void chosenDeskEffectTurnsTheDesksWhileTheyMove() {
		setPreference(Preferences.KEY_TRANSITION_EFFECT, "4");
		Launcher launcher = start();
		Workspace workspace = launcher.getWorkspace();
		TransitionEffect deskEffect = TransitionEffect.getInstance(TransitionEffect.ID_OWNER_DESK);
		assertEquals(4, deskEffect.getTransition().id);
		int w = workspace.getWidth();
		assertEquals(0, draw(workspace).concats);

		// half way to the next desk, the finger still down: every desk is drawn through the cube's
		// matrix (its turn comes from android.graphics.Camera, which this host leaves flat)
		DesksTest.swipe(launcher, w * 3 / 4, w / 4, 100, 2000, false);
		assertTrue(workspace.isTransition());
		assertEquals(workspace.getChildCount(), draw(workspace).concats);

		// the settings screen picks the slide
		setPreference(Preferences.KEY_TRANSITION_EFFECT, "3");
		launcher.applySetting(Preferences.KEY_TRANSITION_EFFECT);
		assertEquals(3, deskEffect.getTransition().id);

		DesksTest.swipe(launcher, w / 4, w / 4, 100, 100, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, draw(workspace).concats);
	}

	@Test
	public void transitionIdLoadsItsValuesFromTheXml() {
		start();
		TransitionEffect desk = TransitionEffect.getInstance(TransitionEffect.ID_OWNER_DESK);
		Transition cube = desk.loadTransition(4);
		assertEquals(4, cube.id);
		assertEquals(90f, cube.screen[Transition.CURRENT].end_rot[Transition.FIELD_Y], 0f);
		assertEquals(0f, cube.screen[Transition.LEFT].start_pivot[Transition.FIELD_X], 0f);
		assertEquals(2f, cube.screen[Transition.RIGHT].start_pivot[Transition.FIELD_X], 0f);
		// half a page left of the view: half the turn, about the right edge
		float[] r = cube.calculateRotationValue(240, 480, 800);
		assertEquals(45f, r[1], 0f);
		assertEquals(1f, r[3], 0f);

		// bounds: 0 is random order, not a transition; an id the file lacks turns nothing
		assertNull(desk.loadTransition(TransitionEffect.ID_RANDOM_ORDER));
		assertArrayEquals(new float[6], desk.loadTransition(10).calculateRotationValue(240, 480, 800), 0f);
		assertNull(TransitionEffect.getInstance(TransitionEffect.ID_OWNER_COUNT));
	}

	/** In random order every id of first..last comes once in each round of picks. */
	private static void assertRandomRounds(TransitionEffect effect, int first, int last) {
		Arrays.fill(effect.nRandomSel, false);
		effect.setTransition(TransitionEffect.ID_RANDOM_ORDER);
		Set<Integer> all = new HashSet<Integer>();
		for (int id = first; id <= last; id++) {
			all.add(id);
		}
		for (int round = 0; round < 30; round++) {
			Set<Integer> picked = new HashSet<Integer>();
			for (int i = first; i <= last; i++) {
				picked.add(effect.getTransition().id);
			}
			assertEquals(all, picked);
		}
	}

	@Test
	public void randomOrderShowsEachEffectOncePerRoundDrawerIdsShifted() {
		start();
		assertRandomRounds(TransitionEffect.getInstance(TransitionEffect.ID_OWNER_DESK), 1, 9);
		// the drawer's seven effects are ids 3..9
		assertRandomRounds(TransitionEffect.getInstance(TransitionEffect.ID_OWNER_DRAWER), 3, 9);
	}
}
