/*
 * Main menu screen. On creation it applies the stored locale, loads a language-specific logo, and
 * builds one ShortcutData per timer from three string arrays. Each entry is checked against the
 * shortcut preferences to decide which of the three shortcut image slots get drawn. Clicks open a
 * category list, a saved shortcut or one of two dialogs. TimerAdsManager callbacks toggle the
 * banner and drive an exit interstitial whose "already shown" flag lives in a preference file that
 * onDestroy resets. A first-launch flag shows the language dialog once, and review info requested
 * at creation is used on later resumes.
 */
package com.example.timerhubproject.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.adapter.LanguageAdapter;
import com.example.timerhubproject.adapter.ShortcutAdapter;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.InAppReview;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.model.ShortcutData;
import com.example.timerhubproject.timers.ListTimersActivity;
import com.example.timerhubproject.timers.helpers.StartActivityController;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;

/**
 * Acts as its own listener three ways: it is registered with TimerAdsManager in onCreate and
 * onResume, set as click listener for every menu button, and passed to LanguageAdapter so
 * changeLanguage receives the selected row.
 */
public class MainActivity extends AppCompatActivity implements TimerAdsManager.AdManagerListener,
        View.OnClickListener, LanguageAdapter.LanguageInterface {

    //ad section
    RelativeLayout bannerHolder;

    /**
     * Holds two kinds of keys: a timer name mapped to its slot index (read by getOrder), and
     * per-slot keys built as a string-resource prefix plus the slot index for the picked name,
     * category and timer position (read by checkName and openShortCut).
     */
    SharedPreferences shortCutSP;

    /**
     * Filled by populateTimerNames with every timer of all three categories, and the same list
     * instance is handed to shortcutAdapter.
     */
    ArrayList<ShortcutData> shortcutDataArrayList;
    /**
     * Index equals slot order, fixed by the addImageView calls in onCreate; addOrRemoveIcon looks
     * slots up by this index.
     */
    private ArrayList<ImageView> shortcutArrayImageView;
    ShortcutAdapter shortcutAdapter;

    //more stuff view;
    ImageView moreStuffBtn;

    //starting activity & creating controllers
    StartActivityController startActivityController;

    //change language things
    String []languages;
    /**
     * currentLanguage is the saved code; notSavedLanguage holds the dialog selection until the
     * update button saves it.
     */
    String currentLanguage,notSavedLanguage;

    //rate
    private ReviewManager reviewManager;
    /**
     * Stays null until requestReviewFlow succeeds and is set back to null on failure;
     * lunchReviewFlow does nothing while it is null.
     */
    private ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before any string resource below is read.
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_main);
        loadLogo();
        // Must be opened before populateTimerNames, whose checkName and getOrder calls read it.
        shortCutSP = getSharedPreferences(getPackageName() + getString(R.string.shortCutsSharedPrefName), MODE_PRIVATE);
        //instantiating ins ad manager
        new TimerAdsManager(this, false);
        //creating data
        shortcutDataArrayList = new ArrayList<>();
        startActivityController = new StartActivityController(this);
        // The manager instance may be absent, so every use in this class checks getInstance for
        // null first.
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
            TimerAdsManager.getInstance().loadUnityAds(this);
        }
        shortcutArrayImageView = new ArrayList<>();
        //  adding images view to array
        addImageView((ImageView)findViewById(R.id.shortCut_0));
        addImageView((ImageView)findViewById(R.id.shortCut_1));
        addImageView((ImageView)findViewById(R.id.shortCut_2));
        // The add order above makes shortCut_0, shortCut_1 and shortCut_2 indices 0, 1 and 2 of
        // the list.
        for (ImageView imageView1:shortcutArrayImageView){
            imageView1.setOnClickListener(this);
        }
        bannerHolder = findViewById(R.id.bannerLayout);
        moreStuffBtn = findViewById(R.id.moreStuffBtn);

        // Needs shortCutSP set and must finish before the icon loop below, which iterates the list
        // it fills.
        populateTimerNames();
        // Depends on bannerHolder found just above; a null holder skips the banner entirely.
        initBannerAM();
        //****shortcuts*****//
        for (ShortcutData shortcutData : shortcutDataArrayList) {
            // Only timers whose name is stored in a picked slot are drawn; the other slots keep
            // their layout image. If a picked name has no stored order, getOrder gives -1, the
            // list lookup throws, and addOrRemoveIcon swallows it.
            if (shortcutData.isCheckState()) {
                addOrRemoveIcon(shortcutData.getResName(),shortcutData.getOrderCheck(),true);
            }
        }
        moreStuffBtn.setOnClickListener(this);
        //*******onclick**********//
        findViewById(R.id.category_0_Holder).setOnClickListener(this);
        findViewById(R.id.category_1_Holder).setOnClickListener(this);
        findViewById(R.id.category_2_Holder).setOnClickListener(this);
        findViewById(R.id.editShortCutsBtn).setOnClickListener(this);
        // Runs after the menu is built, so the first-start language dialog opens over a complete
        // screen.
        checkIfFirstStart();
        //****rate/review system
        createReviewManager();
    }

    private void checkIfFirstStart() {
        SharedPreferences firstStartSP = getSharedPreferences(getPackageName() + getString(R.string.firstStartSharedPrefName), MODE_PRIVATE);
        boolean isFirstStart = firstStartSP.getBoolean(getString(R.string.firstStartKey),true);
        if (isFirstStart) {
            // The flag is cleared before the dialog is shown, so closing the dialog without
            // choosing still means it never appears again.
            firstStartSP.edit().putBoolean(getString(R.string.firstStartKey),false).apply();
            projectSpecifics();
        }
    }

    private void loadLogo(){
            // Reads the same "Locale"/"Language" entry that the language dialog writes, defaulting
            // to "en".
            SharedPreferences localeSP = getSharedPreferences("Locale", MODE_PRIVATE);
            String currentLanguage = localeSP.getString("Language", "en");
            ImageView logoIV = findViewById(R.id.logoImageView);
            // The drawable name is "logo_" plus the code; getIdentifier returns 0 when no such
            // drawable exists.
            int imageRes = getResources().getIdentifier("logo_" + currentLanguage, "drawable", getPackageName());
            if (imageRes == 0) { //if returned value is 0
                imageRes = getResources().getIdentifier("logo_en", "drawable", getPackageName()); //get english one
            }
            // A new ObjectKey wrapping a fresh Object never equals an earlier one, so Glide's
            // cache key differs on every call and the logo is always reloaded.
            GlideApp.with(this).load(imageRes).signature(new ObjectKey(new Object())).into(logoIV);

    }

    /**
     * Builds entries in three passes whose image prefix runs 0, 1, 2 while the category number
     * runs 1, 2, 3. Example: the third fun timer (i = 2) gets resName "category_2_2", category 3
     * and timer position 2.
     */
    private void populateTimerNames() {
        String[] healthyBodyTimerNames = getResources().getStringArray(R.array.healthy_body_timers_array);
        String[] healthyTimerNames = getResources().getStringArray(R.array.healthy_timers_array);
        String[] funTimerNames = getResources().getStringArray(R.array.fun_timers_array);
        shortcutAdapter = new ShortcutAdapter(this, shortcutDataArrayList);
        //****************HEALTHY BODY data//
        for (int i = 0; i < healthyBodyTimerNames.length; i++) {
            ShortcutData shortcutData = new ShortcutData();
            String resName = "category_" + 0 + "_" + i;
            shortcutData.setName(healthyBodyTimerNames[i]); //name
            shortcutData.setResName(resName); //this is the res name of image - we use for using glide
            shortcutData.setCategoryNumber(1); //1 for healthy body
            shortcutData.setCheckState(checkName(shortcutData.getName())); //by checking stored data, we know if this timer is active or not
            shortcutData.setOrderCheck(getOrder(shortcutData.getName())); //we get int 0-2(3 shortcuts in main menu), to know where we will put them
            // The index within its own category, later saved per slot and passed on by
            // openShortCut.
            shortcutData.setTimerPosition(i);
            //ADD DATA TO ARRAY LIST
            shortcutDataArrayList.add(shortcutData);
        }
        //****************HEALTHY MIND data//
        for (int i = 0; i < healthyTimerNames.length; i++) {
            ShortcutData shortcutData = new ShortcutData();
            String resName = "category_" + 1 + "_" + i;
            shortcutData.setName(healthyTimerNames[i]); //name
            shortcutData.setResName(resName); //this is the res name of image - we use for using glide
            shortcutData.setCategoryNumber(2); //2 for healthy mind
            shortcutData.setCheckState(checkName(shortcutData.getName())); //by checking stored data, we know if this timer is active or not
            shortcutData.setOrderCheck(getOrder(shortcutData.getName())); //we get int 0-2(3 shortcuts in main menu), to know where we will put them
            shortcutData.setTimerPosition(i);
            //ADD DATA TO ARRAY LIST
            shortcutDataArrayList.add(shortcutData);
        }
        //****************FUN data//
        for (int i = 0; i < funTimerNames.length; i++) {
            ShortcutData shortcutData = new ShortcutData();
            String resName = "category_" + 2 + "_" + i;
            shortcutData.setName(funTimerNames[i]); //name
            shortcutData.setResName(resName); //this is the res name of image - we use for using glide
            shortcutData.setCategoryNumber(3); //3 for fun
            shortcutData.setCheckState(checkName(shortcutData.getName())); //by checking stored data, we know if this timer is active or not
            shortcutData.setOrderCheck(getOrder(shortcutData.getName())); //we get int 0-2(3 shortcuts in main menu), to know where we will put them
            shortcutData.setTimerPosition(i);
            //ADD DATA TO ARRAY LIST
            shortcutDataArrayList.add(shortcutData);
        }
        shortcutAdapter.setShortcutDataArrayList(shortcutDataArrayList);
    }

    private int getOrder(String shortCutName) {
        // The key is the timer's display name itself, so the lookup depends on the current
        // language's string array.
        return shortCutSP.getInt(shortCutName,-1); //if no saved position - we get -1
    }

    private boolean checkName(String shortCutName) {
        boolean result = false;
        // Every slot is looked at: an unpicked slot leaves a gap below the higher ones. Names match
        // ignoring case.
        for (int i =0;i<getResources().getInteger(R.integer.max_number_shortcuts); i++){
            // The slot count comes from an integer resource, so the slot keys written here must
            // use the same prefix-plus-index form.
            if (shortCutName.equalsIgnoreCase(shortCutSP.getString(getString(R.string.shortCutsPickedNameKey_)+i,""))){
                result = true;
                break;
            }
        }
        return result;
    }

    //****shortcuts section//

    public void addOrRemoveIcon(String resName,int order,boolean isChecked) {
        // With isChecked true, the drawable named by resName is loaded into slot order; otherwise
        // the empty-button image is loaded. Any exception or OutOfMemoryError is swallowed, so a
        // bad order index leaves the slot unchanged. The fresh ObjectKey bypasses Glide's cache as
        // in loadLogo.
        try {
            ObjectKey signature = new ObjectKey(new Object());
            if (isChecked) {
                int imageRes = getResources().getIdentifier(resName, "drawable", getPackageName());
                GlideApp.with(this).load(imageRes).signature(signature).into(shortcutArrayImageView.get(order));
            } else {

                GlideApp.with(this).load(R.drawable.btn_empty).signature(signature).into(shortcutArrayImageView.get(order));
            }
        }catch (Exception | OutOfMemoryError ignored){}
    }

    //****CHANGE SHORT CUT DIALOG*****//
    private void showShortCutDialog() {
        // Reuses the activity's single shortcutAdapter and its list instead of building a new
        // adapter for each dialog.
        final Dialog dialogShortcuts = new Dialog(this, R.style.CustomDialog);
        dialogShortcuts.setContentView(R.layout.dialog_shortcuts);
        ImageView closeDialogBtn = dialogShortcuts.findViewById(R.id.closeChangesBtn);
        RecyclerView shortcutRV = dialogShortcuts.findViewById(R.id.shortCutsRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        shortcutRV.setHasFixedSize(true);
        shortcutRV.setLayoutManager(linearLayoutManager);
        shortcutRV.setAdapter(shortcutAdapter);
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogShortcuts !=null && dialogShortcuts.isShowing()){
                    dialogShortcuts.dismiss();
                }
            }
        });
        dialogShortcuts.show();
    }

    public void addImageView(ImageView imageView) {
        shortcutArrayImageView.add(imageView);
    }

    private void initBannerAM() {
        // A banner view from the manager is added only when an instance exists; the else branch
        // looks the holder up again, clears it and checks the instance once more.
        if (bannerHolder != null) {
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void startTimerListActivity(int typeOf) {
        Intent intent = new Intent(this, ListTimersActivity.class);
        // typeOf travels under a key taken from a string resource; onClick passes 1, 2 or 3.
        intent.putExtra(getString(R.string.timerCategoryType),typeOf);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; showExitAd decides whether to finish now or wait for the
        // exit interstitial to close.
        showExitAd();
    }

    private void showExitAd() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        // Flag true means the exit ad already closed in this run, so the activity finishes.
        if (sharedPreferences.getBoolean("ExitAd", false)) {
            finish();
        } else {
            if (TimerAdsManager.getInstance() != null) {
                // A false return from showUnityAd means no ad was shown, so the activity finishes
                // at once. When an ad does show, onInterstitialClose sets the flag and calls back
                // here, which then finishes.
                if (!TimerAdsManager.getInstance().showUnityAd()) {
                    finish();
                }
            } else finish();
        }
    }
    //****AD
    @Override
    protected void onResume() {
        super.onResume();
        // Static flag kept true while this screen is resumed and reset to false in onPause.
        TimerAdsManager.inApp = true; // for TimerAdsManager SDK
        //if user come back from another activity
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // The banner is rebuilt here only when the holder reference is null.
        if(bannerHolder ==null){
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
        //***rate section
        checkIftToShowReview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false; // for TimerAdsManager SDK
    }

    /**
     * Native, interstitial-load, interstitial-show and rewarded callbacks below take no action on
     * this screen.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialLoaded(String AdName) {

    }

    @Override
    public void onInterstitialClose(String AdName) { //this is all inter ads close, so you must check which inter ad was shown
        // Only the close of the interstitial named by the ExitAd string, compared ignoring case,
        // moves the exit flow on; any other name is ignored.
        if (AdName.equalsIgnoreCase(getString(R.string.ExitAd))) {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("ExitAd", true).apply();
            showExitAd();
        }
    }

    @Override
    public void onInterstitialShow(String AdName) {

    }

    @Override
    public void onRewardedVideoEnds(String AdName, boolean isSuccessful) {

    }

    @Override
    public void onBannerClicked() {
        if (bannerHolder != null) {
            // The cast assumes the holder's first child is an AdView. After a click that banner is
            // destroyed and replaced with a fresh one from the manager.
            if (bannerHolder.getChildCount() > 0) {
                ((AdView) bannerHolder.getChildAt(0)).destroy();
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (bannerHolder != null) {
            // The holder becomes visible only once a banner has loaded, and onBannerFailedToLoad
            // hides it without reserving space.
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder!=null){
            bannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Glide's memory cache is cleared before super.onDestroy, and any failure, including
            // OutOfMemoryError, is ignored.
            GlideApp.get(this).clearMemory();
        }
        catch (Exception | OutOfMemoryError ignored){}
        super.onDestroy();
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        // Resets the exit flag so the next run shows the exit ad again before finishing.
        sharedPreferences.edit().putBoolean("ExitAd",false).apply();
        if (bannerHolder !=null){
            if (bannerHolder.getChildCount()>0){
                ((AdView)bannerHolder.getChildAt(0)).destroy();
            }
        }
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().exitApp();
        }
    }

    private void openShortCut(int order){
        // The category saved for the slot picks the launcher, together with the name and timer
        // position saved under the same slot index. Example: slot 1 storing category 2 calls
        // openHealthyMindTimers with the slot-1 name and position. The -1 default, or any other
        // unknown value, opens the edit dialog instead.
        int typeOf = shortCutSP.getInt(getString(R.string.shortCutsPickedCategoryKey_)+order,-1);
        switch (typeOf){
            case 1: //healthy body
                startActivityController.openHealthyBodyTimers(shortCutSP.getString(getString(R.string.shortCutsPickedNameKey_)+order,""),
                        shortCutSP.getInt(getString(R.string.shortCutsTimerPositionKey_)+order,0));
            break;
            case 2: //healthy mind
                startActivityController.openHealthyMindTimers(shortCutSP.getString(getString(R.string.shortCutsPickedNameKey_)+order,""),
                        shortCutSP.getInt(getString(R.string.shortCutsTimerPositionKey_)+order,0));
            break;
            case 3: //fun
                startActivityController.openFunTimers(shortCutSP.getString(getString(R.string.shortCutsPickedNameKey_)+order,""),
                        shortCutSP.getInt(getString(R.string.shortCutsTimerPositionKey_)+order,0));
            break;
            default:
                showShortCutDialog();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.category_0_Holder:
                startTimerListActivity(2);
                break;
            case R.id.category_1_Holder:
                startTimerListActivity(1);
            break;
            case R.id.category_2_Holder:
                startTimerListActivity(3);
            break;
            case R.id.moreStuffBtn:
                startActivity(new Intent(this,MoreStuffActivity.class));
            break;
            case R.id.shortCut_0:
                openShortCut(0);
                break;
            case R.id.shortCut_1:
                openShortCut(1);
                break;
            case R.id.shortCut_2:
                openShortCut(2);
                break;
            case R.id.editShortCutsBtn:
                showShortCutDialog();
            break;
            default:
                break;
        }
    }
    //****changeLanguage dialog*****//
    private void projectSpecifics() {
        // Expects a list of language codes in the same form as the saved "Language" value.
        languages = getResources().getStringArray(R.array.languagesProgrammer);
        //*****INIT locale section*****//
        SharedPreferences sp = getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = sp.getString("Language","en"); //get current language else set-going to set english as default
        // Starting equal to the saved code means pressing update without picking another row saves
        // nothing.
        notSavedLanguage = currentLanguage;
        int currentPosition = 0;
        // A case-insensitive linear scan. If nothing matches, the counter ends equal to the array
        // length (for example 3 for three entries) and is reset to 0 below.
        for (String str:languages){
            if (str.equalsIgnoreCase(currentLanguage)){
                break;
            }else currentPosition++;
        }
        //language not in the list - select the first one
        if (currentPosition >= languages.length) {
            currentPosition = 0;
        }
        //***CHANGE LANGUAGE DIALOG***//
        final Dialog dialogShortcuts = new Dialog(this, R.style.CustomDialog);
        dialogShortcuts.setContentView(R.layout.dialog_language);
        ImageView closeDialogBtn = dialogShortcuts.findViewById(R.id.closeChangesBtn);
        ImageView updateLanguageBtn = dialogShortcuts.findViewById(R.id.updateChangesBtn);
        RecyclerView shortcutRV = dialogShortcuts.findViewById(R.id.shortCutsRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        shortcutRV.setHasFixedSize(true);
        shortcutRV.setLayoutManager(linearLayoutManager);
        // The adapter receives the starting row and this activity as its LanguageInterface, so a
        // row choice reaches changeLanguage.
        shortcutRV.setAdapter(new LanguageAdapter(this,currentPosition,this));
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogShortcuts !=null && dialogShortcuts.isShowing()){
                    dialogShortcuts.dismiss();
                }
            }
        });
        updateLanguageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a real change is saved. The activity is then relaunched with the clear-task
                // flags, so a new onCreate runs setAppLocale and loadLogo against the new value.
                if (!notSavedLanguage.equalsIgnoreCase(currentLanguage)){ //only if there is difference
                    currentLanguage = notSavedLanguage;
                    SharedPreferences sp = getSharedPreferences("Locale", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Language", currentLanguage);
                    //applying changes
                    editor.apply();
                    //restart app for making changes applied
                    MainActivity activity = MainActivity.this;
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // The dialog is dismissed whether or not a new language was saved.
                if (dialogShortcuts !=null && dialogShortcuts.isShowing()){
                    dialogShortcuts.dismiss();
                }
            }
        });
        dialogShortcuts.show();
    }

    @Override
    public void changeLanguage(int position) {
        // position indexes languages directly, so it must be within the array filled in
        // projectSpecifics.
        notSavedLanguage = languages[position];
    }

    //****RATE SYSTEM*****//
    private void createReviewManager(){
        // Review info is requested only once, at creation. The result arrives asynchronously, so
        // the first onResume may still see reviewInfo as null and skip the prompt.
        reviewManager = ReviewManagerFactory.create(this);
        requestReviewInfo();
    }

    private void requestReviewInfo(){
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()){
                    reviewInfo = task.getResult();
                }else reviewInfo = null;
            }
        });
    }

    private void lunchReviewFlow(){
        // Both the manager and the prefetched info are needed. On success the completion listener
        // records the review key through InAppReview.
        if (reviewInfo != null && reviewManager !=null) {
            Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        InAppReview.updateInAppReviewKey(MainActivity.this, getString(R.string.ReviewSuccessfulKey));
                    }
                }
            });
        }
    }

    private void checkIftToShowReview(){
        // Called on every resume; InAppReview decides whether the flow is attempted.
        if (InAppReview.shouldReviewBeShown(this)){
            lunchReviewFlow();
        }
    }
}
