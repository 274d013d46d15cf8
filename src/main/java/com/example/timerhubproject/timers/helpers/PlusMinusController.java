/*
 * Drives a minutes:seconds picker from four plus/minus image buttons, keeping the time between
 * minMinValue:00 and maxMinValue:00 and showing each part as two digits. A tap changes the pressed
 * field by one through onClick. A long press starts a RunnableUpdater chain on the Handler that
 * steps every incrementDelayStart milliseconds with a growing step, until onTouch sees the finger
 * lift and clears the auto flags. progressValue holds the working value of whichever field
 * pressedID names, and seconds carry into or borrow from minutes at the 59/0 boundary. Callers
 * build it with the start time, call setTextViews and setImageViews before any input, and read the
 * result back through the getters.
 */
package com.example.timerhubproject.timers.helpers;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Registered as all three listener types on each button, so one object sees the touch, long-click
 * and click events of a single press.
 */
public class PlusMinusController implements View.OnLongClickListener, View.OnTouchListener, View.OnClickListener {

    Context mContext;
    /**
     * Set by onLongClick and cleared on finger lift; while either is true, each RunnableUpdater
     * run steps the value and reposts itself.
     */
    boolean mAutoIncrement;
    boolean mAutoDecrement;
    /**
     * Delay in milliseconds between auto-repeat steps during a long press.
     */
    long incrementDelayStart = 100;

    int minutesValue;
    int secondsValue;
    /**
     * Working copy of the field being changed, seeded from minutesValue or secondsValue before
     * each press.
     */
    int progressValue;

    /**
     * Divisor for the long-press speed-up: the step grows by one every expIncDecMod steps.
     */
    int expIncDecMod;
    /**
     * Count of steps since the current press began; reset by onClick and onLongClick.
     */
    int incDecValues;
    int maxMinValue;
    int minMinValue;

    TextView minuteTextView;
    TextView secondsTextView;
    ImageView decrementMinBtn;
    ImageView incrementMinBtn;
    ImageView decrementSecBtn;
    ImageView incrementSecBtn;
    Handler updateValueHandler;

    /**
     * True from a long press until its finger lift; only while it is set do steps grow larger.
     */
    boolean onLongPressFlag;
    /**
     * Set when a long press ends, so that onClick can ignore the click delivered on the same
     * release.
     */
    boolean onTouchReleaseFlag;

    /**
     * Id of the button whose field progressValue belongs to; incrementTime and decrementTime
     * compare it against the button ids.
     */
    int pressedID;

    /**
     * Values are stored as given, with no range check; the limits only apply to later steps.
     */
    public PlusMinusController(Context context, int minutes, int seconds) {
        mContext = context;

        updateValueHandler = new Handler();
        onTouchReleaseFlag = false;
        mAutoIncrement = false;
        mAutoDecrement = false;
        // The increment paths cap the total at 90:00.
        maxMinValue = 90;
        expIncDecMod = 8;
        minMinValue = 0;

        minutesValue = minutes;
        secondsValue = seconds;
        incDecValues = 0;
        progressValue = 0;
    }

    /**
     * Shows the initial values right away; this must run before any button is pressed, since every
     * step writes into these views.
     */
    public void setTextViews(TextView minutesTextView, TextView secondsTextView) {
        minuteTextView = minutesTextView;
        this.secondsTextView = secondsTextView;
        setMinutesTextView();
        setSecondsTextView();
    }

