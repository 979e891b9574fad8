/*
 * Hosts the single fragment container of the game, starting with a SplashFragment, and gives
 * FragmentHandler a FragmentHolder and an optional GoogleApiClient through getters. The back
 * button sends game and result screens to the mode picker, and sign-in results go to the held
 * ModePickerFragment or else to the one on screen. Short screens are locked to portrait, and the
 * window goes fullscreen whenever it gains focus.
 */
package com.calrivio.catchthesecond;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameActivity extends AppCompatActivity {

	private GoogleApiClient mGoogleApiClient;
	private SoundPool soundPool;
	private int clickerSound;
	private FragmentHandler.FragmentHolder mFragmentHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so that the portrait lock also applies at launch, not only
		// after a later configuration change.
		onConfigurationChanged(getResources().getConfiguration());
		setContentView(R.layout.activity_game);

		// Initialize soundpool
		soundPool = GameUtils.getSoundPool();
		// The sound ID is kept so onBackPressed can play the click with the same pool.
		clickerSound = GameUtils.prepareClickSound(this, soundPool);

		// Load Settings
		GameUtils.Settings.Language.load(this);

		// Initialize the FragmentHolder
		mFragmentHolder = new FragmentHandler.FragmentHolder();

		// Get FragmentManager
		FragmentManager fragmentManager = getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Instantiate Fragment
		SplashFragment fragment = new SplashFragment();

		// Replace previous Fragment
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		// here we check if the height is too small
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// divide by density to convert pixels to dp
		float dpHeight = dm.heightPixels / dm.density;
		// For example, 1080x1920 px at density 3.0 gives 640 dp of height, so the orientation
		// stays free; at density 3.5 it gives about 549 dp, so portrait is forced.
		float dpWidth = dm.widthPixels / dm.density;
		Log.d("cts", String.format("height: %1$f, width: %2$f", dpHeight,
				dpWidth));

		// if the screen has a height below 620dp only use portrait mode
		if (dpHeight >= 620) {
			// do nothing if screen is large enough
		} else {
			// lock orientation to portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(conf);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Legacy for SDK-Versions < 16
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// SDK-Versions >= 16
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			// SDK-Versions >= 19 also hide the navigation
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}

			// The flags are applied only when focus is gained; on KitKat and later
			// IMMERSIVE_STICKY hides the bars again after the user swipes them in.
			if (hasFocus) {
				getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.fragment_container);

		// Game and result screens do not leave the activity; showModePicker either shows the
		// ModePickerFragment still held in mFragmentHolder or puts a new one into the container.
		if (f instanceof ClassicGameFragment
				|| f instanceof ClassicGameResultFragment
				|| f instanceof ZenGameFragment
				|| f instanceof ZenGameResultFragment
				|| f instanceof RandomGameFragment
				|| f instanceof RandomGameResultFragment) {
			GameUtils.playSound(this, soundPool, clickerSound);
			FragmentHandler.showModePicker(this);
		}
		// Default back handling runs only on the picker and the splash screen, so back does
		// nothing on any other fragment.
		if (f instanceof ModePickerFragment || f instanceof SplashFragment)
			super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mGoogleApiClient stays null until setGoogleApiClient is called.
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		// If the holder has no fragment, the call throws, for example a NullPointerException. The
		// result then goes to the fragment on screen only if that is a ModePickerFragment;
		// otherwise it is dropped.
		if (requestCode == ModePickerFragment.RC_SIGN_IN) {
			try {
				// Callback is sent to the held fragment
				mFragmentHolder.ModePickerFragment.onActivityResult(
						requestCode, resultCode, intent);
			} catch (RuntimeException e) {
				// no fragment existed
				if (getSupportFragmentManager().findFragmentById(
						R.id.fragment_container) instanceof ModePickerFragment) {
					// Callback is sent to the shown fragment
					getSupportFragmentManager()
							.findFragmentById(R.id.fragment_container)
							.onActivityResult(requestCode, resultCode, intent);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * FragmentHandler casts its Context to this class to reach the holder. It is created in
	 * onCreate, so it is null before that.
	 */
	public FragmentHandler.FragmentHolder getFragmentHolder() {
		return mFragmentHolder;
	}

	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	public void setGoogleApiClient(GoogleApiClient c) {
		mGoogleApiClient = c;
	}

}
