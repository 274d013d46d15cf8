package com.example.timerhubproject.helpers;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread in fixed steps: onTick gets the time left after each step of
 * countDownInterval, onFinish runs once the whole time has passed. A zero interval cannot be split
 * into steps and throws ArithmeticException from the constructor.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final long totalTicks;
    private long ticksDone;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            ticksDone++;
            if (ticksDone >= totalTicks) {
                running = false;
                onFinish();
            } else {
                onTick(millisInFuture - ticksDone * countDownInterval);
                if (running) {
                    handler.postDelayed(this, countDownInterval);
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.totalTicks = millisInFuture / countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        ticksDone = 0;
        running = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, countDownInterval);
        return this;
    }

    public final void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Stops the steps where they are; the caller keeps the time left from the last onTick. */
    public final void pause() {
        cancel();
    }
}
