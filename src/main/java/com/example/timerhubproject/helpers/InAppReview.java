/*
 * Decides whether the in-app review prompt should appear, using a private preferences file whose
 * name is the package name plus a string resource. incrementReviewCondition counts qualifying
 * events up to a configured minimum and then stops. shouldReviewBeShown is true once that minimum
 * is reached, as long as ReviewSuccessfulKey has not been stored as true.
 */
package com.example.timerhubproject.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.timerhubproject.R;

public class InAppReview {

    public static void updateInAppReviewKey(Context context, String keyName)
    {
        String spName = context.getPackageName() + context.getString(R.string.ReviewSP_Name);
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Any key passed in is stored as true, but only ReviewSuccessfulKey is read back here;
        // apply writes in memory at once and saves to disk later.
        editor.putBoolean(keyName, true);
        editor.apply();
    }

    public static boolean shouldReviewBeShown(Context context)
    {
        String spName = context.getPackageName() + context.getString(R.string.ReviewSP_Name);
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean successfulKeyValue = sp.getBoolean(context.getString(R.string.ReviewSuccessfulKey), false);
        // With a minimum of 3, stored counts 0, 1 and 2 return false, and 3 returns true until the
        // success key is set.
        return !successfulKeyValue && isMaxNumberPassed(sp, context);
    }

    public static boolean isMaxNumberPassed(SharedPreferences sp, Context context)
    {
        int reviewInt = sp.getInt(context.getString(R.string.ReviewAvailableKey), 0);
        // A missing count reads as 0, so a new install stays below any positive minimum.
        return reviewInt  >= context.getResources().getInteger(R.integer.ReviewMinTimerEntersNumber);
    }

    public static void incrementReviewCondition(Context context)
    {
        String spName = context.getPackageName() + context.getString(R.string.ReviewSP_Name);
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Counting stops at the minimum, so the stored value never goes past it.
        if(isMaxNumberPassed(sp, context))
            return;
        int reviewInt = sp.getInt(context.getString(R.string.ReviewAvailableKey), 0);
        reviewInt++;
        sp.edit().putInt(context.getString(R.string.ReviewAvailableKey), reviewInt).apply();
    }
}
