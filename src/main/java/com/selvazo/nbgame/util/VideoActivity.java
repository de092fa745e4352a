/*
 * Full-screen video screen that replaces Data.mainActivity and registers itself in
 * Data.videoActivity. Playback begins when the surface exists, and a successful start records in
 * shared preferences that the guide has been shown. Completion, a playback error or a tap on the
 * video releases the player, finishes this screen and launches zjGame. When the video is larger
 * than the display, onPrepared shrinks the surface to fit while keeping the aspect ratio.
 */
package com.selvazo.nbgame.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellezo.usboss.mi.R;
import com.zj.game.zjGame;

public class VideoActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		View.OnClickListener {

	private MediaPlayer player;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Display currDisplay;
	/**
	 * Video size, replaced with the scaled size when the video is larger than the display.
	 */
	private int vWidth, vHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (Data.mainActivity != null)
			Data.mainActivity.finish();
		Data.videoActivity = this;
		// hide the whole title bar of the application.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags are set before setContentView, because requesting a window
		// feature after content is added throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		surfaceView = (SurfaceView) findViewById(R.id.sufView);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces let MediaPlayer draw on older Android versions; newer ones set this
		// type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		currDisplay = getWindowManager().getDefaultDisplay();
		
		surfaceView.setOnClickListener(this);
	}

	@SuppressLint("SdCardPath")
	private void playVideo() {
		try {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDisplay(holder);
			player.prepare();
			player.start();
			// Reached only when start succeeded, so a failed playback leaves the guide flag
			// unchanged.
			setGuided();
		} catch (Exception e) {
			e.printStackTrace();
			// Treats any playback failure like the end of the video, so the user still reaches the
			// game.
			onCompletion(player);
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		playVideo();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		player.release();
	}

	/**
	 * Common exit path for end of playback and errors: the player is released before the next
	 * activity starts.
	 */
	public void onCompletion(MediaPlayer arg0) {
		player.release();
		finish();
		Intent intent = new Intent(this, zjGame.class);
		startActivity(intent);

	}

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
	}

	/**
	 * Scales only down: the larger ratio makes both sides fit. A 1920x1080 video on a 1280x720
	 * display gives ratios 1.5 and 1.5 and becomes 1280x720; 1000x2000 on 720x1280 gives 1.389 and
	 * 1.5625 and becomes 640x1280. Smaller videos keep their own size.
	 */
	public void onPrepared(MediaPlayer arg0) {

		vWidth = player.getVideoWidth();
		vHeight = player.getVideoHeight();

		if (vWidth > currDisplay.getWidth()
				|| vHeight > currDisplay.getHeight()) {
			float wRatio = (float) vWidth / currDisplay.getWidth();
			float hRatio = (float) vHeight / currDisplay.getHeight();

			float ratio = Math.max(wRatio, hRatio);

			vWidth = (int) Math.ceil(vWidth / ratio);
			vHeight = (int) Math.ceil(vHeight / ratio);

			surfaceView
					.setLayoutParams(new LinearLayout.LayoutParams(vWidth,
							vHeight));
			player.start();
		}
	}

	private void setGuided() {
		SharedPreferences settings = getSharedPreferences(Data.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as the string "false", so readers must fetch it with getString and compare text.
		editor.putString(Data.KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// A tap skips the rest of the video and goes straight to the game.
		player.release();
		finish();
		Intent intent = new Intent(this, zjGame.class);
		startActivity(intent);
	}
}
