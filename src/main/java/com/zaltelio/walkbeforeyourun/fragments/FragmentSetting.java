/*
 * Builds the settings screen and runs the action behind each of its rows. onCreateView inflates
 * the layout, and init() binds the rows. Click listeners are then attached that open other
 * screens, change the saved theme or night mode, reset the setup, open the store listing, or
 * export and import the database file. Export and import send free users to the purchase screen.
 * Other users need storage access; if it is missing, the request uses code 1 for export and 2 for
 * import, and onRequestPermissionsResult repeats that action. For import, getFromSDCard fills
 * dateList, showDatabaseDialog lists its files, and a tap leads to a confirmation that calls
 * importDataBase.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityChooseStepGoal;
import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.ActivityProInAppPurchase;
import com.zaltelio.walkbeforeyourun.ActivityStart;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.MainActivity;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.DateAdapter;
import com.zaltelio.walkbeforeyourun.database.DataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import petrov.kristiyan.colorpicker.ColorPicker;

public class FragmentSetting extends Fragment {
    /**
     * Inflated root of the screen; init() looks up every child view through it, so it must be set
     * before init() runs.
     */
    View view;
    private int mSelectedColor;
    LinearLayout lnrHelp, lnrAppVersion, lnrDailyStepGoal, lnrTheme, lnrPersonalDetail, lnrImportDb, lnrSetup, lnrExportDb, lnrRateUs;
    DataHelper dataHelper;
    /**
     * Absolute paths of the files in the export folder, rebuilt by getFromSDCard; a list position
     * in the import dialog indexes straight into it.
     */
    ArrayList<String> dateList = new ArrayList<>();
    /**
     * Set when a file is tapped in the import dialog and read later by the confirmation dialog's
     * OK handler.
     */
    String importDataBasePath;
    ImageView imgRateUs;
    SwitchCompat switchDarkMode;

    /**
     * The path ends in a slash so a file name can be appended directly; export writes here and
     * import lists this same folder.
     */
    public static String getSavedPath(Context context) {
        return context.getExternalCacheDir() + "/WalkCounterData/";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the layout is inflated, so the inflation sees whatever theme this applies.
        Constant.applyThemeStyle(getActivity());
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Created before the listeners that use it (export, and the import confirmation).
        dataHelper = new DataHelper(getActivity());
        // Must follow the inflate and come before the listeners below, which use the views it
        // assigns.
        init();

        //rate us
        imgRateUs.setOnClickListener(view -> sendToPlayStore(getActivity()));
        lnrHelp.setOnClickListener(view -> Constant.sendToHelp(getContext()));

        //theme color
        lnrTheme.setOnClickListener(view -> {
            // The picker reports a position in this array, and that position is what gets saved;
            // the saved index also preselects a button, so it must stay within the array's bounds.
            int[] themeColors = getResources().getIntArray(R.array.themeColors);
            ColorPicker colorPicker = new ColorPicker(getActivity());

            colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                @Override
                public void onChooseColor(int position, int colorPos) {
                    Log.e("selectedthemepos---", "--" + position);
                    // Stores the position in the colour array rather than the colour value itself.
                    PrefData.setSelectedTheme(getContext(), position);
                    applyThemes();
                }

                @Override
                public void onCancel() {

                }
            })
                    .setColorButtonSize(50, 50)
                    .disableDefaultButtons(false)
                    .setColumns(3)
                    .setRoundColorButton(true)
                    .setTitle("Select Theme")
                    .setTitlePadding(0, 12, 0, 10)
                    .setDefaultColorButton(themeColors[PrefData.getSelectedTheme(getContext())])
                    .setColors(themeColors)
                    .setColorButtonMargin(10, 10, 10, 10)
                    .show();
        });

        // set daily step goal
        lnrDailyStepGoal.setOnClickListener(view -> {
            Intent i = new Intent(getContext(), ActivityChooseStepGoal.class);
            startActivity(i);
        });

        //show app version
        lnrAppVersion.setOnClickListener(view -> showVersionDialog());

        //again setup
        lnrSetup.setOnClickListener(view -> {
            // Resetting the setup marks the next launch as a first run, clears the last workout
            // and stops any running challenge before the start screen opens.
            PrefData.setIsFirst(getContext(), true);
            PrefData.clearLastWorkout(getContext());
            if (PrefData.isChallengeWorking(getContext())) {
                PrefData.setIsChallengeWorking(getContext(), false);
            }
            Intent i = new Intent(getContext(), ActivityStart.class);
            startActivity(i);
            // Finishing the host activity means Back from the start screen does not return to
            // these settings.
            getActivity().finish();
        });

        //personal detail
        lnrPersonalDetail.setOnClickListener(view -> {
            Intent i = new Intent(getContext(), ActivityIntroWeight.class);
            startActivity(i);
        });

        //rate us through app
        lnrRateUs.setOnClickListener(view -> {
            // Tries the store app's market: link first; when no app can handle it, startActivity
            // throws ActivityNotFoundException and the https web page opens instead.
            final String appPackageName = getActivity().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        //export database in external storage
        lnrExportDb.setOnClickListener(view -> {
            // Free users are sent to the purchase screen, with the settings navigation item id
            // passed under SEND_POS.
            if (FragmentMain.isFreeUser(getContext())) {
                Intent intent = new Intent(getContext(), ActivityProInAppPurchase.class);
                intent.putExtra(Constant.SEND_DATA, true);
                intent.putExtra(Constant.SEND_POS, R.id.navSetting);
                startActivity(intent);
            } else {
                // Request code 1 marks export, so the permission callback knows to repeat the
                // export.
                if (!checkPermission(getContext())) {
                    requestPermission(1);
                } else {
                    // mkdir creates only the last folder of the path, so the cache directory above
                    // it must already exist.
                    if (!new File(getSavedPath(getContext())).exists()) {
                        new File(getSavedPath(getContext())).mkdir();
                    }
                    // The current date is part of the file name, so two exports on the same date
                    // target the same path.
                    String destinationPath = getSavedPath(getContext()) + "db_walkstepcounter-" + Constant.getCurrentDate() + ".db";
                    dataHelper.exportDataBase(destinationPath, getContext());
                }
            }
        });

        //import database from external storage
        lnrImportDb.setOnClickListener(view -> {
            if (FragmentMain.isFreeUser(getContext())) {
                Intent intent = new Intent(getContext(), ActivityProInAppPurchase.class);
                intent.putExtra(Constant.SEND_DATA, true);
                intent.putExtra(Constant.SEND_POS, R.id.navSetting);
                startActivity(intent);
            } else {
                if (!checkPermission(getContext())) {
                    // Request code 2 marks import for the permission callback.
                    requestPermission(2);
                } else {
                    // Refreshes dateList first; the dialog opens only when at least one file
                    // exists, otherwise a short toast appears.
                    getFromSDCard();
                    if (dateList.size() > 0) {
                        showDatabaseDialog();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.data_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //show banner ad
        LinearLayout lnrBannerAd = view.findViewById(R.id.lnrBannerAd);
        // Ads show only for users that isFreeAdUser accepts; debug mode picks the debug ad unit id
        // string, and for everyone else the banner container is hidden.
        if (FragmentMain.isFreeAdUser(getContext()))
            Constant.showBannerAds(getActivity(), Constant.isDebugMode() ? getResources().getString(R.string.debug_adMobSettingBannerId) : getResources().getString(R.string.adMobSettingBannerId), lnrBannerAd);
        else
            lnrBannerAd.setVisibility(View.GONE);

        //change theme
        switchDarkMode.setChecked(PrefData.getNightMode(getContext()));
        switchDarkMode.setOnCheckedChangeListener((compoundButton, isNightMode) -> {
            if(isNightMode){
                FragmentOnBoarding1.sendFirebaseEvent(getContext(), "darkmode_enabled");
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(), "darkmode_disabled");
            }
            // The preference is saved before applyThemes so the restarted main screen reads the
            // new value.
            PrefData.setNightMode(getContext(), isNightMode);
            applyThemes();
        });

        return view;
    }

    /**
     * Reapplies the style to the host activity and then starts MainActivity; the current activity
     * is not finished here.
     */
    private void applyThemes() {
        Constant.applyThemeStyle(getActivity());
        startActivity(new Intent(getContext(),MainActivity.class));
    }

    /**
     * Builds a bare dialog from a single centred TextView with no title or buttons; Back or a tap
     * outside closes it.
     */
    private void showVersionDialog() {
        TextView textView = new TextView(getContext());
        textView.setText("Version Name: " + "1.9.3" + "\nVersion Code: " + 97);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(0, 80, 0, 80);
        new AlertDialog.Builder(getActivity())
                .setView(textView)
                .show();
    }

    /**
     * Static, so any screen holding an Activity can open the store listing with the same
     * market-then-web fallback.
     */
    public static void sendToPlayStore(Activity con) {
        final String appPackageName = con.getPackageName(); // getPackageName() from Context or Activity object
        try {
            con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Same fallback as sendToPlayStore, but launched for a result, so the caller's
     * onActivityResult receives the given request code when the user comes back.
     */
    public static void sendToPlayStoreWithActivityResult(Activity con, int result) {
        final String appPackageName = con.getPackageName(); // getPackageName() from Context or Activity object
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            con.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), result);
        } catch (android.content.ActivityNotFoundException anfe) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            con.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes match the requestPermission calls in the export and import listeners. Access is
        // checked again instead of reading grantResults, and if it is still missing nothing
        // happens.
        if (requestCode == 1) {
            if (checkPermission(getContext())) {
                if (!new File(getSavedPath(getContext())).exists()) {
                    new File(getSavedPath(getContext())).mkdir();
                }
                String destinationPath = getSavedPath(getContext()) + "db_walkstepcounter-" + Constant.getCurrentDate() + ".db";
                dataHelper.exportDataBase(destinationPath, getContext());
            }
        } else if (requestCode == 2) {
            if (checkPermission(getContext())) {
                getFromSDCard();
                if (dateList.size() > 0)
                    showDatabaseDialog();
                else
                    Toast.makeText(getActivity(), getString(R.string.data_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calls getFromSDCard again, so the list reflects the folder as it is when the dialog opens.
     * The adapter is attached after show(), and RecyclerView still lays it out.
     */
    public void showDatabaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_database, null);
        builder.setView(dialogView);

        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        final AlertDialog dialog = builder.create();
        dialog.show();

        getFromSDCard();

        if (dateList != null) {
            DateAdapter dateAdapter = new DateAdapter(getContext(), dateList);
            recyclerView.setAdapter(dateAdapter);
            dateAdapter.setListener((v, pos) -> {
                // The path is saved in the field before the confirmation opens, and the list
                // dialog closes once it does.
                importDataBasePath = dateList.get(pos);
                dialogImportDataBase();
                dialog.dismiss();
            });
        }
        // A transparent window background lets the dialog layout's own background show without the
        // default frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * The import runs only on OK, and only when a path was chosen and isDataBaseExists() returns
     * true; otherwise OK does nothing.
     */
    public void dialogImportDataBase() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.impordatabase));
        builder.setMessage(getString(R.string.sure_import_database));
        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
            if (importDataBasePath != null) {
                Log.e("isExist===", "--" + dataHelper.isDataBaseExists());
                if (dataHelper.isDataBaseExists()) {
                    dataHelper.importDataBase(importDataBasePath);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create();
        builder.show();
    }

    /**
     * Lists every entry in the folder with no filter on extension, in whatever order listFiles
     * returns. If the folder is missing or listFiles returns null, the list stays empty.
     */
    private void getFromSDCard() {
        dateList.clear();
        dateList = new ArrayList<>();

        File file = new File(getSavedPath(getContext()));
        Log.e("file===", "" + file.getAbsolutePath());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    dateList.add(file1.getAbsolutePath());
                }
            }
        }
    }

    private void init() {
        switchDarkMode = view.findViewById(R.id.switchDarkMode);
        lnrAppVersion = view.findViewById(R.id.lnrAppVersion);
        lnrHelp = view.findViewById(R.id.lnrHelp);
        imgRateUs = view.findViewById(R.id.imgRateUs);
        lnrTheme = view.findViewById(R.id.lnrTheme);
        lnrSetup = view.findViewById(R.id.lnrSetup);
        lnrImportDb = view.findViewById(R.id.lnrImportDb);
        lnrExportDb = view.findViewById(R.id.lnrExportDb);
        lnrPersonalDetail = view.findViewById(R.id.lnrPersonalDetail);
        lnrDailyStepGoal = view.findViewById(R.id.lnrDailyStepGoal);
        lnrRateUs = view.findViewById(R.id.lnrRateUs);
    }

    /**
     * Both read and write access must be granted; either one missing counts as no access. From
     * Android 13 these permissions are never granted to apps that target it, and the export folder
     * under getExternalCacheDir() needs none, so there access counts as given.
     */
    public boolean checkPermission(Context context) {
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for read and write access in one request; the result comes back to
     * onRequestPermissionsResult with the same code.
     */
    public void requestPermission(int code) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the host's options menu.
        setHasOptionsMenu(false);
    }
}
