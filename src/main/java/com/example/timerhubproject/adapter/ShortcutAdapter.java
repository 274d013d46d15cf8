/*
 * Shows timers as checkable shortcut rows and keeps the user's picks in one SharedPreferences
 * file. Picking a timer claims the lowest free slot index. That slot is found by scanning the
 * stored picked names, and the timer's name, category and position are then written under keys
 * ending in that slot number. A separate entry keyed by the timer's own name holds the slot.
 * Clearing a pick writes an empty name and -1 into the same keys and calls MainActivity's
 * addOrRemoveIcon with false. A running pick count is kept in memory, capped by an integer
 * resource and written back to the preferences after every change.
 */
package com.example.timerhubproject.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.activity.MainActivity;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.model.ShortcutData;

import java.util.ArrayList;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ViewHolder> {
    private ArrayList<ShortcutData> shortcutDataArrayList = new ArrayList<>();
    private Context mContext;
    private SharedPreferences shortCutSP;
    /**
     * Upper limit on picks, read from R.integer.max_number_shortcuts; it is also the number of
     * slots getFreeOrder scans.
     */
    private int maxNumberShortCuts;
    /**
     * In-memory pick count, seeded from the preferences in the constructor and written back by
     * updateCurrentSP; it is never recounted from the list.
     */
    private int currentPickedShortcuts;


    public ShortcutAdapter(Context context, ArrayList<ShortcutData> shortcutDataArrayList) {
        this.mContext = context;
        // The file name is the package name plus a string resource, so every helper below reads
        // and writes this same file.
        shortCutSP = mContext.getSharedPreferences(mContext.getPackageName()+mContext.getString(R.string.shortCutsSharedPrefName), Context.MODE_PRIVATE);
        this.shortcutDataArrayList = shortcutDataArrayList;
        // Starts at 0 when no count has been stored yet.
        currentPickedShortcuts = shortCutSP.getInt(mContext.getString(R.string.shortCutsPickedKey),0);
        maxNumberShortCuts = mContext.getResources().getInteger(R.integer.max_number_shortcuts);
    }

    /**
     * Only the reference is swapped and no notify call is made, so the caller has to refresh the
     * list for rows to change.
     */
    public void setShortcutDataArrayList(ArrayList<ShortcutData> shortcutDataArrayList) {
        this.shortcutDataArrayList = shortcutDataArrayList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortcut_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The holder's position is captured here and used by the click listener to index the list
        // when the row is tapped.
        final int currentPosition = viewHolder.getAdapterPosition();
        final ShortcutData shortcutData = shortcutDataArrayList.get(currentPosition);

        ConstraintLayout shortcutHolder = (ConstraintLayout) viewHolder.mLinearLayout.findViewById(R.id.shortcut_holder);
        ImageView shortcutImage = (ImageView) viewHolder.mLinearLayout.findViewById(R.id.shortcutImage);
        ImageView checkBox = (ImageView) viewHolder.mLinearLayout.findViewById(R.id.checkBoxShortcut);
        TextView timerName = (TextView) viewHolder.mLinearLayout.findViewById(R.id.timerName);


        try {

            // The check icon mirrors the item's stored state; loadImage gives each load a new
            // signature so Glide does not serve a cached icon for a recycled row.
            if (shortcutData.isCheckState()) {
                loadImage(R.drawable.btn_checked, checkBox);
            } else {
                loadImage(R.drawable.btn_unchecked, checkBox);
            }
            timerName.setText(shortcutData.getName());

            if (shortcutImage != null) {
                // The drawable is looked up by the item's resource name; getIdentifier returns 0
                // when no drawable has that name.
                int imageInt = mContext.getResources().getIdentifier(shortcutData.getResName(), "drawable", mContext.getPackageName());
                GlideApp.with(mContext).load(imageInt).thumbnail(0.2f).into(shortcutImage);

            }
            if (shortcutHolder != null) {
                shortcutHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An unchecked item is picked only while the count is below the limit,
                        // otherwise a toast is shown; a checked item is cleared.
                        if (!shortcutDataArrayList.get(currentPosition).isCheckState()) {
                            // For example, with a limit of 4 and 4 picks, 4 > 4 is false, so only
                            // the toast appears and nothing is stored.
                            if (maxNumberShortCuts > currentPickedShortcuts) {
                                currentPickedShortcuts++;
                                boolean checkValue =  !shortcutDataArrayList.get(currentPosition).isCheckState();
                                shortcutDataArrayList.get(currentPosition).setCheckState(checkValue);
                                // The slot must be set before the name, category and position
                                // writes because they use it as the key suffix; getFreeOrder reads
                                // names only, and this call runs before updatePickedName claims
                                // the slot.
                                shortcutDataArrayList.get(currentPosition).setOrderCheck(getFreeOrder());
                                updatePickedName(shortcutDataArrayList.get(currentPosition).getName(), shortcutDataArrayList.get(currentPosition).getOrderCheck());
                                updatePickedCategory(shortcutDataArrayList.get(currentPosition).getOrderCheck(), shortcutDataArrayList.get(currentPosition).getCategoryNumber());
                                updatePickedPosition(shortcutDataArrayList.get(currentPosition).getOrderCheck(), shortcutDataArrayList.get(currentPosition).getTimerPosition());
                                ((MainActivity) mContext).addOrRemoveIcon(shortcutDataArrayList.get(currentPosition).getResName(), shortcutDataArrayList.get(currentPosition).getOrderCheck(), checkValue);

                                // Stores the slot under the timer name so a name can be mapped
                                // back to its slot.
                                updateCurrentCategorySP(shortcutDataArrayList.get(currentPosition).getName(), shortcutDataArrayList.get(currentPosition).getOrderCheck());

                                updateCurrentSP();

                                // Rebinds just this row so its check icon shows the new state.
                                notifyItemChanged(currentPosition);

                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.shortcutsMaxText), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            shortcutDataArrayList.get(currentPosition).setCheckState(false);

                            // -1 under the name marks the timer as not picked.
                            updateCurrentCategorySP(shortcutDataArrayList.get(currentPosition).getName(), -1);

                            // An empty name frees the slot, because getFreeOrder treats an empty
                            // name as free.
                            updatePickedName("", shortcutDataArrayList.get(currentPosition).getOrderCheck());

                            currentPickedShortcuts--;
                            updateCurrentSP();

                            updatePickedCategory(shortcutDataArrayList.get(currentPosition).getOrderCheck(), -1);

                            updatePickedPosition(shortcutDataArrayList.get(currentPosition).getOrderCheck(), -1);

                            ((MainActivity) mContext).addOrRemoveIcon(shortcutDataArrayList.get(currentPosition).getResName(), shortcutDataArrayList.get(currentPosition).getOrderCheck(), false);
                            // The slot is reset only after every key write and the icon call above
                            // have used it.
                            shortcutDataArrayList.get(currentPosition).setOrderCheck(-1);
                            notifyItemChanged(currentPosition);

                        }

                    }

                });


            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * apply commits asynchronously, so the in-memory count stays the source of truth while the
     * adapter lives.
     */
    private void updateCurrentSP(){
        shortCutSP.edit().putInt(mContext.getString(R.string.shortCutsPickedKey), currentPickedShortcuts).apply();
    }

    private void updateCurrentCategorySP(String key, int value){
        shortCutSP.edit().putInt(key, value).apply();
    }

    /**
     * Per-slot keys are a string resource followed by the slot number, so slot 2 uses the resource
     * text with "2" appended.
     */
    private void updatePickedName(String value, int order){

        shortCutSP.edit().putString(mContext.getString(R.string.shortCutsPickedNameKey_)+order, value).apply();

    }

    private void updatePickedPosition(int order, int value){
        shortCutSP.edit().putInt(mContext.getString(R.string.shortCutsTimerPositionKey_)+order, value).apply();
    }

    private void updatePickedCategory(int order, int value){
        shortCutSP.edit().putInt(mContext.getString(R.string.shortCutsPickedCategoryKey_)+order, value).apply();
    }


    // Returns the first shortcut slot with no picked name, or -1 if all are taken
    private int getFreeOrder(){

        // Slots are scanned from 0 upward, so the lowest freed slot is reused first; a missing key
        // reads as "" and counts as free.
        for (int i = 0; i < maxNumberShortCuts; i++){
            String keyTimerName = mContext.getString(R.string.shortCutsPickedNameKey_)+i;
            String timerName = shortCutSP.getString(keyTimerName,"");
            if (timerName.equalsIgnoreCase("")){
                return i;
            }
        }
        return -1;
    }



    /**
     * Errors and out-of-memory failures from Glide are swallowed so a failed icon load does not
     * stop the row from binding.
     */
    private void loadImage(int newDrawable, ImageView imageView) {
        try {
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(mContext).load(newDrawable).signature(objectKey).into(imageView);
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return shortcutDataArrayList.size();
    }

    // Provide a reference to the views for each data item

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root of the inflated row; onBindViewHolder looks up child views from it on every bind.
         */
        private ConstraintLayout mLinearLayout;

        private ViewHolder(ConstraintLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }


}
