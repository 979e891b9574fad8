package com.calrivio.catchthesecond;

import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Class for shortly calling the fragments.
 */
public class FragmentHandler {

	/**
	 * Holds the single ModePickerFragment instance the activity keeps alive across game screens,
	 * so returning to the picker can show it again instead of building a new one.
	 */
	public static class FragmentHolder {

		public ModePickerFragment ModePickerFragment;

		/**
		 * Clearing the held reference makes the next showModePicker call build a fresh picker
		 * through replace, rather than showing the hidden old one.
		 */
		public void delete() {
			ModePickerFragment = null;

		}
	}

	/**
	 * Method for calling the ModePickerScreen (where you can choose the game
	 * mode)
	 * 
	 * @param c
	 *            the context hosting the fragment
	 */
	public static void showModePicker(final Context c) {

		// Get FragmentHolder out of hosting activity
		FragmentHolder fh = ((GameActivity) c).getFragmentHolder();

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Instantiate Fragment
		final Fragment fragment = new ModePickerFragment();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// check if a ModePickerFragment is held
		if (fh.ModePickerFragment == null) {
			// No picker is held yet, so the new fragment replaces whatever the container shows,
			// along with everything else in it.
			fragmentTransaction.replace(R.id.fragment_container, fragment);
		} else {
			// A picker is already held and was hidden by one of the game methods; only the current
			// game or result fragment is removed, and the held picker is shown again with its
			// state intact. The new fragment created above is not used on this path.
			fragmentTransaction.remove(fragmentManager
					.findFragmentById(R.id.fragment_container));
			fragmentTransaction.show(fh.ModePickerFragment);
		}

		fragmentTransaction.commit();
	}

