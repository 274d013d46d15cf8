package com.example.timerhubproject.timers.helpers;

/**
 * A board game player: name, colour (the value and its position in presentation_color) and the
 * time left on the player's clock in milliseconds.
 */
public class Player {
    private String name;
    private int color;
    private int colorPos;
    private long time;

    public Player(String name, int color, int colorPos, long time) {
        this.name = name;
        this.color = color;
        this.colorPos = colorPos;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getColorPos() {
        return colorPos;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
