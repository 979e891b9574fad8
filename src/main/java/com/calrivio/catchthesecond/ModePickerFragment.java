/*
 * Presents the mode-picker screen: three square mode buttons, each with a small pager of
 * difficulty choices, plus share, settings, leaderboard, achievements and Google Play Games
 * sign-in controls over an animated background. onAttach builds the games client, the background
 * elements and the click sound; onActivityCreated wires every view; onStart connects the client
 * and starts the background, and onStop stops it. The connection callbacks, signInClicked,
 * signOutClicked and onActivityResult share a set of sign-in flags. Those flags decide whether a
 * failed connection opens a resolution screen, and whether the sign-in button, sign-out button or
 * progress spinner is shown. Each pager's adapter shows or fades its own prev/next arrows, and the
 * arrow click handlers read that state to decide whether to play the click sound.
 */
package com.calrivio.catchthesecond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Registers itself as both connection listeners, so every connect() call here ends in onConnected
 * or onConnectionFailed on this instance.
 */
public class ModePickerFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set only by signOutClicked and not cleared anywhere in this class; while true, onStart skips
     * connecting, so the client stays disconnected across later starts.
     */
    private boolean mExplicitSignOut = false;
    /**
     * True while a resolution screen is open; onConnectionFailed returns early during that time,
     * so one failure cannot open a second resolution on top of the first.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Whether a failure the user did not ask for may still start a resolution. It is recomputed in
     * onAttach and cleared after the first attempt, so automatic sign-in is offered at most once
     * per attach.
     */
    private boolean mAutoStartSignInFlow = true;
    /**
     * Marks a connect() started from the sign-in button, letting onConnectionFailed resolve a
     * failure even after the automatic attempt has been spent.
     */
    private boolean mSignInClicked = false;
    /**
     * Set in signInClicked and never cleared in this class; together with mSignInClicked it
     * decides whether onConnected shows the logged-in dialog.
     */
    private boolean mManualSignIn = false;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to the resolution; onActivityResult acts only on results carrying this
     * value.
     */
    public static int RC_SIGN_IN = 9001;
    /**
     * Created in onAttach, attached to the layout in onActivityCreated, then started and stopped
     * with the fragment's start and stop.
     */
    public TimeBackground bg;
    /**
     * Element views built in onAttach before the layout exists, then added into the background
     * container at the end of onActivityCreated.
     */
    private View[] bgelements;

    //Click sound variables
    private SoundPool soundPool;
    /**
     * Id of the click sound loaded into soundPool; every button handler plays it through
     * GameUtils.playSound.
     */
    private int clickerSound;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs before onCreateView and onActivityCreated, so the client, background and sound created
     * here are ready by the time the views are wired.
     */
    @Override
    public void onAttach(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        ((GameActivity) getActivity()).setGoogleApiClient(mGoogleApiClient);
        // Automatic sign-in is allowed only when Play Games is available and the login has not
        // been shown yet. onConnected records the login as shown, so after one successful
        // connection later attaches stop resolving failures on their own.
        mAutoStartSignInFlow = GameUtils.isGPGavailable(getActivity()) && !GameUtils.isLoginShown(getActivity());

        bg = new TimeBackground(getActivity());
        // The elements exist from here on but have no parent until onActivityCreated adds them to
        // the background container.
        bgelements = bg.create(20, 6, true);

        soundPool = GameUtils.getSoundPool();
        clickerSound = GameUtils.prepareClickSound(getActivity(),soundPool);

        super.onAttach(context);
    }

    @Override
    public void onStop() {
        ((GameActivity) getActivity()).getFragmentHolder().ModePickerFragment = this;
        // Pauses the background animation while the fragment is not visible; onStart restarts it.
        bg.stop();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start tries to connect unless the user signed out explicitly. A failure then
        // reaches onConnectionFailed, which opens a resolution only if mAutoStartSignInFlow or
        // mSignInClicked is set.
        if (!mExplicitSignOut)
            mGoogleApiClient.connect();

        ((GameActivity) getActivity()).getFragmentHolder().ModePickerFragment = this;
        // Paired with bg.stop in onStop, so the background only animates between start and stop.
        bg.start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mode_picker, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Sets the initial button state from the client. onActivityCreated runs before onStart, so
        // on first display the client has not connected yet and the sign-in button is normally
        // shown until onConnected swaps it. Without Play Games neither button is touched, and any
        // exception while updating the views is caught and ignored.
        if (GameUtils.isGPGavailable(getActivity()))
            try {
                if (mGoogleApiClient.isConnected()) {
                    getView().findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                    getView().findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.sign_out_button).setVisibility(View.GONE);
                }
            }catch (Exception e){}

        // API 23 added the getColor overload that takes a theme; older versions use the
        // single-argument form. SRC_IN tints the spinner's drawable so its shape is kept and
        // filled with the primary color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ((ProgressBar) getView().findViewById(R.id.sign_progress)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary, getActivity().getTheme()), PorterDuff.Mode.SRC_IN);
        else
            ((ProgressBar) getView().findViewById(R.id.sign_progress)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);


        // The click goes to signInClicked, which shows the spinner and starts a connect flagged as
        // user-initiated.
        getView().findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                signInClicked();
            }
        });
        // Sign-out goes through a confirmation dialog from GameUtils rather than calling
        // signOutClicked here.
        getView().findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                GameUtils.showLogOutDialog(getActivity());
            }
        });

        final View circle = getView().findViewById(R.id.modepicker_classic);
        // post defers the sizing until after the first layout pass, when getWidth and getHeight
        // return measured values; read directly at this point they would still be 0.
        circle.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The smaller side keeps the buttons square inside the space the classic
                    // button was given; for example, a 400x300 button gives size 300.
                    int size = Math.min(circle.getHeight(), circle.getWidth());
                    initMeasures(size);


                    // The button row is made visible only after initMeasures, so the buttons are
                    // never shown at their unsized layout sizes. If sizing throws, the catch skips
                    // this line.
                    getView().findViewById(R.id.modepicker_buttonlayout).setVisibility(View.VISIBLE);
                }catch (Exception e){}
            }
        });

        // All three pagers follow one pattern: an adapter whose startUpdate shows or fades the
        // arrows, and prev/next handlers that step the page by one.
        final ViewPager classicPager = (ViewPager) getView().findViewById(R.id.classicPager);
        classicPager.setAdapter(new ClassicModePagerAdapter(getActivity()));
        getView().findViewById(R.id.classicPagerPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays only when the arrow is fully shown. With animation on,
                // startUpdate fades an end arrow to alpha 0 without hiding it, so the arrow still
                // gets clicks and the alpha check filters them out. Without animation, the arrow's
                // visibility is checked instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (GameUtils.Settings.Animation.get(getActivity())) {
                        if (v.getAlpha() == 1f)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    } else {
                        if (v.getVisibility() == View.VISIBLE)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    }
                }else{
                    if (v.getVisibility() == View.VISIBLE)
                        GameUtils.playSound(getActivity(),soundPool,clickerSound);
                }
                // The page step runs even when no sound played. ViewPager clamps the index into
                // 0..getCount()-1, so from page 0 the request for -1 stays on page 0. The
                // animation setting also decides whether the move scrolls smoothly.
                classicPager.setCurrentItem(classicPager.getCurrentItem() - 1, GameUtils.Settings.Animation.get(getActivity()));
            }
        });
        getView().findViewById(R.id.classicPagerNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the prev arrow above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (GameUtils.Settings.Animation.get(getActivity())) {
                        if (v.getAlpha() == 1f)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    } else {
                        if (v.getVisibility() == View.VISIBLE)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    }
                }else{
                    if (v.getVisibility() == View.VISIBLE)
                        GameUtils.playSound(getActivity(),soundPool,clickerSound);
                }
                // Steps forward; from the last classic page (1) the request for 2 is clamped back
                // to 1.
                classicPager.setCurrentItem(classicPager.getCurrentItem() + 1, GameUtils.Settings.Animation.get(getActivity()));
            }
        });

        final ViewPager zenPager = (ViewPager) getView().findViewById(R.id.zenPager);
        zenPager.setAdapter(new ZenModePagerAdapter(getActivity()));
        getView().findViewById(R.id.zenPagerPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sound checks as the classic arrows, applied to the zen arrows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (GameUtils.Settings.Animation.get(getActivity())) {
                        if (v.getAlpha() == 1f)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    } else {
                        if (v.getVisibility() == View.VISIBLE)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    }
                }else{
                    if (v.getVisibility() == View.VISIBLE)
                        GameUtils.playSound(getActivity(),soundPool,clickerSound);
                }
                // From the first zen page the request for -1 is clamped to 0.
                zenPager.setCurrentItem(zenPager.getCurrentItem() - 1, GameUtils.Settings.Animation.get(getActivity()));
            }
        });
        getView().findViewById(R.id.zenPagerNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sound checks as the classic arrows, applied to the zen arrows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (GameUtils.Settings.Animation.get(getActivity())) {
                        if (v.getAlpha() == 1f)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    } else {
                        if (v.getVisibility() == View.VISIBLE)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    }
                }else{
                    if (v.getVisibility() == View.VISIBLE)
                        GameUtils.playSound(getActivity(),soundPool,clickerSound);
                }
                // From the last zen page (2) the request for 3 is clamped to 2.
                zenPager.setCurrentItem(zenPager.getCurrentItem() + 1, GameUtils.Settings.Animation.get(getActivity()));
            }
        });

        final ViewPager randomPager = (ViewPager) getView().findViewById(R.id.randomPager);
        randomPager.setAdapter(new RandomModePagerAdapter(getActivity()));
        getView().findViewById(R.id.randomPagerPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sound checks as the classic arrows, applied to the random arrows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (GameUtils.Settings.Animation.get(getActivity())) {
                        if (v.getAlpha() == 1f)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    } else {
                        if (v.getVisibility() == View.VISIBLE)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    }
                }else{
                    if (v.getVisibility() == View.VISIBLE)
                        GameUtils.playSound(getActivity(),soundPool,clickerSound);
                }
                // From the first random page the request for -1 is clamped to 0.
                randomPager.setCurrentItem(randomPager.getCurrentItem() - 1, GameUtils.Settings.Animation.get(getActivity()));
            }
        });
        getView().findViewById(R.id.randomPagerNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sound checks as the classic arrows, applied to the random arrows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (GameUtils.Settings.Animation.get(getActivity())) {
                        if (v.getAlpha() == 1f)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    } else {
                        if (v.getVisibility() == View.VISIBLE)
                            GameUtils.playSound(getActivity(),soundPool,clickerSound);
                    }
                }else{
                    if (v.getVisibility() == View.VISIBLE)
                        GameUtils.playSound(getActivity(),soundPool,clickerSound);
                }
                // From the last random page (2) the request for 3 is clamped to 2.
                randomPager.setCurrentItem(randomPager.getCurrentItem() + 1, GameUtils.Settings.Animation.get(getActivity()));
            }
        });

        // Reads the pager's page at click time and maps it to a fixed argument set for
        // FragmentHandler. The switch has no default, so a page without a case starts nothing; the
        // cases must cover every page the adapter's getCount allows.
        getView().findViewById(R.id.modepicker_classic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                // The pager is looked up again by id rather than through the classicPager local;
                // both refer to the same view.
                int current = ((ViewPager) getView().findViewById(R.id.classicPager)).getCurrentItem();
                switch (current) {
                    case 0:
                        FragmentHandler.showClassicGame(getActivity(), 1000L, 1000L, GameUtils.CLASSIC_GAME_MODE_EASY);
                        break;
                    case 1:
                        FragmentHandler.showClassicGame(getActivity(), 1000L, 1000L, GameUtils.CLASSIC_GAME_MODE_NORMAL);
                        break;
                }
            }
        });
        // Page 0, 1 and 2 differ only in the catch count and the game mode; the 1000L argument is
        // the same for every zen page.
        getView().findViewById(R.id.modepicker_zen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                int current = ((ViewPager) getView().findViewById(R.id.zenPager)).getCurrentItem();
                switch (current) {
                    case 0:
                        FragmentHandler.showZenGame(getActivity(), 10, 1000L, GameUtils.ZEN_GAME_MODE_SHORT);
                        break;
                    case 1:
                        FragmentHandler.showZenGame(getActivity(), 25, 1000L, GameUtils.ZEN_GAME_MODE_MEDIUM);
                        break;
                    case 2:
                        FragmentHandler.showZenGame(getActivity(), 40, 1000L, GameUtils.ZEN_GAME_MODE_LONG);
                        break;
                }
            }
        });
        // Each page passes its own int array, with 4, 7 and 13 entries for pages 0, 1 and 2; the
        // 1000L argument is the same for all three.
        getView().findViewById(R.id.modepicker_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                int current = ((ViewPager) getView().findViewById(R.id.randomPager)).getCurrentItem();
                switch (current) {
                    case 0:
                        FragmentHandler.showRandomGame(getActivity(), 1000L, new int[]{2, 4, 6, 8}, GameUtils.RANDOM_GAME_MODE_EASY);
                        break;
                    case 1:
                        FragmentHandler.showRandomGame(getActivity(), 1000L, new int[]{2, 4, 5, 6, 7, 8, 10}, GameUtils.RANDOM_GAME_MODE_MEDIUM);
                        break;
                    case 2:
                        FragmentHandler.showRandomGame(getActivity(), 1000L, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16}, GameUtils.RANDOM_GAME_MODE_HARD);
                        break;
                }
            }
        });
        // Sends the share text as plain text through the system chooser, so the user picks the
        // target app every time.
        getView().findViewById(R.id.modepicker_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_title)));
                // The achievement is incremented as soon as the chooser is started, whether or not
                // anything is actually sent.
                GameUtils.incrementAchievement(getActivity(), getActivity().getResources().getString(R.string.achievement_sharer));
            }
        });
        getView().findViewById(R.id.modepicker_settings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                FragmentHandler.showSettings(getActivity());
            }
        });
        getView().findViewById(R.id.modepicker_highscores).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                // A false return means the leaderboards could not be shown; the user then gets a
                // sign-in prompt with the leaderboard message.
                if (!FragmentHandler.showAllLeaderboards(getActivity()))
                    GameUtils.showNeedToSignInDialog(getActivity(), getActivity().getResources().getString(R.string.error_leaderboard_not_available_message));
            }
        });
        getView().findViewById(R.id.modepicker_achievements).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(),soundPool,clickerSound);
                // Same fallback as the leaderboard button, using the achievements message.
                if (!FragmentHandler.showAchievements(getActivity()))
                    GameUtils.showNeedToSignInDialog(getActivity(), getActivity().getResources().getString(R.string.error_achievements_not_available_message));
            }
        });

        // Attaches the elements created in onAttach to the background container, then starts the
        // animation for the first display.
        bg.add((RelativeLayout) getView().findViewById(R.id.modepicker_background), bgelements);
        bg.start();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sizes the three mode buttons as size-by-size squares and each pager strip as size wide and
     * size/4 high. For example, size 300 gives 300x300 buttons and 75x300 strips; with integer
     * division, size 301 also gives strips 75 high.
     */
    private void initMeasures(int size) {

        setMeasures(getView().findViewById(R.id.modepicker_classic), size, size);
        setMeasures(getView().findViewById(R.id.modepicker_zen), size, size);
        setMeasures(getView().findViewById(R.id.modepicker_random), size, size);

        setMeasures(getView().findViewById(R.id.classicPagerLayout), size / 4, size);
        setMeasures(getView().findViewById(R.id.zenPagerLayout), size / 4, size);
        setMeasures(getView().findViewById(R.id.randomPagerLayout), size / 4, size);
    }

    /**
     * Takes height before width. The cast needs each view to sit in a LinearLayout; otherwise it
     * throws, the posted runnable catches the exception, and the button row's visibility is left
     * unchanged. setLayoutParams makes the view lay itself out again at the new size.
     */
    private void setMeasures(View v, int height, int width) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.height = height;
        lp.width = width;
        v.setLayoutParams(lp);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // A failure that arrives while a resolution screen is open is ignored apart from this
        // early return, so the buttons are not reset under that screen.
        if (mResolvingConnectionFailure)
            return;

        // Only a user-initiated connect or the single automatic attempt is resolved. Both flags
        // are cleared first, so a later failure in the same flow only resets the buttons.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            try{
            // A false return means no resolution screen was started, so the guard is dropped at
            // once and the next failure is handled normally; an exception leaves the guard set.
            if (!GameUtils.resolveConnectionFailure(getActivity(), mGoogleApiClient, connectionResult, RC_SIGN_IN, getResources().getString(R.string.gms_signin_error)))
                mResolvingConnectionFailure = false;
            }catch (Exception e){}

        }

        // Whether or not a resolution started, the view goes back to the signed-out state and the
        // spinner from signInClicked is hidden.
        if (GameUtils.isGPGavailable(getActivity()))
            try {
                getView().findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.sign_out_button).setVisibility(View.GONE);
                getView().findViewById(R.id.sign_progress).setVisibility(View.GONE);
            }catch (Exception e){}
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects immediately after a suspension; the outcome comes back through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        try {
            getView().findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            getView().findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.sign_progress).setVisibility(View.GONE);

            // On the very first login no dialog is shown and the first-login mark is cleared; on
            // later logins the dialog appears only for a user-started sign-in. Example: first
            // sign-in from the button gives firstlogin true, no dialog; the next button sign-in
            // gives firstlogin false, dialog shown.
            boolean firstlogin = GameUtils.isFirstLogin(getActivity());
            if ((mManualSignIn || mSignInClicked) && !firstlogin)
                GameUtils.showLoggedInDialog(getActivity());

            if (firstlogin)
                GameUtils.setFirstLogin(getActivity(), false);

            // Recording the login as shown makes onAttach disable automatic sign-in from then on.
            GameUtils.setLoginShown(getActivity(), true);
        }catch (Exception e){}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles the result of the resolution screen opened in onConnectionFailed; other request
        // codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            // Clearing the guard lets onConnectionFailed handle the next failure again; clearing
            // mSignInClicked means that failure will not reopen a resolution unless the button is
            // pressed again.
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK reconnects. Any other result shows an error through GameUtils and
                // leaves the client disconnected with the sign-in button shown.
                mGoogleApiClient.connect();
            } else {
                GameUtils.showActivityResultError(getActivity(), requestCode, resultCode, R.string.gms_signin_aborted);
            }
        }
    }

    /**
     * Shows the spinner until onConnected or onConnectionFailed hides it. mSignInClicked lets a
     * failure open a resolution even after the automatic attempt was used.
     */
    public void signInClicked() {
        mManualSignIn = true;
        mSignInClicked = true;
        try {
            getView().findViewById(R.id.sign_progress).setVisibility(View.VISIBLE);
        }catch (Exception e){}
        mGoogleApiClient.connect();
    }

    public void signOutClicked() {
        // Set before the connection check, so even when the client is not connected, later onStart
        // calls stop connecting automatically.
        mExplicitSignOut = true;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Games.signOut is called while the client is still connected, before disconnect;
            // after disconnect no connection callback updates the buttons, so they are set
            // directly below.
            Games.signOut(mGoogleApiClient);
            try {
                getView().findViewById(R.id.sign_progress).setVisibility(View.VISIBLE);
            }catch (Exception e){}
            mGoogleApiClient.disconnect();
            try {
                getView().findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.sign_out_button).setVisibility(View.GONE);
                getView().findViewById(R.id.sign_progress).setVisibility(View.GONE);
            }catch (Exception e){}
        }
    }

    /**
     * Two pages, each inflating the shared pager row with its own label; the same position numbers
     * are read by the classic button's launch switch.
     */
    private class ClassicModePagerAdapter extends PagerAdapter {
        private Context mContext;

        public ClassicModePagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout;
            switch (position) {
                case 0:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.classic_mode_easy));
                    break;
                case 1:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.classic_mode_normal));
                    break;
                default:
                    layout = null;
            }
            // A selected TextView is what lets marquee scrolling run when the row layout sets
            // ellipsize to marquee.
            layout.findViewById(R.id.modepicker_pager_textview).setSelected(true);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Must match the cases in instantiateItem and in the classic button's launch switch.
            return 2;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // ViewPager calls startUpdate whenever it repopulates its pages, including after
            // swipes and setCurrentItem, so the arrows follow the current page. On page 0 the prev
            // arrow is hidden, and on page 1 the next arrow is hidden. With animation on and
            // HONEYCOMB_MR1 or later, the arrows fade over 100 ms; otherwise visibility is
            // switched immediately.
            super.startUpdate(container);
            switch (((ViewPager) container).getCurrentItem()) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.classicPagerPrev).animate().alpha(0f).setDuration(100);
                        getView().findViewById(R.id.classicPagerNext).animate().alpha(1.0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.classicPagerPrev).setVisibility(View.INVISIBLE);
                        getView().findViewById(R.id.classicPagerNext).setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.classicPagerPrev).animate().alpha(1f).setDuration(100);
                        getView().findViewById(R.id.classicPagerNext).animate().alpha(0.0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.classicPagerPrev).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.classicPagerNext).setVisibility(View.INVISIBLE);
                    }
                    break;

            }
        }
    }

    /**
     * Three labelled pages; the positions line up with the zen button's launch switch.
     */
    private class ZenModePagerAdapter extends PagerAdapter {
        private Context mContext;

        public ZenModePagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout;
            switch (position) {
                case 0:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.zen_mode_short));
                    break;
                case 1:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.zen_mode_medium));
                    break;
                case 2:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.zen_mode_long));
                    break;
                default:
                    layout = null;
            }
            // Same marquee-enabling selection as the classic adapter.
            layout.findViewById(R.id.modepicker_pager_textview).setSelected(true);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Must match the cases in instantiateItem and in the zen button's launch switch.
            return 3;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Same arrow logic as the classic adapter, spread over three pages: the middle page
            // (1) shows both arrows, and only the outer pages hide one.
            super.startUpdate(container);
            switch (((ViewPager) container).getCurrentItem()) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.zenPagerPrev).animate().alpha(0f).setDuration(100);
                        getView().findViewById(R.id.zenPagerNext).animate().alpha(1.0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.zenPagerPrev).setVisibility(View.INVISIBLE);
                        getView().findViewById(R.id.zenPagerNext).setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.zenPagerPrev).animate().alpha(1f).setDuration(100);
                        getView().findViewById(R.id.zenPagerNext).animate().alpha(1.0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.zenPagerPrev).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.zenPagerNext).setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.zenPagerPrev).animate().alpha(1f).setDuration(100);
                        getView().findViewById(R.id.zenPagerNext).animate().alpha(0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.zenPagerPrev).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.zenPagerNext).setVisibility(View.INVISIBLE);
                    }
                    break;

            }
        }
    }

    /**
     * Three labelled pages; the positions line up with the random button's launch switch.
     */
    private class RandomModePagerAdapter extends PagerAdapter {

        private Context mContext;

        public RandomModePagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout;
            switch (position) {
                case 0:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.random_mode_easy));
                    break;
                case 1:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.random_mode_medium));
                    break;
                case 2:
                    layout = (ViewGroup) inflater.inflate(R.layout.modepicker_pager_layout, collection, false);
                    ((TextView) layout.findViewById(R.id.modepicker_pager_textview)).setText(getResources().getString(R.string.random_mode_hard));
                    break;
                default:
                    layout = null;
            }
            // Same marquee-enabling selection as the classic adapter.
            layout.findViewById(R.id.modepicker_pager_textview).setSelected(true);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Must match the cases in instantiateItem and in the random button's launch switch.
            return 3;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Same three-page arrow logic as the zen adapter: prev hidden on page 0, both arrows
            // shown on page 1, next hidden on page 2.
            super.startUpdate(container);
            switch (((ViewPager) container).getCurrentItem()) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.randomPagerPrev).animate().alpha(0f).setDuration(100);
                        getView().findViewById(R.id.randomPagerNext).animate().alpha(1.0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.randomPagerPrev).setVisibility(View.INVISIBLE);
                        getView().findViewById(R.id.randomPagerNext).setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.randomPagerPrev).animate().alpha(1f).setDuration(100);
                        getView().findViewById(R.id.randomPagerNext).animate().alpha(1.0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.randomPagerPrev).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.randomPagerNext).setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && GameUtils.Settings.Animation.get(getActivity())) {
                        getView().findViewById(R.id.randomPagerPrev).animate().alpha(1f).setDuration(100);
                        getView().findViewById(R.id.randomPagerNext).animate().alpha(0f).setDuration(100);
                    } else {
                        getView().findViewById(R.id.randomPagerPrev).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.randomPagerNext).setVisibility(View.INVISIBLE);
                    }
                    break;

            }
        }
    }
}