	/**
	 * Method for showing the Settings Dialog
	 * 
	 * @param c
	 *            the context hosting the dialog
	 */
	public static void showSettings(final Context c) {

		// inflate dialog
		final View v = ((GameActivity) c).getLayoutInflater().inflate(
				R.layout.dialog_settings, null);

		// initialize the clickersound
		final SoundPool soundPool = GameUtils.getSoundPool();
		// The click sound id comes from this dialog's own pool and is shared by every listener
		// below, so all of them play the same loaded sample.
		final int clickerSound = GameUtils.prepareClickSound(c, soundPool);

		// document the language
		((TextView) v.findViewById(R.id.settingsLanguage))
				.setText(GameUtils.Settings.Language.getString(c));

		// document the audio
		if (GameUtils.Settings.Audio.get(c))
			((ImageView) v.findViewById(R.id.settingsAudioImage))
					.setImageResource(R.drawable.ic_audio_on);
		else
			((ImageView) v.findViewById(R.id.settingsAudioImage))
					.setImageResource(R.drawable.ic_audio_off);

		// document the animation
		if (GameUtils.Settings.Animation.get(c))
			((ImageView) v.findViewById(R.id.settingsAnimationImage))
					.setImageResource(R.drawable.ic_animation_on);
		else
			((ImageView) v.findViewById(R.id.settingsAnimationImage))
					.setImageResource(R.drawable.ic_animation_off);

		// User change language
		v.findViewById(R.id.settingsLanguageImage).setOnClickListener(
				new View.OnClickListener() {

					// Opens a single-choice dialog for the language, with the stored language
					// index preselected.
					@Override
					public void onClick(View view) {
						GameUtils.playSound(c, soundPool, clickerSound);

						final AlertDialog.Builder ad = new AlertDialog.Builder(
								c)
								.setNegativeButton(c.getResources().getString(
										android.R.string.cancel),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												GameUtils.playSound(c,
														soundPool, clickerSound);
											}
										}).setCancelable(true)
								.setTitle(
										c.getResources()
												.getString(
														R.string.settings_select_language));

						// The array order must match the stored indices: position 0 is saved as 0
						// and position 1 as 1.
						final String[] languages = c.getResources()
								.getStringArray(R.array.settings_languages);

						ad.setSingleChoiceItems(languages,
								GameUtils.Settings.Language.get(c),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GameUtils.playSound(c, soundPool,
												clickerSound);

										// Only the first two entries are recognised; picking any
										// other entry saves nothing, changes no label and shows no
										// toast, but still closes the dialog.
										String english = languages[0];
										String german = languages[1];

										// The choice is found by comparing text with the first two
										// entries, not by using the index directly, so two entries
										// with identical text would both match.
										if (languages[which].equals(english)) {
											GameUtils.Settings.Language.set(c,
													GameUtils.Settings.Language.ENGLISH);
											((TextView) v
													.findViewById(R.id.settingsLanguage))
													.setText(english);
											// The toast tells the user the change has been saved;
											// this method does not reload the running screens, so
											// text already shown stays as it is.
											Toast.makeText(
													c,
													c.getResources()
															.getString(
																	R.string.settings_language_changed),
													Toast.LENGTH_LONG).show();
										}
										if (languages[which].equals(german)) {
											GameUtils.Settings.Language.set(c,
													GameUtils.Settings.Language.GERMAN);
											((TextView) v
													.findViewById(R.id.settingsLanguage))
													.setText(german);
											Toast.makeText(
													c,
													c.getResources()
															.getString(
																	R.string.settings_language_changed),
													Toast.LENGTH_LONG).show();
										}
										// Closes the chooser right after a pick, so the negative
										// button is only needed for cancelling.
										dialog.dismiss();
									}
								});
						ad.show();
					}
				});
		// User change Audio
		v.findViewById(R.id.settingsAudioImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						GameUtils.playSound(c, soundPool, clickerSound);

						// Toggles the stored audio flag and swaps the icon so the dialog always
						// reflects the new value.
						if (GameUtils.Settings.Audio.get(c)) {
							GameUtils.Settings.Audio.set(c, false);
							((ImageView) v
									.findViewById(R.id.settingsAudioImage))
									.setImageResource(R.drawable.ic_audio_off);
						} else {
							GameUtils.Settings.Audio.set(c, true);
							((ImageView) v
									.findViewById(R.id.settingsAudioImage))
									.setImageResource(R.drawable.ic_audio_on);
						}
					}
				});

		// User change Animation
		v.findViewById(R.id.settingsAnimationImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						GameUtils.playSound(c, soundPool, clickerSound);

						// Toggles the stored animation flag and swaps the icon to match.
						if (GameUtils.Settings.Animation.get(c)) {
							GameUtils.Settings.Animation.set(c, false);
							((ImageView) v
									.findViewById(R.id.settingsAnimationImage))
									.setImageResource(R.drawable.ic_animation_off);
						} else {
							GameUtils.Settings.Animation.set(c, true);
							((ImageView) v
									.findViewById(R.id.settingsAnimationImage))
									.setImageResource(R.drawable.ic_animation_on);
						}

						((GameActivity) c).getFragmentHolder().delete();
						// The held picker is dropped first, so showModePicker builds a new one
						// through replace instead of showing the old instance under the new
						// animation setting.
						showModePicker(c);
					}
				});

		// User rate the app
		v.findViewById(R.id.settingsRateImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						GameUtils.playSound(c, soundPool, clickerSound);
						// The click sound plays before leaving, so it is started even if the
						// rating screen opens on top.
						GameUtils.launchRateApp(c);
					}
				});

		// User views credits
		v.findViewById(R.id.settingsCreditsImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						GameUtils.playSound(c, soundPool, clickerSound);
						GameUtils.showCredits(c);
					}
				});

		// User views help
		v.findViewById(R.id.settingsHelpImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						GameUtils.playSound(c, soundPool, clickerSound);
						GameUtils.Tutorial.showGeneralTutorial(c);
					}
				});

		// Build dialog
		AlertDialog ad = new AlertDialog.Builder(c).setView(v)
				.setCancelable(true)
				.setNeutralButton(c.getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The back button only plays the click; the settings dialog is
								// then closed by AlertDialog's default button behaviour, and every
								// change was already saved as it was made.
								GameUtils.playSound(c, soundPool, clickerSound);
							}
						}).create();
		ad.show();

	}

	// Bundle args identifiers
	public static final String CLASSIC_GAME_BEGIN_MILLIS = "classicBeginMillis";
	/**
	 * Result fragments read the begin and catch-millis keys too, so a result screen can start the
	 * same game again with the same values.
	 */
	public static final String CLASSIC_GAME_CATCH_MILLIS = "classicMillisToCatch";
	public static final String CLASSIC_GAME_RESULT_CATCHES = "classicResultCatches";
	public static final String CLASSIC_GAME_RESULT_CATCH_TIMES = "classicResultCatchTimes";
	public static final String CLASSIC_GAME_MODE = "classicGameMode";

	public static final String RANDOM_GAME_BEGIN_MILLIS = "randomBeginMillis";
	public static final String RANDOM_GAME_CATCH_MILLIS_RANGE = "randomMillisToCatchRange";
	/**
	 * These two keys hold the same strings as the classic result keys; they stay apart only
	 * because each bundle belongs to one fragment.
	 */
	public static final String RANDOM_GAME_RESULT_CATCHES = "classicResultCatches";
	public static final String RANDOM_GAME_RESULT_CATCH_TIMES = "classicResultCatchTimes";
	public static final String RANDOM_GAME_MODE = "randomGameMode";

	/**
	 * The zen keys carry a starting catch count and a caught time, which reverses the classic
	 * pairing of a start time and a count of catches.
	 */
	public static final String ZEN_GAME_BEGIN_CATCHES = "zenBeginCatches";
	public static final String ZEN_GAME_CATCH_MILLIS = "zenMillisToCatch";
	public static final String ZEN_GAME_RESULT_MILLIS = "zenResultMillis";
	public static final String ZEN_GAME_RESULT_CATCH_TIMES = "zenResultCatchTimes";
	public static final String ZEN_GAME_MODE = "zenGameMode";

	/**
	 * Method for starting the ClassicGameFragment
	 * 
	 * @param c
	 *            The context hosting the ClassicGameFragment
	 * @param beginMillis
	 *            the milliseconds of current time
	 * @param millisToCatch
	 *            the milliseconds that are chosen to catch
	 * @param gameMode
	 *            the gameMode
	 */
	public static void showClassicGame(Context c, long beginMillis,
			long millisToCatch, int gameMode) {

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// Instantiate Fragment
		Fragment fragment = new ClassicGameFragment();

		// Add args to Fragment
		final Bundle args = new Bundle();
		// Begin and target millis travel in the arguments Bundle, so the fragment gets them back
		// after the system recreates it.
		args.putLong(CLASSIC_GAME_BEGIN_MILLIS, beginMillis);
		args.putLong(CLASSIC_GAME_CATCH_MILLIS, millisToCatch);
		args.putInt(CLASSIC_GAME_MODE, gameMode);
		fragment.setArguments(args);

		// The picker is hidden rather than removed, so it keeps its state and showModePicker can
		// show it again. Any other fragment in the container, such as an earlier game or result
		// screen, is removed so only one game screen is ever added.
		Fragment cur = fragmentManager.findFragmentById(R.id.fragment_container);

		if (cur instanceof ModePickerFragment) {
			fragmentTransaction.hide(cur);
		} else {
			fragmentTransaction.remove(cur);
		}

		// add is used instead of replace because replace would also remove the hidden picker.
		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Method for starting the ClassicGameResultFragment
	 * 
	 * @param c
	 *            the context hosting the ClassicGameResultFragment
	 * @param catchTimes
	 *            long[] of all the catch times
	 * @param catches
	 *            number of the correct catches
	 * @param beginMillis
	 *            milliseconds when the catch game has begun
	 * @param millisToCatch
	 *            the milliseconds that were chosen to catch
	 * @param gameMode
	 *            the gameMode
	 */
	public static void showClassicGameResult(Context c, long[] catchTimes,
			int catches, long beginMillis, long millisToCatch, int gameMode) {

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// Instantiate Fragment
		Fragment fragment = new ClassicGameResultFragment();

		// Add args to Fragment
		final Bundle args = new Bundle();
		// The catch times array is stored by reference in the Bundle, not copied, until the Bundle
		// is parcelled.
		args.putInt(CLASSIC_GAME_RESULT_CATCHES, catches);
		args.putLong(CLASSIC_GAME_BEGIN_MILLIS, beginMillis);
		args.putLong(CLASSIC_GAME_CATCH_MILLIS, millisToCatch);
		args.putLongArray(CLASSIC_GAME_RESULT_CATCH_TIMES, catchTimes);
		args.putInt(CLASSIC_GAME_MODE, gameMode);
		fragment.setArguments(args);

		Fragment cur = fragmentManager.findFragmentById(R.id.fragment_container);

		if (cur instanceof ModePickerFragment) {
			fragmentTransaction.hide(cur);
		} else {
			fragmentTransaction.remove(cur);
		}

		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Method for starting ZenGame (Fragment)
	 * 
	 * @param c
	 *            the context hosting the ZenGameFragment
	 * @param beginCatches
	 *            the begins catches that can be reached
	 * @param millisToCatch
	 *            the milliseconds that are shown to catch
	 * @param gameMode
	 *            the gameMode
	 */
	public static void showZenGame(Context c, int beginCatches,
			long millisToCatch, int gameMode) {

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// Instantiate Fragment
		final Fragment fragment = new ZenGameFragment();

		// Add args to Fragment
		final Bundle args = new Bundle();
		// Same hide or remove rule as the classic game keeps the picker alive beneath the zen
		// screen.
		args.putInt(ZEN_GAME_BEGIN_CATCHES, beginCatches);
		args.putLong(ZEN_GAME_CATCH_MILLIS, millisToCatch);
		args.putInt(ZEN_GAME_MODE, gameMode);
		fragment.setArguments(args);

		Fragment cur = fragmentManager.findFragmentById(R.id.fragment_container);

		if (cur instanceof ModePickerFragment) {
			fragmentTransaction.hide(cur);
		} else {
			fragmentTransaction.remove(cur);
		}

		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Method for calling the ZenGameResultFragment
	 * 
	 * @param c
	 *            context hosting the fragment
	 * @param catchTimes
	 *            long[] of all the catch times
	 * @param millis
	 *            amount of milliseconds that had been caught
	 * @param beginCatches
	 *            amount of catches that were hidden at gamestart
	 * @param millisToCatch
	 *            amount of milliseconds that had been described to catch
	 * @param gameMode
	 *            the gameMode
	 */
	public static void showZenGameResult(Context c, long[] catchTimes,
			long millis, int beginCatches, long millisToCatch, int gameMode) {

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// Instantiate Fragment
		Fragment fragment = new ZenGameResultFragment();

		// Add args
		final Bundle args = new Bundle();
		// Millis here is the amount caught, and the begin-catches key is reused from the zen game
		// so the result screen can start the game again.
		args.putLong(ZEN_GAME_RESULT_MILLIS, millis);
		args.putInt(ZEN_GAME_BEGIN_CATCHES, beginCatches);
		args.putLong(ZEN_GAME_CATCH_MILLIS, millisToCatch);
		args.putLongArray(ZEN_GAME_RESULT_CATCH_TIMES, catchTimes);
		args.putInt(ZEN_GAME_MODE, gameMode);
		fragment.setArguments(args);

		Fragment cur = fragmentManager.findFragmentById(R.id.fragment_container);

		if (cur instanceof ModePickerFragment) {
			fragmentTransaction.hide(cur);
		} else {
			fragmentTransaction.remove(cur);
		}

		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Method for calling the RandomGameFragment
	 * 
	 * @param c
	 *            context hosting the fragment
	 * @param beginMillis
	 *            milliseconds when time begins
	 * @param millisToCatchRange
	 *            index0 = begin range, index1 = end range
	 * @param gameMode
	 *            the gameMode
	 */
	public static void showRandomGame(Context c, long beginMillis,
			int[] millisToCatchRange, int gameMode) {

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// Instantiate Fragment
		Fragment fragment = new RandomGameFragment();

		// Add args
		Bundle args = new Bundle();
		args.putLong(RANDOM_GAME_BEGIN_MILLIS, beginMillis);
		// The range array is expected to hold the start of the range at index 0 and the end at
		// index 1.
		args.putIntArray(RANDOM_GAME_CATCH_MILLIS_RANGE, millisToCatchRange);
		args.putInt(RANDOM_GAME_MODE, gameMode);
		fragment.setArguments(args);

		Fragment cur = fragmentManager.findFragmentById(R.id.fragment_container);

		if (cur instanceof ModePickerFragment) {
			fragmentTransaction.hide(cur);
		} else {
			fragmentTransaction.remove(cur);
		}

		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();

	}

	/**
	 * Method for calling the RandomGameResultFragment
	 * 
	 * @param c
	 *            context hosting the fragment
	 * @param catchTimes
	 *            long[] of all the caught times
	 * @param catches
	 *            number of the caught times
	 * @param beginMillis
	 *            milliseconds when the game started
	 * @param millisToCatchRange
	 *            index0 = begin range, index1 = end range
	 * @param gameMode
	 *            the gameMode
	 */
	public static void showRandomGameResult(Context c, long[] catchTimes,
			int catches, long beginMillis, int[] millisToCatchRange, int gameMode) {

		// Get FragmentManager
		FragmentManager fragmentManager = ((GameActivity) c)
				.getSupportFragmentManager();

		// Begin FragmentTransaction
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// animate
		if (GameUtils.Settings.Animation.get(c)) {
			fragmentTransaction.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out);
		}

		// Instantiate Fragment
		Fragment fragment = new RandomGameResultFragment();

		// Add args
		final Bundle args = new Bundle();
		// The range and begin time are passed on again so the result screen can start a new random
		// game with the same settings.
		args.putInt(RANDOM_GAME_RESULT_CATCHES, catches);
		args.putLong(RANDOM_GAME_BEGIN_MILLIS, beginMillis);
		args.putIntArray(RANDOM_GAME_CATCH_MILLIS_RANGE, millisToCatchRange);
		args.putLongArray(RANDOM_GAME_RESULT_CATCH_TIMES, catchTimes);
		args.putInt(RANDOM_GAME_MODE, gameMode);
		fragment.setArguments(args);

		Fragment cur = fragmentManager.findFragmentById(R.id.fragment_container);

		if (cur instanceof ModePickerFragment) {
			fragmentTransaction.hide(cur);
		} else {
			fragmentTransaction.remove(cur);
		}

		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();

	}

	/**
	 * Method for calling the leaderboard that matches the gaming-mode
	 * 
	 * @param c
	 *            context hosting the fragment
	 * @param gameMode
	 *            the gameMode
	 * @return if an connected googleApiClient existed
	 */
	public static boolean showLeaderboard(final Context c, final int gameMode) {
		boolean ret;
		// Returns false without doing anything when there is no client or it is not connected, so
		// the caller can start a sign-in or show a hint.
		GoogleApiClient cl = ((GameActivity) c).getGoogleApiClient();
		// The leaderboard id is looked up from the game mode, so each mode opens its own board.
		if (cl != null && cl.isConnected()) {
			((GameActivity) c).startActivityForResult(Games.Leaderboards
					.getLeaderboardIntent(cl, GameUtils
							.getHighscoreIdByGameMode(c, gameMode)),
					0);
			ret = true;
		} else {
			ret = false;
		}

		return ret;

	}

	/**
	 * Opens the overview of all leaderboards; returns false when no connected client exists.
	 */
	public static boolean showAllLeaderboards(final Context c) {
		boolean ret;
		GoogleApiClient cl = ((GameActivity) c).getGoogleApiClient();
		if (cl != null && cl.isConnected()) {
			((GameActivity) c).startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(cl),
					0);
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Method for calling the achievements screen
	 * 
	 * @param c
	 *            context hosting the fragment
	 * @return if an connected googleApiClient existed
	 */
	public static boolean showAchievements(final Context c) {
		boolean ret;
		GoogleApiClient cl = ((GameActivity) c).getGoogleApiClient();
		if (cl != null && cl.isConnected()) {
			// Reveals this achievement before opening the list, so it is visible there even if it
			// was hidden at first.
			Games.Achievements.reveal(
					cl,
					c.getResources().getString(
							R.string.achievement_close_to_a_second));
			((GameActivity) c).startActivityForResult(
					Games.Achievements.getAchievementsIntent(cl),
					0);
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

}
