/*
 * Shows the splash layout and moves on to the mode picker once the fragment has stayed resumed for
 * three seconds without pausing.
 */
package com.calrivio.catchthesecond;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SplashFragment extends Fragment {
    /**
     * Bound to the Looper of the thread that constructs the fragment, so the runnable runs on that
     * thread.
     */
    private final Handler splashScreenHandler = new Handler();
    private Runnable splashScreen;

    public SplashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onPause() {
        // Pausing cancels the pending switch; a later resume starts the full 3000 ms wait again.
        splashScreenHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        splashScreenHandler.postDelayed(splashScreen, 3000);
        super.onResume();
    }

    @Override
    public void onAttach(final Context c) {
        super.onAttach(c);

        // Built in onAttach, which runs before onResume posts it.
        splashScreen = new Runnable() {
            @Override
            public void run() {
                // Any exception from the switch is swallowed, so a failed transition leaves the
                // splash on screen.
                try {
                    FragmentHandler.showModePicker(c);
                } catch (Exception e) {
                }
            }
        };
    }
}
