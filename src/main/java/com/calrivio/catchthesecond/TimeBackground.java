/*
 * Builds decorative TextViews that show the low digits of the current time minus a random offset
 * for each view, placed at random positions and sizes. create makes the views and, when asked to
 * run, a runnable that recomputes every view's digits. add and addAsync put the views into a
 * layout, and start and stop post or cancel that runnable. start does nothing unless create has
 * run with running set to true.
 */
package com.calrivio.catchthesecond;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class TimeBackground {
    private Context mContext;

    /**
     * True while the refresh runnable is posted or due to repost itself.
     */
    private boolean isStarted = false;

    private Handler timeChangerHandler = new Handler();
    private Runnable timeChanger;

    /**
     * Random offset per view, subtracted from the current time whenever its text is computed.
     */
    private int[] mTimes;
    private boolean mRunning = false;
    private TextView[] mTextViews;

    public TimeBackground(Context c) {
        mContext = c;
    }

    public View[] create(final int count, final int numbers, boolean running) {
        mTimes = new int[count];
        mTextViews = new TextView[count];
        mRunning = running;

        Random r = new Random();

        // One more than the largest offset: 10^numbers, capped at Integer.MAX_VALUE; with six
        // digits, offsets fall in 0 to 999999.
        int next = (int) Math.min(Math.pow(10, numbers), Integer.MAX_VALUE);

        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        // Each view gets one horizontal band; a 1920 px screen with 20 views gives 96 px bands.
        final int hratio = height / count;

        for (int i = 0; i < count; i++) {
            int time = r.nextInt(next);
            mTimes[i] = time;

            final TextView tv = new TextView(mContext);

            // Text size in px ranges from height/40 up to height/40 + height/8 - 1.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.nextInt(height / 8) + (height / 40));

            // Left padding runs from -width/4 to just under 3*width/4, and the top is shifted one
            // band up; with 96 px bands, view 0 starts at -96 and view 19 at 1728.
            tv.setPadding(r.nextInt(width) - (width / 4), (i - 1) * hratio, 0, 0);

            tv.setSingleLine(true);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                tv.setTextColor(mContext.getResources().getColor(R.color.timebackgroundText, mContext.getTheme()));
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.timebackgroundText));
            }
            // Fully transparent background, so only the digits show.
            tv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp);

            String display = String.valueOf(System.currentTimeMillis() - time);
            // Keeps the last numbers digits, which needs the time string to be at least that long.
            tv.setText(display.substring(display.length() - numbers));

            mTextViews[i] = tv;
        }

        if (running) {
            timeChanger = new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < count; i++) {
                        String display = String.valueOf(System.currentTimeMillis() - mTimes[i]);
                        mTextViews[i].setText(display.substring(display.length() - numbers));
                    }
                    // The runnable reposts itself every 25 ms only while the animation setting is
                    // on; otherwise it stops and clears isStarted so start() can post it again.
                    if (GameUtils.Settings.Animation.get(mContext)) {
                        timeChangerHandler.postDelayed(this, 25);
                    } else isStarted = false;
                }
            };
        }

        return mTextViews;
    }

    public void add(RelativeLayout rl, View[] views) {
        for (View v : views) {
            rl.addView(v);
        }
    }

    public void addAsync(final RelativeLayout rl, final View[] views) {
        for (int i = 0; i < views.length; i++) {
            final int f = i;
            // Each view is added i*10 ms after the call, so 20 views are in place after about 190
            // ms; each new Handler binds to the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl.addView(views[f]);
                }
            }, i * 10);
        }
    }

    public void start() {
        if (!isStarted && mTextViews != null && mRunning) {
            timeChangerHandler.post(timeChanger);
            isStarted = true;
        }
    }

    public void stop() {
        if (isStarted && mTextViews != null && mRunning) {
            // Removes every pending callback on this handler, which only ever has the refresh
            // runnable posted.
            timeChangerHandler.removeCallbacksAndMessages(null);
            isStarted = false;
        }
    }
}
