/*
 * Lists the timers of one category from a string array resource, showing each entry's name and
 * icon, and opens the matching timer screen on tap. The category number given to the constructor
 * drives three things that must stay in step: which array supplies the rows, the drawable name
 * used for each icon, and which StartActivityController method a tap calls. Every tap first calls
 * InAppReview.incrementReviewCondition.
 */
package com.example.timerhubproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.InAppReview;
import com.example.timerhubproject.timers.helpers.StartActivityController;

public class TimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private StartActivityController startActivityController;
    private String[] healthyTimersArray;
    /**
     * Category number from the constructor; 3 means fun timers, 2 healthy mind, and any other
     * value healthy body.
     */
    int categoryType = 0;


    public TimerListAdapter(Context context, int timerListType) {
        this.mContext = context;
        this.categoryType = timerListType;
        startActivityController = new StartActivityController(mContext);

        // 3: fun, 2: healthy mind, anything else: healthy body
        switch (timerListType) {
            case 3:
                healthyTimersArray = mContext.getResources().getStringArray(R.array.fun_timers_array);
                break;
            case 2:
                healthyTimersArray = mContext.getResources().getStringArray(R.array.healthy_timers_array);
                break;
            default:
                healthyTimersArray = mContext.getResources().getStringArray(R.array.healthy_body_timers_array);
                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.timer_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem viewHolderItem = ((ViewHolderItem) holder);
        // The holder's position is captured for the click listener, which uses it to index the
        // array later.
        final int pos = viewHolderItem.getAdapterPosition();

        ConstraintLayout timerContainer = (ConstraintLayout) viewHolderItem.mLinearLayout.findViewById(R.id.rootView);
        TextView timerName = (TextView) viewHolderItem.mLinearLayout.findViewById(R.id.timerName);
        ImageView timerIcon = (ImageView) viewHolderItem.mLinearLayout.findViewById(R.id.timerIcon);
        try {
            // An entry may hold comma-separated parts; only the first two are joined with a space
            // for display, so "Push,Ups,x" shows as "Push Ups".
            String timerNameString = healthyTimersArray[pos];
            String[] splitted = timerNameString.split(",");
            timerNameString = splitted[0];
            if (splitted.length > 1) {
                timerNameString += " " + splitted[1];
            }
            timerName.setText(timerNameString);
            // The icon name combines the category and row, so categoryType 2 at row 5 gives
            // "category_1_5".
            int currentIconInt = mContext.getResources().getIdentifier("category_" + (categoryType - 1) + "_" + pos, "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(currentIconInt).thumbnail(0.2f).into(timerIcon);
            timerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InAppReview.incrementReviewCondition(mContext);
                    switch (categoryType) {

                        case 3:
                            // The full, unsplit array entry and the row index are passed on, not
                            // the display name.
                            startActivityController.openFunTimers(healthyTimersArray[pos], pos);
                            break;
                        case 2:
                            startActivityController.openHealthyMindTimers(healthyTimersArray[pos], pos);
                            break;
                        default:
                            startActivityController.openHealthyBodyTimers(healthyTimersArray[pos], pos);
                            break;
                    }
                }
            });


        } catch (Exception | OutOfMemoryError e) {
            // Any failure while binding, such as a missing child view, shows a generic error toast
            // instead of crashing the list.
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the length of the array chosen in the constructor.
        return healthyTimersArray.length;
    }


    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout itemView) {
            super(itemView);
            mLinearLayout = itemView;
        }
    }
}
