/*
 * Shows an incoming-call screen with the caller's name, a cover image fetched from the server, a
 * pulsing answer button and a cancel button. onCreate reads the audio path, caller name and
 * background folder from the "mp3Bundle" extra and builds the views. Each onResume starts a
 * background check that shows the answer button only when the audio file exists on the device.
 * Answering prepares the shared MediaPlayer asynchronously and plays it, and when playback
 * completes the player is released and the screen closes. onPause, onDestroy, cancel and
 * completion each release the same mediaPlayer field and set it to null, and onResume creates a
 * new one.
 */
package com.tallezo.smsstory_android;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallezo.smsstory_android.images.ImageLoader;
import com.tallezo.smsstory_android.utils.FileUtils;
import com.virtualboyfriendtextinggame.R;

public class GamePlayCall extends AppCompatActivity {
	
	TextView	                nameText;
	ImageView                   cancelButton;
	ImageView	                answerButton;
	ImageView	                backgroundImage;
	Space		                answerSpace;
	/**
	 * Local file path of the audio, used both for the existence check and as the player's data
	 * source.
	 */
	String		                mp3Name;
	String		                callersName;
	ObjectAnimator	            pulseAnimator;
	ImageLoader 	            imageLoader;
	/**
	 * Shared by the lifecycle methods and the click handlers, and null between a release and the
	 * next onResume.
	 */
	MediaPlayer	                mediaPlayer;
	/**
	 * Folder name under AppConfig.baseUrl that holds cover.jpg for the background image.
	 */
	String						mp3Background;
	Thread                      checkThread ;
	@Override
	protected void onDestroy() {
		if(mediaPlayer!=null)
		{
			mediaPlayer.pause();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Stops the endlessly repeating pulse so it no longer drives the answer button.
		pulseAnimator.cancel();
		pulseAnimator.end();
		super.onDestroy();
	}
    @Override
    protected void onPause() {
        if(mediaPlayer!=null)
        {
            // The player is released on every pause, so playback cut off here does not continue,
            // and onResume only supplies a new empty player.
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }
    @Override
    protected void onResume() {

        // A fresh player when onPause has released the previous one. Answering always uses
        // whichever player is current.
        if(mediaPlayer==null)
            mediaPlayer = new MediaPlayer();
         // The file check runs off the UI thread, and the visibility changes are posted back with
         // runOnUiThread because views may only be touched on the main thread.
         checkThread= new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isDownloaded = isAudioReady(mp3Name);
                if(isDownloaded)
                {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            answerButton.setVisibility(View.VISIBLE);
                            answerSpace.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else
                {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // Without the file the answer option stays hidden, so the call can
                            // only be cancelled.
                            answerButton.setVisibility(View.GONE);
                            answerSpace.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        checkThread.start();
        super.onResume();
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_play_call);

		Intent intent  = getIntent();

		// The launching screen must supply the "mp3Bundle" extra, and getString returns null for
		// any key it lacks.
		Bundle bundle = intent.getBundleExtra("mp3Bundle");
		mp3Name = bundle.getString("mp3Name");
		callersName = bundle.getString("callersName");
		mp3Background = bundle.getString("mp3Bgr");
		//load an empty mediaplayer object
		mediaPlayer = new MediaPlayer();

		setUpViews();	

	}

	private void setUpViews()
	{
		//Set up all views on the this activity
		cancelButton  	 = findViewById(R.id.imageViewCancel);
		answerButton  	 = findViewById(R.id.imageViewAnswer);
		backgroundImage  = findViewById(R.id.imageViewBackground);
		answerSpace		 = findViewById(R.id.space);
		imageLoader = new ImageLoader(getApplicationContext());
		//hide the answer cal button initially
		answerButton.setVisibility(View.GONE);
		// The button and its spacer are hidden together until the check in onResume decides
		// whether the audio is present.
		answerSpace.setVisibility(View.GONE);
		nameText = findViewById(R.id.textViewName);
		nameText.setText(callersName);
		//Add on click listener for the cancel button
		cancelButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mediaPlayer!=null)
				{
					mediaPlayer.pause();
					mediaPlayer.release();
					mediaPlayer = null;
					GamePlayCall.this.finish();
				}

			}
		});


		answerButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {

				//answer the call and play the audio file
				try
				{

					// These calls need a new, idle player, and if any of them throws, the catch
					// skips the hiding below and the answer button stays visible.
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(mp3Name);
					mediaPlayer.prepareAsync();

					// Attaching listeners after prepareAsync still works, because the prepared
					// callback comes back through the main looper after this click handler
					// returns.
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							//Clean up and unallocate resources
							//then close this screen

							mediaPlayer.pause();
							mediaPlayer.release();
							mediaPlayer = null;
							// Stops the pulse along with playback before the screen closes.
							pulseAnimator.cancel();
							pulseAnimator.end();

							finish();
						}

					});

					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							//play the thing as soon as audio resources are ready to be played
							mediaPlayer.start();
						}
					});

					//disable the answer button after answer is pressed
					answerButton.setVisibility(View.GONE);
					answerSpace.setVisibility(View.GONE);
				}
				catch( Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		//Add the pulsating animation to the answer button

		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat( "scaleX", 1.2f );
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat( "scaleY", 1.2f );

		// Scales the button from 1.0 to 1.2 in 300 ms and back in REVERSE mode, so one full pulse
		// takes 600 ms and repeats until cancelled.
		pulseAnimator =  ObjectAnimator.ofPropertyValuesHolder( answerButton, scaleX, scaleY );
		pulseAnimator.setDuration( 300 );
		pulseAnimator.setRepeatCount( ObjectAnimator.INFINITE );
		pulseAnimator.setRepeatMode( ObjectAnimator.REVERSE );
		pulseAnimator.start();
		// The screen size in pixels goes to the loader with the cover URL; for a background value
		// of story1 that URL is baseUrl/story1/cover.jpg.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		String imageUrl = AppConfig.baseUrl +"/"+ mp3Background + "/cover.jpg";
		imageLoader.loadImage(backgroundImage, imageUrl,true,width,height);
	}

/**
	 * Checks whether the audio file at the given path is available.
	 * */
	public boolean isAudioReady(String localPathToFile)
	{
		// Readiness is decided solely by whether a file exists at the local path.
		return FileUtils.fileExists(localPathToFile);
	}
}
