/*
 * Edits the list of players before a board game starts, showing each name in that player's colour
 * next to a remove button. Tapping a row passes the index and the Player to BoardActivity's
 * showPlayerDialog, and edited players come back through updatePlayer. addPlayer appends a player,
 * and removal is refused once the list would fall below the minPlayersForBoard resource value. The
 * adapter works on the list reference it was given, so its changes show up in the caller's list,
 * and getPlayerArrayList returns that same object.
 */
package com.example.timerhubproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.timers.helpers.Player;
import com.example.timerhubproject.timers.relax.BoardActivity;

import java.util.ArrayList;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Player> playerArrayList;

    /**
     * Smallest number of players the list may keep, read from resources once.
     */
    private int minValue;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;

        private ViewHolder(ConstraintLayout itemView) {
            super(itemView);
            itemLayout = itemView;
        }
    }

    public PlayerAdapter(Context context, ArrayList<Player> playerArrayList) {

        mContext = context;
        this.playerArrayList = playerArrayList;
        minValue = mContext.getResources().getInteger(R.integer.minPlayersForBoard);
    }

    @Override
    public PlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final int currentPosition = holder.getAdapterPosition();

        final ConstraintLayout holderLayout = holder.itemLayout.findViewById(R.id.rootView);
        final TextView name = (TextView) holder.itemLayout.findViewById(R.id.playerNameTV);
        final ImageView remove = (ImageView) holder.itemLayout.findViewById(R.id.removePlayerIV);


        try {
            name.setTextColor(playerArrayList.get(currentPosition).getColor());
            name.setText(playerArrayList.get((currentPosition)).getName());

            // The context is cast here, so the adapter has to be created with a BoardActivity.
            holderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BoardActivity) mContext).showPlayerDialog(currentPosition, playerArrayList.get(currentPosition));
                }
            });

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The size after removal is checked against the minimum. With a minimum of
                        // 2, a list of 2 stays as it is (1 < 2), while a list of 3 drops to 2.
                        if ((playerArrayList.size() - 1) < minValue){
                            return;
                        }

                        playerArrayList.remove(currentPosition);
                        notifyItemRemoved(currentPosition);
                        // rebind every item that moved up so its captured position is current
                        notifyItemRangeChanged(currentPosition, playerArrayList.size() - currentPosition);

                    }catch (Exception e){
                    }

                }
            });

        }catch (Exception e){
        }

    }


    /**
     * Appends at the end and announces only that new last position, so existing rows are not
     * rebound.
     */
    public void addPlayer(Player p){
        playerArrayList.add(p);
        notifyItemInserted(playerArrayList.size() - 1);
    }

    /**
     * pos must be an existing index, because set replaces an element and does not insert one.
     */
    public void updatePlayer(Player p, int pos){

        playerArrayList.set(pos, p);
        notifyItemChanged(pos);
    }

    public ArrayList<Player> getPlayerArrayList() {
        return playerArrayList;
    }

    /**
     * Replaces the backing list and rebinds every row, since no change to a single item describes
     * the swap.
     */
    public void setPlayerArrayList(ArrayList<Player> playerArrayList) {
        this.playerArrayList = playerArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return playerArrayList.size();
    }
}
