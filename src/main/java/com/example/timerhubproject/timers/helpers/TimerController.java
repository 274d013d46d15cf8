package com.example.timerhubproject.timers.helpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.example.timerhubproject.ApplicationClass;
import com.example.timerhubproject.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Counts down on a java.util.Timer and moves each tick onto the UI thread. It shows the time
 * either in two text views or in an ongoing notification, plays the end sound, and holds a partial
 * wake lock while the notification shows.
 */
public class TimerController {

    // Interface that informs the Activity using this controller of the status of the timer
    public interface TimerControllerListener {
        void timerTick(long timeLeft);
        void timerFinished();
        /**
         * Only fires after setMediaPlayerCompleteListener has registered the completion listener.
         */
        void mediaPlayerCompleted();
    }

    /* used in the timer as its base, will be updated regularly by the getPeriod() value
    based on delay we choose     */
    private long timeLeft;
    // minute is represented in milliseconds
    private long oneMinute;
    private long period;
    private Timer timer;
    private TimerTask timerTask;
    private Activity mActivity;

    // views declaration
    private TextView minuteTextView;
    private TextView secondTextView;

    // format used to display the time left on the timer
    private String stringFormat;

    // Audio for end of the timer
    private MediaPlayer mediaPlayer;

    private TimerControllerListener timerControllerListener;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean timerRunning;
    // True while timeLeft still holds the extra second that an immediate first tick takes off.
    private boolean tickAtOnce;
    private NotificationManagerCompat notificationManager;
    private String CHANNEL_ID;
    private RemoteViews timerNotification;
    private NotificationCompat.Builder notification;
    private boolean notificationShowing;
    private String appName;
    private Class<?> activityToOpen;
    private String timerName;
    private ToggleButton audioToggleBtn;

    // The time left for the time will be in format mm:ss -> stop time will be 00:00 minutes

    public TimerController(Activity activity, TextView minuteTextView, TextView secondTextView) {
        this.mActivity = activity;
        this.oneMinute = 60 * 1000;
        timeLeft = 0L; // amount of milliseconds
        timer = new Timer();
        this.minuteTextView = minuteTextView;
        this.secondTextView = secondTextView;
        stringFormat = "%02d"; // The format for the time of the timer
        period = 1000L; // used to update the time left with -1 second

        this.powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        if (this.powerManager != null) {
            // A partial wake lock keeps the CPU running with the screen off, so ticks continue. It
            // is acquired only in showNotification.
            this.wakeLock = this.powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    mActivity.getString(R.string.app_name) + " TagWakeLock");
        } else {
            this.wakeLock = null;
        }

