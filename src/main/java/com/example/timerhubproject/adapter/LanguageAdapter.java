/*
 * Lists the languages from the languages string array, each with a flag and an arrow, and
 * highlights the row whose position equals currentLanguage. Each bind tints the arrow and the name
 * with the select colour or white, loads a flag drawable found by name through Glide, and sets a
 * click listener. A tap on a different row first passes the new index to the LanguageInterface
 * callback. It then moves currentLanguage and rebinds the new and old rows so the highlight
 * follows.
 */
package com.example.timerhubproject.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.helpers.GlideApp;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private Context mContext;
    private String[] languages;
    /**
     * Index of the highlighted row, compared with each row's adapter position during binding.
     */
    private int currentLanguage;

    /**
     * Rebuilt on every bind from the select or unselect colour, so it only holds the filter of the
     * row bound last.
     */
    private ColorFilter checkColorFilter;
    private int selectColor, unSelectColor;

    /**
     * The host implements this to apply the language at the given index of the languages array.
     */
    public interface LanguageInterface{

        void changeLanguage(int language);
    }

    private LanguageInterface languageInterface;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLinearLayout;

        private ViewHolder(ConstraintLayout linearLayout) {
            super(linearLayout);

            mLinearLayout = linearLayout;
        }
    }

    public LanguageAdapter(Context context, int language, LanguageInterface lInterface) {

        mContext = context;
        currentLanguage = language;
        languages = mContext.getResources().getStringArray(R.array.languages);

        // Both colours are resolved once here, so each bind only builds a filter from them.
        selectColor = ContextCompat.getColor(context, R.color.languageSelectColor);
        unSelectColor = ContextCompat.getColor(context, R.color.textColorWhite);

        languageInterface = lInterface;
    }

    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final int currentPosition = holder.getAdapterPosition();

        ConstraintLayout holderLayout = (ConstraintLayout) holder.mLinearLayout.findViewById(R.id.lng_holder);
        ImageView imageView = (ImageView) holder.mLinearLayout.findViewById(R.id.languageFlag);
        ImageView arrow = (ImageView) holder.mLinearLayout.findViewById(R.id.LanguageArrow);
        TextView name = (TextView) holder.mLinearLayout.findViewById(R.id.languageName);

        try {

            // SRC_ATOP paints the colour over the arrow's opaque pixels, so the whole arrow takes
            // the highlight colour or white.
            if (currentLanguage == currentPosition) {

                checkColorFilter = new PorterDuffColorFilter(selectColor, PorterDuff.Mode.SRC_ATOP);
                arrow.setColorFilter(checkColorFilter);
                name.setTextColor(selectColor);

            } else {

                checkColorFilter = new PorterDuffColorFilter(unSelectColor, PorterDuff.Mode.SRC_ATOP);
                arrow.setColorFilter(checkColorFilter);
                name.setTextColor(unSelectColor);
            }


            name.setText(languages[currentPosition]);

            if(imageView != null){

                // Flag drawables are named lang_ plus the row position, so row 3 loads the
                // drawable named lang_3, and the drawables must follow the order of the languages
                // array.
                String drawableName = "lang_" + currentPosition;
                int drawableId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());

                // thumbnail(0.2f) first shows a copy at a fifth of the full size while the full
                // image loads.
                GlideApp.with(mContext)
                        .load(drawableId)
                        .thumbnail(0.2f)
                        .into(imageView);
            }

            if(holderLayout != null) {
                holderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With no callback set, taps change nothing, so the highlight never moves
                        // without the host being told.
                        if (currentLanguage != currentPosition && languageInterface != null) {

                            languageInterface.changeLanguage(currentPosition);
                            int oldPosition = currentLanguage;
                            currentLanguage = currentPosition;

                            //refresh new chosen
                            notifyItemChanged(currentLanguage);
                            //refresh last one chosen
                            notifyItemChanged(oldPosition);
                        }
                    }
                });

            }

        }catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }
}
