package com.example.timerhubproject.timers.helpers;

// TimerState indicates the current state of the timer, either it stopped, it's idle waiting to start or it's playing
public enum TimerState {
    /**
     * Only PAUSE makes adding or subtracting time redraw the text views immediately.
     */
    STOP, PAUSE, PLAY
}