        timerRunning = false;
        notificationShowing = false;
        CHANNEL_ID = "timerHubChannel";
        notificationManager = NotificationManagerCompat.from(mActivity);
        // Notification channels exist only from API 26. Low importance posts the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Example Channel", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        appName = mActivity.getString(R.string.app_name);
    }

    public void setTimerControllerListener(TimerControllerListener timerControllerListener) {
        this.timerControllerListener = timerControllerListener;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Give the amount of minutes left before timer is over; it is stored in milliseconds
     * with one extra second. If the minute is 3 for example, 180 000 + 1000 ms is set.
     */
    public void setTimeLeft(long time) {
        // The first tick runs with no delay and subtracts one period at once. The extra second
        // makes the first shown value the full minutes: 3 gives 181000, and the first tick shows
        // 03:00. A resume after a pause waits a full period instead.
        this.timeLeft = (time * oneMinute) + 1000;
        tickAtOnce = true;
    }

    /**
     * Give the amount of milliseconds left before timer is over
     */
    public void setTimeMillisLeft(long timeLeft) {
        this.timeLeft = timeLeft;
        tickAtOnce = true;
    }

    /**
     * Add to the current timer x milliseconds
     */
    public void addTimeMillisLeft(long milliseconds, TimerState timerState)
    {
        this.timeLeft += milliseconds;

        // There is no clamping. A running timer redraws on its next tick, so only a paused one
        // needs an immediate redraw.
        forceUpdate(timerState);
    }

    public long getPeriod()
    {
        return period;
    }

    /**
     * This method is used to force update the UI, because when running the timer is updated in timer tick,
     * but when adding time, we should update the UI accordingly
     */
    private void forceUpdate(TimerState timerState) {

        if (timerState == TimerState.PAUSE)
        {
            showTimerLeft();
        }
    }

    /**
     * subtract to the current timer x milliseconds
     */
    public void subTimeMillisLeft(long milliseconds, TimerState timerState)
    {
        // timeLeft may go below zero; if the timer is running, the next tick then finishes it.
        this.timeLeft -= milliseconds;
        tickAtOnce = false;

        forceUpdate(timerState);
    }

    public void cancelTimer() {

        // Releasing the wake lock here ends the notification's lock whenever the countdown stops.
        if (this.wakeLock != null) {
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }

        timerRunning = false;
        if (timer != null) {
            // A cancelled java.util.Timer can never schedule again, which is why resumeTimer
            // builds a new one.
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void resumeTimer() {
        // Cancelling first stops a second task from decrementing timeLeft alongside the old one.
        cancelTimer(); // cancel any current timerTask before resuming
        timerRunning = true;
        timer = new Timer();
        startTimer();
    }

    /**
     * Method that starts and handles the timer
     */
    void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                final TimerTask task = this;
                // TimerTask runs on the Timer's background thread. Views, timeLeft and the
                // listener are only touched on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted just before cancelTimer, or by a task since replaced, is dropped.
                        if (!timerRunning || task != timerTask) {
                            return;
                        }
                        tickAtOnce = false;

                        timeLeft -= period; // subtract the value of the period after each second that passed

                        // Callback that indicates that the time left is positive and not over yet
                        if (timeLeft >= 0) {
                            // While the notification shows, only the notification is refreshed,
                            // not the text views.
                            if (notificationShowing) {
                                showNotificationTimerLeft();
                            } else {
                                showTimerLeft();
                            }

                            // Callback
                            if (timerControllerListener != null) {
                                timerControllerListener.timerTick(timeLeft);
                            }

                        }
                        // time is off, timer is over
                        else {
                            // Cancelling before the callback lets the listener start a fresh
                            // countdown through resumeTimer.
                            cancelTimer();
                            // Callback that indicates that the timer is over and asks to do something over there
                            if (timerControllerListener != null) {
                                timerControllerListener.timerFinished();
                            }
                        }
                    }
                });
            }
        };

        timer.schedule(timerTask, tickAtOnce ? 0 : period, period);
    }

    /**
     * This method is used for displaying the time left
     */
    public void showTimerLeft() {

        // Minutes are not wrapped at 60, so 90 minutes shows "90".
        String minute = String.format(Locale.getDefault(), stringFormat,
                TimeUnit.MILLISECONDS.toMinutes(timeLeft)
        );
        String second = String.format(Locale.getDefault(), stringFormat,
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1)
        );

        minuteTextView.setText(minute);
        secondTextView.setText(second);
    }

    public void showNotificationTimerLeft() {

        String minute = String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1)
        );

        // The views exist only after showNotification has run.
        if (timerNotification != null) {
            timerNotification.setTextViewText(R.id.timeNotificationTV, minute);
            updateNotificationContent();
        }
    }

    public void loadAudio(AssetFileDescriptor assetFileDescriptor) {
        try {
            if (mediaPlayer != null) {
                // Releases any earlier player before replacing it. Failures are swallowed.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            mediaPlayer.prepare();
        } catch (Exception e) {
        }
    }

    public void setMediaPlayerCompleteListener() {
        // Call after loadAudio; mediaPlayer must be non-null here.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Callback that informs that the media player was stopped and the callback is asking to handle it on client side
                if (timerControllerListener != null) {
                    timerControllerListener.mediaPlayerCompleted();
                }
            }
        });
    }

    public void startMediaPlayer() {
        // Plays only when a toggle button has been set and is checked.
        if (mediaPlayer != null && audioToggleBtn != null) {
            if (audioToggleBtn.isChecked()) {
                mediaPlayer.start();
            }
        }
    }

    public void setLoopMediaPlayer(boolean isLooping) {
        if (mediaPlayer != null) {
            this.mediaPlayer.setLooping(isLooping);
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }catch (IllegalStateException e) {}

            // The player is released but the field keeps it, so loadAudio must run again before it
            // can play.
            mediaPlayer.release();
        }
    }

    public void setMinuteTextView(TextView minuteTextView)
    {
        this.minuteTextView = minuteTextView;
    }

    public void setSecondTextView(TextView secondTextView)
    {
        this.secondTextView = secondTextView;
    }

    public long getTimeLeft()
    {
        return this.timeLeft;
    }

    public void showNotification() {
        timerNotification = new RemoteViews(mActivity.getPackageName(), R.layout.notification_collapsed);
        if (this.isNightMode()) {
            int colorId = ContextCompat.getColor(mActivity, R.color.notificationWhiteBg);
            timerNotification.setTextColor(R.id.appNameTV, colorId);
            timerNotification.setTextColor(R.id.timerNameTV, colorId);
            timerNotification.setTextColor(R.id.timeNotificationTV, colorId);
            timerNotification.setInt(R.id.iconTimer, "setBackgroundResource", R.drawable.vector_notification_white);
        }
        else {
            timerNotification.setInt(R.id.iconTimer, "setBackgroundResource", R.drawable.vector_notification_black);
        }

        timerNotification.setTextViewText(R.id.appNameTV, appName);
        String isRunningText = timerName + " " + mActivity.getString(R.string.isRunningText);
        timerNotification.setTextViewText(R.id.timerNameTV, isRunningText);

        // setActivityToOpen and setTimerName must be called before this. The tap reopens that
        // activity with the timer name.
        Intent intent = new Intent(mActivity, activityToOpen);
        intent.putExtra(mActivity.getString(R.string.timerNameIntentExtra), timerName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the same
        // pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new NotificationCompat.Builder(mActivity, CHANNEL_ID)
                .setSmallIcon(R.drawable.vector_notification_white)
                .setCustomContentView(timerNotification)
                .setContentIntent(pendingIntent)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setShowWhen(false)
                .setOngoing(true)
                .setChannelId(CHANNEL_ID);

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(mActivity.getPackageName() + mActivity.getString(R.string.notificationSP_NAME), Context.MODE_PRIVATE);
        // ID_NOTIFICATION is stored so the posted notification can be found. removeNotification resets
        // the stored id to 0, and every notify and cancel here must use the same id.
        sharedPreferences.edit().putInt(mActivity.getString(R.string.notificationID_KEY), ApplicationClass.ID_NOTIFICATION).apply();

        if (this.wakeLock != null) {
            // The timeout equals the time remaining, so the lock lapses on its own even if it is
            // never released.
            this.wakeLock.acquire(this.timeLeft);
        }

        notificationShowing = true;
        notificationManager.notify(ApplicationClass.ID_NOTIFICATION, notification.build());
    }

    public void removeNotification() {
        try {
            if (this.wakeLock != null) {
                if (this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                }
            }

            // The flag makes the cancel and the preference reset happen once per shown
            // notification.
            if (notificationShowing) {
                notificationShowing = false;
                notificationManager = NotificationManagerCompat.from(mActivity);
                notificationManager.cancel(ApplicationClass.ID_NOTIFICATION);
                SharedPreferences sharedPreferences = mActivity.getSharedPreferences(mActivity.getPackageName() + mActivity.getString(R.string.notificationSP_NAME), Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt(mActivity.getString(R.string.notificationID_KEY), 0).apply();
            }
        }catch (Exception e) {}
    }

    private void updateNotificationContent() {
        notification.setCustomContentView(timerNotification);
        try {
            notificationManager.notify(ApplicationClass.ID_NOTIFICATION, notification.build());
        }
        catch (RuntimeException e) {
            // If posting fails, the notification is rebuilt from fresh views. showNotification
            // also reacquires the wake lock for the current timeLeft.
            removeNotification();
            showNotification();
        }
    }

    public void setActivityToOpen(Class<?> mClass) {
        this.activityToOpen = mClass;
    }

    public void setTimerName(String timerName) {
        this.timerName = timerName;
    }

    private boolean isNightMode() {
        return (mActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setAudioToggleBtn(ToggleButton audioToggleBtn) {
        this.audioToggleBtn = audioToggleBtn;
    }

    public void setAudioToggleState(boolean state) {
        // setAudioToggleBtn must have been called first; there is no null check here.
        this.audioToggleBtn.setChecked(state);
    }

    public boolean isAudioToggleCheck() {
        return (this.audioToggleBtn != null && this.audioToggleBtn.isChecked());
    }

    public boolean isTimerRunning() {
        return this.timerRunning;
    }
}
