/*
 * Drives the incoming-call screen under Robolectric, through the same intent extras the game
 * sends. Each test builds the screen with a freshly made audio file, or with a path that does not
 * exist, and then waits for the screen's background file check. After that it pushes the main
 * looper forward and checks the screen at each stage: the caller's name, the cover picture, the
 * answered call, playback to the end, and leaving or closing the screen.
 */
package com.tallezo.smsstory_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GamePlayCallTest {

	/** Starts the screen as the game does, and waits for its file check. */
	private ActivityController<GamePlayCall> start(String mp3Name) throws Exception {
		// setup() runs create, start, resume and visible. Joining checkThread waits for the file
		// check, and idling the looper then runs any UI work that the check posted.
		ActivityController<GamePlayCall> controller = build(mp3Name).setup();
		controller.get().checkThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private ActivityController<GamePlayCall> build(String mp3Name) {
		// Points the story base at a local folder as a file URL, so the cover for story1 is read
		// from disk.
		AppConfig.baseUrl = "file://" + new File("stubs/stories").getAbsolutePath();
		Bundle bundle = new Bundle();
		bundle.putString("mp3Name", mp3Name);
		bundle.putString("callersName", "Anna");
		bundle.putString("mp3Bgr", "story1");
		Intent intent = new Intent().putExtra("mp3Bundle", bundle);
		return Robolectric.buildActivity(GamePlayCall.class, intent);
	}

	private String audioFile() throws Exception {
		// The file has to exist for the file check to pass. addMediaInfo gives it a 1000 ms
		// duration and no preparation delay, so ShadowMediaPlayer can play it.
		File file = File.createTempFile("call", ".mp3");
		file.deleteOnExit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return file.getPath();
	}

	@Test
	public void showsTheCallerOverTheCoverAndPlaysTheAnsweredCallToItsEnd() throws Exception {
		GamePlayCall activity = start(audioFile()).get();
		assertEquals("Anna", activity.nameText.getText().toString());
		assertEquals(View.VISIBLE, activity.answerButton.getVisibility());
		assertEquals(View.VISIBLE, activity.answerSpace.getVisibility());

		// Picasso decodes on its own threads and hands the picture over on the main looper.
		for (int i = 0; i < 100 && activity.backgroundImage.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotNull("cover loaded", activity.backgroundImage.getDrawable());
		Bitmap cover = ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap();
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		// Both sides must equal the display size, so the cover was resized to fill the screen.
		assertEquals(size.x, cover.getWidth());
		assertEquals(size.y, cover.getHeight());

		activity.answerButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
		assertEquals(View.GONE, activity.answerButton.getVisibility());

		// Advancing 1100 ms passes the 1000 ms duration, which lets the completion fire and close
		// the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheScreenStopsTheCall() throws Exception {
		ActivityController<GamePlayCall> controller = start(audioFile());
		controller.get().answerButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer player = shadowOf(controller.get().mediaPlayer);

		// Pausing must release the player, which leaves it in END rather than just paused.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void closingTheScreenAfterLeavingItStopsThePulse() throws Exception {
		// Robolectric plays an infinite animation only twice, so the main looper is not idled here.
		ActivityController<GamePlayCall> controller = build(audioFile()).create().start().resume();
		controller.get().checkThread.join();
		// The pulse is already running after resume, before any answer.
		assertTrue(controller.get().pulseAnimator.isStarted());

		controller.pause().stop().destroy();
		assertFalse(controller.get().pulseAnimator.isStarted());
	}

	@Test
	public void withoutTheAudioFileTheAnswerButtonStaysHidden() throws Exception {
		// The folder does not exist, so the file check fails.
		GamePlayCall activity = start(new File("no-such-dir", "call.mp3").getPath()).get();
		assertEquals(View.GONE, activity.answerButton.getVisibility());
		assertEquals(View.GONE, activity.answerSpace.getVisibility());
	}

	@Test
	public void cancelClosesTheScreen() throws Exception {
		GamePlayCall activity = start(audioFile()).get();
		activity.cancelButton.performClick();
		assertTrue(activity.isFinishing());
	}
}
