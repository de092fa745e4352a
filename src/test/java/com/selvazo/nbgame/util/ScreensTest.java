/*
 * Checks the edit form of CustomAlertDialogCancelAccpt and VideoActivity's hand-over to the game
 * screen. The video tests start from a launched game, which the video screen finishes, and run the
 * surface callbacks by hand.
 */
package com.selvazo.nbgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellezo.usboss.mi.R;
import com.selvazo.nbgame.Launch;
import com.zj.game.zjGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/** The edit-text form of the dialog, and the intro video screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void editDialogHandsTheTypedTextToTheListener() {
		zjGame game = Launch.start();
		// These arguments give the edit form: the field shows 42 and takes numbers, and the text
		// label is hidden. Accept passes true, the typed text and the name amount to the listener.
		CustomAlertDialogCancelAccpt dialog = CustomAlertDialogCancelAccpt
				.createCustomAlertDialogCancelAccpt(game, "42", true, true, "amount", true);
		String[] answer = new String[2];
		dialog.setDialogListenerAcceptOrCancel((click, editStr, funName) -> {
			answer[0] = click + " " + editStr;
			answer[1] = funName;
		});
		dialog.show();
		EditText edit = dialog.findViewById(R.id.customalertdialogcancelaccpt_etx1);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.customalertdialogcancelaccpt_tex1).getVisibility());
		assertEquals("42", edit.getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		edit.setText("57");
		dialog.findViewById(R.id.customalertdialogcancelaccpt_accept).performClick();
		assertEquals("true 57", answer[0]);
		assertEquals("amount", answer[1]);
	}

	private VideoActivity video() {
		zjGame game = Launch.start();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		assertTrue(game.isFinishing());
		// The video screen runs full screen.
		assertNotEquals(0, video.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return video;
	}

	private static void surfaceCreated(SurfaceView surface) {
		// Robolectric makes no real surface, so the registered callbacks are told about the fake
		// holder.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	private static void assertGoesOnToTheGame(VideoActivity video) {
		assertTrue(video.isFinishing());
		assertEquals(zjGame.class.getName(),
				shadowOf(video).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videoWithNothingToPlayGoesOnToTheGame() {
		VideoActivity video = video();
		SurfaceView surface = video.findViewById(R.id.sufView);
		assertTrue(surface.getParent() instanceof LinearLayout);
		// With nothing to play, surface creation finishes the video screen and starts zjGame.
		surfaceCreated(surface);
		assertGoesOnToTheGame(video);
	}

	@Test
	public void tapOnTheSurfaceGoesOnToTheGame() {
		VideoActivity video = video();
		SurfaceView surface = video.findViewById(R.id.sufView);
		surfaceCreated(surface);
		// Takes the start caused by surface creation off the queue, so the check below sees the
		// one the tap makes.
		shadowOf(video).getNextStartedActivity();
		surface.performClick();
		assertGoesOnToTheGame(video);
	}
}