    /**
     * Buttons are told apart later only by getId(), so the four must have distinct ids.
     */
    public void setImageViews(ImageView incMin, ImageView incSec, ImageView decMin, ImageView decSec) {
        incrementMinBtn = incMin;
        incrementSecBtn = incSec;
        decrementMinBtn = decMin;
        decrementSecBtn = decSec;
        // LongClick
        incrementMinBtn.setOnLongClickListener(this);
        incrementSecBtn.setOnLongClickListener(this);
        decrementMinBtn.setOnLongClickListener(this);
        decrementSecBtn.setOnLongClickListener(this);
        // Click
        incrementMinBtn.setOnClickListener(this);
        incrementSecBtn.setOnClickListener(this);
        decrementMinBtn.setOnClickListener(this);
        decrementSecBtn.setOnClickListener(this);
        // onTouch
        incrementMinBtn.setOnTouchListener(this);
        incrementSecBtn.setOnTouchListener(this);
        decrementMinBtn.setOnTouchListener(this);
        decrementSecBtn.setOnTouchListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // An increment refused at the upper limit returns before the loop starts, so holding a
        // maxed-out button does nothing.
        if(view.getId() == incrementMinBtn.getId() || view.getId() == incrementSecBtn.getId()) {
            // Verhindert, dass man über max Minuten hinzufügen kann
            if(view.getId() == incrementMinBtn.getId()) {
                if(minutesValue >= maxMinValue) {
                    return false;
                }
                // Verhindert, dass man bei 90:00 Sekunden hinzufügt
            } else if(view.getId() == incrementSecBtn.getId()) {
                if(secondsValue >= 59 && minutesValue >= maxMinValue) {
                    return false;
                }
            }
            // Seeds progressValue from the field this button edits, so the loop continues from the
            // shown value.
            progressValue = view.getId() == incrementMinBtn.getId() ? minutesValue : secondsValue;
            mAutoIncrement = true;
        }
        if(view.getId() == decrementMinBtn.getId() || view.getId() == decrementSecBtn.getId()) {
            if(view.getId() == decrementMinBtn.getId()) {
                if(minutesValue <= minMinValue) {
                    return false;
                }
            } else if(view.getId() == decrementSecBtn.getId()) {
                if(secondsValue <= 0 && minutesValue <= minMinValue) {
                    return false;
                }
            }
            progressValue = view.getId() == decrementMinBtn.getId() ? minutesValue : secondsValue;
            mAutoDecrement = true;
        }
        pressedID = view.getId();
        // post defers the first step to the Handler's queue, so onLongPressFlag and the
        // incDecValues reset below are in place when it runs.
        updateValueHandler.post(new RunnableUpdater());
        onLongPressFlag = true;
        incDecValues = 0;
        // Returning false means Android still performs a click when the finger lifts;
        // onTouchReleaseFlag cancels that click.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the end of a gesture matters here; other actions pass through untouched.
        if((motionEvent.getAction() == MotionEvent.ACTION_UP ||
                motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            if(mAutoDecrement) {
                mAutoDecrement = false;
            }

            if(mAutoIncrement) {
                mAutoIncrement = false;
            }

            // Marks that a long press just ended, so the following onClick is swallowed instead of
            // adding one more step.
            if (onLongPressFlag) {
                onTouchReleaseFlag = true;
                onLongPressFlag = false;
            }
            updateValueHandler.removeCallbacks(new RunnableUpdater());
        }
        // Returning false leaves the view's own click and long-click detection running.
        return false;
    }

    @Override
    public void onClick(View view) {
        incDecValues = 0;
        // The release after a long press arrives here too; consume the flag and skip the extra
        // step.
        if(onTouchReleaseFlag) {
            onTouchReleaseFlag = false;
            return;
        }
        if(view.getId() == incrementMinBtn.getId() || view.getId() == incrementSecBtn.getId()) {
            // Verhindert, dass man über max Minuten hinzufügen kann
            if(view.getId() == incrementMinBtn.getId()) {
                if(minutesValue >= maxMinValue) {
                    return;
                }
                // Verhindert, dass man bei 90:00 Sekunden hinzufügt
            } else if(view.getId() == incrementSecBtn.getId()) {
                if(secondsValue >= 59 && minutesValue >= maxMinValue) {
                    return;
                }
            }
            progressValue = view.getId() == incrementMinBtn.getId() ? minutesValue : secondsValue;
            pressedID = view.getId();
            incrementTime();
        }
        if(view.getId() == decrementMinBtn.getId() || view.getId() == decrementSecBtn.getId()) {
            if(view.getId() == decrementMinBtn.getId()) {
                if(minutesValue <= minMinValue) {
                    return;
                }
            } else if(view.getId() == decrementSecBtn.getId()) {
                // Verhindert, dass man bei 0:00 Sekunden subtrahiert
                if(secondsValue <= 0 && minutesValue <= minMinValue) {
                    return;
                }
            }
            progressValue = view.getId() == decrementMinBtn.getId() ? minutesValue : secondsValue;
            pressedID = view.getId();
            decrementTime();
        }
    }

    /**
     * Each run performs one step and schedules a fresh instance; once onTouch clears both flags, a
     * run does nothing and the chain ends.
     */
    class RunnableUpdater implements Runnable {

        @Override
        public void run() {
            if(mAutoIncrement) {
                incrementTime();
                updateValueHandler.postDelayed(new RunnableUpdater(), incrementDelayStart);
            } else if(mAutoDecrement) {
                decrementTime();
                updateValueHandler.postDelayed(new RunnableUpdater(), incrementDelayStart);
            }
        }
    }

    private void decrementTime() {
        incDecValues++;
        int exponentialInc = 1;
        // Onclick oder wird getouched
        if (onLongPressFlag) {
            // The step is incDecValues / 8 + 1 with integer division: steps 1–7 move by 1, steps
            // 8–15 by 2 and 16–23 by 3. A tap never sets onLongPressFlag, so it always moves by 1.
            exponentialInc = incDecValues / expIncDecMod + exponentialInc;
        }
        progressValue -= exponentialInc;
        if(pressedID == decrementMinBtn.getId()) {
            // Verhindert, dass die Minute unter das Minimum geht
            if(progressValue <= minMinValue) {
                // Minutes clamp at minMinValue; the seconds are left unchanged.
                progressValue = minMinValue;
            }
            minutesValue = progressValue;
            setTime(minuteTextView, progressValue);
        }else {
            // Sekunden auf 59 und eine Minute weniger
            if(progressValue<0) {
                // Borrow: from 5:00, one step down gives -1, so the seconds become 59 and the
                // minutes 4, showing 4:59. A larger step still lands on 59, so 5:01 minus 3 also
                // gives 4:59. With no minute to borrow, the seconds stop at 0.
                progressValue = minutesValue > minMinValue ? 59 : 0;
                if (minutesValue > minMinValue) {
                    minutesValue--;
                    setMinutesTextView();
                }
            }
            secondsValue = progressValue;
            setTime(secondsTextView, secondsValue);
        }
    }

    private void incrementTime() {
        incDecValues++;
        int exponentialInc = 1;
        // Onclick oder wird getouched
        if (onLongPressFlag) {
            // Same speed-up as in decrementTime.
            exponentialInc = incDecValues / expIncDecMod + exponentialInc;
        }
        progressValue += exponentialInc;
        if (pressedID == incrementMinBtn.getId()) {
            // Wird maximale Minuten erreicht, so wird für die Sekunde null gesetzt
            if (progressValue >= maxMinValue) {
                // Reaching or clamping to max minutes also zeroes the seconds, so the total never
                // passes max:00.
                progressValue = maxMinValue;
                // The seconds view is only rewritten when the value actually changes.
                if(secondsValue > 0) {
                    secondsValue = 0;
                    setSecondsTextView();
                }
            }
            minutesValue = progressValue;
            setTime(minuteTextView, progressValue);
        } else {
            // Minuten schlägt bei 60 
            if (progressValue > 59) {
                // Carry: 12:59 plus 1 gives 60, so the seconds become 0 and the minutes 13. Any
                // overshoot is dropped, so 58 plus 3 also becomes 0.
                progressValue = 0;
                if (minutesValue < maxMinValue) {
                    minutesValue++;
                    setMinutesTextView();
                }
            }
            // verhindert, dass größer als max-Min +max-Sec ist
            if (minutesValue >= maxMinValue) {
                // Covers both a carry that reached the limit and a seconds step taken at the
                // limit: 89:59 plus 1 carries to 90 and ends at 90:00.
                progressValue = 0;
            }
            secondsValue = progressValue;
            setTime(secondsTextView, progressValue);
        }
    }

    private void setTime(TextView textView, int time) {
        // Zero-pads to two digits, so 5 is shown as 05.
        textView.setText(String.format(Locale.getDefault(), "%02d", time));
    }

    /**
     * Public so callers can redraw after changing values; setTextViews must have run first.
     */
    public void setMinutesTextView() {
        minuteTextView.setText(String.format(Locale.getDefault(), "%02d", minutesValue));
    }

    public void setSecondsTextView() {
        secondsTextView.setText(String.format(Locale.getDefault(), "%02d", secondsValue));
    }

    public int getMinutesValue() {
        return minutesValue;
    }

    public int getSecondsValue() {
        return secondsValue;
    }

    /**
     * Only moves the floor for later decrements; the current minutesValue is not adjusted.
     */
    public void setMinMinValue(int minutes) {
        minMinValue = minutes;
    }
}
