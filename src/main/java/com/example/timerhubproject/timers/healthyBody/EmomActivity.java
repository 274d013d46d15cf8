package com.example.timerhubproject.timers.healthyBody;

import androidx.appcompat.app.AppCompatActivity;

public class EmomActivity extends AppCompatActivity {
}
