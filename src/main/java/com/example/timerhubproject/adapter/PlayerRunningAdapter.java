/*
 * Shows the players of a running board game, each with a remaining time in minutes and seconds,
 * and drives one shared TimerController for whichever player is at chosenPos. Binding the chosen
 * row hands its text views and stored time to the controller and resumes it unless timerStopped is
 * set, while other rows are dimmed. When the countdown ends, the chosen player's time left is
 * written back and BoardActivity is told either to stop, if no player has time left, or to move to
 * the next player. An end sound then plays. cancelTimer saves the time left so a later bind can
 * resume from it.
 */
package com.example.timerhubproject.adapter;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.timers.helpers.Player;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.relax.BoardActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlayerRunningAdapter extends RecyclerView.Adapter<PlayerRunningAdapter.ViewHolder> implements TimerController.TimerControllerListener {

    private Activity mContext;
    private ArrayList<Player> playerArrayList;
    private int chosenPos;

    /**
     * When true, the next bind of the chosen row shows its time without resuming the timer. That
     * bind resets the flag to false, so only one resume is skipped.
     */
    public boolean timerStopped;
    public TimerController timerController;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;

        private ViewHolder(ConstraintLayout itemView) {
            super(itemView);
            itemLayout = itemView;
        }
    }

    public PlayerRunningAdapter(Activity context, Class<?> activityToOpen, ToggleButton audioTB, boolean audioCheck, String timerName) {

        mContext = context;
        playerArrayList = new ArrayList<>();
        this.chosenPos = 0;

        // One controller serves every row. Only the chosen row's text views are attached to it,
        // and this adapter receives its callbacks.
        timerController = new TimerController(mContext, null, null);
        timerController.setTimerControllerListener(this);
        timerController.setActivityToOpen(activityToOpen);
        timerController.setAudioToggleBtn(audioTB);
        timerController.setAudioToggleState(audioCheck);
        timerController.setTimerName(timerName);
        timerStopped = false;
    }

    @Override
    public PlayerRunningAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_in_game_item, parent, false);
        PlayerRunningAdapter.ViewHolder vh = new PlayerRunningAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final int currentPosition = holder.getAdapterPosition();

        final TextView name = (TextView) holder.itemLayout.findViewById(R.id.playerNameTV);
        final TextView mTextViewMinutes = (TextView) holder.itemLayout.findViewById(R.id.minutesTextView);
        final TextView mTextViewSeconds = (TextView) holder.itemLayout.findViewById(R.id.secondsTextView);
        final ConstraintLayout rootLayout = (ConstraintLayout) holder.itemLayout.findViewById(R.id.bgPlayerHolder);

        try {

            if(chosenPos == currentPosition){

                rootLayout.setAlpha(1f);

                timerController.setMinuteTextView(mTextViewMinutes);
                timerController.setSecondTextView(mTextViewSeconds);
                // The controller starts one second above the stored time, so a player holding
                // 30000 ms starts at 31000 ms.
                timerController.setTimeMillisLeft(playerArrayList.get(currentPosition).getTime() + 1000);

                if(!timerStopped) {

                    timerController.resumeTimer();
                }

                timerStopped = false;

            }else{

                rootLayout.setAlpha(0.25f);
            }

            // Minutes are not wrapped at the hour, while seconds are taken modulo 60. For example,
            // 125000 ms shows as 02 and 05, and 3600000 ms shows as 60 and 00.
            String minutes = getFormatValue(TimeUnit.MILLISECONDS.toMinutes(playerArrayList.get(currentPosition).getTime()));
            String seconds = getFormatValue(TimeUnit.MILLISECONDS.toSeconds(playerArrayList.get(currentPosition).getTime()) % TimeUnit.MINUTES.toSeconds(1));

            name.setTextColor(playerArrayList.get((currentPosition)).getColor());
            name.setText(playerArrayList.get((currentPosition)).getName());
            mTextViewMinutes.setText(minutes);
            mTextViewSeconds.setText(seconds);


        }catch (Exception e){
        }

    }

    private String getFormatValue(long value){

        return String.format(Locale.getDefault(), "%02d", value);
    }


    public int getChosenPos() {

        return chosenPos;
    }

    /**
     * Passes the turn by clearing timerStopped, so the new chosen row resumes the timer when it is
     * rebound. It then rebinds the old row, now dimmed, and the new one.
     */
    public void setChosenPos(int chosenPos) {

        int oldPos = this.chosenPos;
        this.chosenPos = chosenPos;
        this.timerStopped = false;

        //refresh last one chosen
        notifyItemChanged(oldPos);
        //refresh new chosen
        notifyItemChanged(this.chosenPos);
    }

    /**
     * Changes the index with no rebind and no change to timerStopped, so rows keep their current
     * look until something rebinds them.
     */
    public void setOnlyChosenPos(int chosenPos){

        this.chosenPos = chosenPos;
    }

    public long getPlayerTime(int i){

        return playerArrayList.get(i).getTime();
    }

    public void setPlayerArrayList(ArrayList<Player> playerArrayList) {
        this.playerArrayList = playerArrayList;
        notifyDataSetChanged();
    }

    public boolean isSoundOn(){

        return timerController.isAudioToggleCheck();
    }


    @Override
    public int getItemCount() {
        return playerArrayList.size();
    }

    public void cancelTimer() {

        // With no players there is no entry at chosenPos to write to, so nothing is saved or
        // cancelled.
        if(getItemCount() == 0){
            return;
        }

        // A time left of zero or below is stored with one second added, so 0 becomes 1000 and -200
        // becomes 800. A positive time left is stored unchanged.
        playerArrayList.get(chosenPos)
                .setTime(timerController.getTimeLeft() <= 0 ? timerController.getTimeLeft() + 1000 :
                        timerController.getTimeLeft());

        timerController.cancelTimer();
        timerStopped = true;
    }

    public void setTimerStopped(boolean value){

        this.timerStopped = value;
    }

    @Override
    public void mediaPlayerCompleted() {

    }

    @Override
    public void timerTick(long millis) {

    }

    /**
     * Runs when the controller's countdown ends, and expects the context to be a BoardActivity.
     */
    @Override
    public void timerFinished() {

        // The chosen player's stored time is always the controller's time left plus one second,
        // whatever its sign.
        playerArrayList.get(chosenPos)
                .setTime(timerController.getTimeLeft() + 1000);

        boolean allFinished = true;

        // Checks every player: any with more than zero ms left keeps the game going, so stopTimer
        // runs only when every time is zero or below.
        for(int i = 0; i < getItemCount(); i++){

            if(getPlayerTime(i) > 0){

                allFinished = false;
            }
        }

        if(allFinished){

            ((BoardActivity)mContext).stopTimer();

        }else{
            ((BoardActivity)mContext).nextPlayer();
        }

        // The end sound is loaded from assets/audio after the activity has been told to stop or
        // advance, and it plays through the same controller.
        loadAudio("timer_end_sound.ogg");
        timerController.startMediaPlayer();
    }

    private void loadAudio(String fileName){

        try {
            AssetManager assetManager = mContext.getAssets();
            // A failure to open the asset is caught here, so timerFinished still goes on to call
            // startMediaPlayer.
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd("audio/" + fileName);
            timerController.loadAudio(assetFileDescriptor);
        }catch (Exception e){
        }

    }

}
