/*
 * Shows one selectable circle for each colour in the presentation_color resource array and tracks
 * which index is chosen. Binding paints each circle and shows the check image only on the row
 * whose adapter position equals chosenPos. A tap on another row moves chosenPos, rebinds the old
 * and new rows, and reports the new index to the hosting PresentationActivity when the context is
 * one.
 */
package com.example.timerhubproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.customView.CircleShapeCustomView;
import com.example.timerhubproject.timers.healthyMind.PresentationActivity;

public class CircleColorPickerAdapter extends RecyclerView.Adapter<CircleColorPickerAdapter.ViewHolder> {

    private Context mContext;
    private int[] colorArray;
    /**
     * Index into colorArray of the selected colour. The constructor takes it unchecked, so a check
     * mark shows only if it lies between 0 and the array length minus one.
     */
    private int chosenPos;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;

        private ViewHolder(ConstraintLayout itemView) {
            super(itemView);

            itemLayout = itemView;
        }
    }

    public CircleColorPickerAdapter(Context context, int pos) {

        mContext = context;
        colorArray = mContext.getResources().getIntArray(R.array.presentation_color);
        chosenPos = pos;
    }

    @Override
    public CircleColorPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circle_color_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The click listener below captures this position and keeps it until the row is bound
        // again.
        final int currentPosition = holder.getAdapterPosition();

        ConstraintLayout holderLayout = (ConstraintLayout) holder.itemLayout.findViewById(R.id.lng_holder);
        ImageView selectImg = (ImageView) holder.itemLayout.findViewById(R.id.img_select);
        CircleShapeCustomView img = (CircleShapeCustomView) holder.itemLayout.findViewById(R.id.colorImg);
        img.setCircleColor(colorArray[currentPosition]);

        holderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the circle that is already chosen does nothing, so no rebind or callback
                // happens.
                if(currentPosition != chosenPos){

                    int oldPos = chosenPos;
                    chosenPos = currentPosition;

                    //refresh last one chosen
                    notifyItemChanged(oldPos);
                    //refresh new chosen
                    notifyItemChanged(chosenPos);

                    // Other hosts still get the highlight change but receive no callback.
                    if(mContext instanceof PresentationActivity) {
                        ((PresentationActivity) mContext).updateColorPicked(currentPosition);
                    }
                }
            }
        });

        if(chosenPos == currentPosition){
            selectImg.setVisibility(View.VISIBLE);
        }else{
            selectImg.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Lets the host read the selection at any time, for example the index of the last circle
     * tapped.
     */
    public int getChosenPos() {

        return this.chosenPos;
    }

    @Override
    public int getItemCount() {

        return colorArray.length;
    }
}
