package com.example.timerhubproject.timers.relax;

import androidx.appcompat.app.AppCompatActivity;

public class ChefActivity extends AppCompatActivity {
}
