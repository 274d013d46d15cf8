package com.example.timerhubproject.timers.relax;

import com.example.timerhubproject.timers.helpers.Player;
import androidx.appcompat.app.AppCompatActivity;

public class BoardActivity extends AppCompatActivity {
    public void showPlayerDialog(int position, Player player) {
    }

    public void stopTimer() {
    }

    public void nextPlayer() {
    }
}
