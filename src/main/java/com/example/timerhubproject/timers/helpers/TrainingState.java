/*
 * Names the three phases of a training timer: prepare, work, rest.
 */
package com.example.timerhubproject.timers.helpers;

public enum TrainingState {
    PREPARE, WORK, REST
}
