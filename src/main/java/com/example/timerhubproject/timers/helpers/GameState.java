/*
 * Names the three phases a running game can be in.
 */
package com.example.timerhubproject.timers.helpers;

/*
あるゲームが走っている状態
 */
public enum GameState {
    PREPARE,
    PLAY,
    REST;
}
