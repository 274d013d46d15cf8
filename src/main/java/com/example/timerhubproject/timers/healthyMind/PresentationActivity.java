package com.example.timerhubproject.timers.healthyMind;

import androidx.appcompat.app.AppCompatActivity;

public class PresentationActivity extends AppCompatActivity {
    public void updateColorPicked(int position) {
    }
}
