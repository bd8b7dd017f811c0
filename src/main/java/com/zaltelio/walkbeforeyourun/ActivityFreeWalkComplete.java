/*
 * Shows the result of one finished walk. onCreate decodes a ModelChallengeHistory from a JSON
 * intent extra, copies its values into fields and looks up the views. It then draws the recorded
 * route on a MapView, whose lifecycle the activity's callbacks forward. onResume writes the stats,
 * blanking the four extra values for free users. Two tabs switch between the stats panel and the
 * map behind it. Share, delete, continue and back all end in an intent, and a share below Android
 * 10 may first need storage permission, after which onRequestPermissionsResult runs it again.
 */
package com.zaltelio.walkbeforeyourun;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding1;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;
import com.zaltelio.walkbeforeyourun.views.CenteredToolbar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ActivityFreeWalkComplete extends AppCompatActivity {
    Button btnContinue;
    Button btnDelete;
    KonfettiView confettiView;
    /**
     * Kept as the strings the record stores, so onResume and the share message print them
     * unchanged with whatever units they carry; only the step count is a number.
     */
    String getCal;
    String getDistance;
    String getDuration;
    String getElevation;
    String getPace;
    String getSpeed;
    int getSteps;
    AppCompatImageView imgTrophy;
    GoogleMap googleMap = null;
    FrameLayout frameMapComplete;
    boolean fromHistory = true;
    LinearLayout layoutProperties;
    MapView mapComplete;
    ModelChallengeHistory modelChallengeHistory;
    TabLayout tabComplete;
    TextView tvCalorie;
    TextView tvDistance;
    TextView tvDuration;
    TextView tvFreeSteps;
    TextView tvElevation, tvPace, tvSpeed;
    CenteredToolbar toolbarComplete;
    TextView tvSave;
    LinearLayout lnrProSpeed1, lnrProPace1, lnrProElevation1, lnrProCal1;

    /**
     * Zoom level applied when the camera centres on the last route point.
     */
    int mapZoom = 15;
    /**
     * onMapReady checks this list for null and for being empty before drawing, so it draws nothing
     * in either case.
     */
    List<LatLng> latLngList = new ArrayList<>();

    Button btnShare;
    boolean fromHistoryList = false;

    /**
     * Reads the system-wide display metrics rather than this activity's resources; the confetti
     * emitter uses the result as the right edge of its strip.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns true only when both read and write storage are granted; if either one is missing,
     * shareApp asks for both again.
     */
    public static boolean readWritePermission(Activity context) {
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_complete_challenge_free_walk);
        // A missing extra falls back to true, which hides the save link below, while
        // fromHistoryList falls back to false.
        fromHistory = getIntent().getBooleanExtra(Constant.SEND_POS, true);
        fromHistoryList = getIntent().getBooleanExtra(Constant.SEND_PREF_ID, false);
        // The JSON extra is required: Gson returns null for a null string, and the field reads
        // that follow would then throw a NullPointerException.
        modelChallengeHistory = new Gson().fromJson(getIntent().getStringExtra(Constant.SEND_DATA), new TypeToken<ModelChallengeHistory>() {
        }.getType());
        getSteps = modelChallengeHistory.steps;
        getCal = modelChallengeHistory.calories;
        getDistance = modelChallengeHistory.distance;
        getDuration = modelChallengeHistory.duration;
        getPace = modelChallengeHistory.pace;
        getSpeed = modelChallengeHistory.speed;
        getElevation = modelChallengeHistory.elevation;

        latLngList=new ArrayList<>();
        // Decodes the stored location string into the points that onMapReady draws later.
        latLngList = PrefData.getDummyMapListFromStr(modelChallengeHistory.locations);
        // Must run before any view is touched below, because it fills every view field.
        init();

        // Only a screen opened from the history list gets the up arrow, and that arrow just
        // finishes, returning to the caller instead of going through backClick.
        if (fromHistoryList) {
            //set toolbar with title
            setSupportActionBar(toolbarComplete);
            //enabling back buttons
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //toolbar click actions
            toolbarComplete.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The save link shows only when the extra is explicitly false.
        if (fromHistory) {
            tvSave.setVisibility(View.GONE);

        } else {
            tvSave.setVisibility(View.VISIBLE);
        }
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving writes nothing itself: it starts MainActivity with the walk tab id as the
                // extra and closes this screen.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra(Constant.SEND_DATA, R.id.navWalk);
                startActivity(i);
                finish();
            }
        });
        // A failure while setting the title is logged and ignored so that the rest of the setup
        // still runs.
        try {
            toolbarComplete.setTitle(modelChallengeHistory.cat_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A MapView needs its lifecycle forwarded, here and in the lifecycle calls below. It is
        // resumed at once so the map renders while the map tab is still behind the stats.
        mapComplete.onCreate(savedInstanceState);
        mapComplete.onResume();
        try {
            // Initialising the maps library lets BitmapDescriptorFactory in getMarkerOptions work
            // once the map is ready; a failure is logged and setup carries on.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback arrives later, so googleMap stays null until then, and a share pressed
        // before that falls back to text only.
        mapComplete.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                if (latLngList != null && latLngList.size() > 0) {

                    // The route is drawn as one 5-pixel polyline in the accent colour from a copy
                    // of the list, so later changes to latLngList do not move it.
                    PolylineOptions polyOptions = new PolylineOptions()
                            .width(5)
                            .color(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    Polyline polyline = googleMap.addPolyline(polyOptions);
                    List<LatLng> points = new ArrayList<>();
                    points.addAll(latLngList);
                    polyline.setPoints(points);
                    // The camera and the marker both go to the last point; a route of 3 points,
                    // for example, uses index 2.
                    LatLng currentLatLng = new LatLng(latLngList.get(latLngList.size() - 1).latitude, latLngList.get(latLngList.size() - 1).longitude);
                    googleMap.addMarker(getMarkerOptions(latLngList.get(latLngList.size() - 1).latitude, latLngList.get(latLngList.size() - 1).longitude));
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(currentLatLng.latitude, currentLatLng.longitude)).zoom(mapZoom).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
        imgTrophy.setVisibility(View.VISIBLE);
        // Tab 0, the stats panel, is selected before the listener is added, so this first
        // selection triggers no callback.
        tabComplete.selectTab(tabComplete.getTabAt(0));
        tabComplete.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the stats overlay again, and any other tab hides it; the map view's
                // own visibility is never changed here.
                if (tab.getPosition() == 0) {
                    showTrophy();
                } else {
                    showMap(savedInstanceState);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // onCreate already runs on the UI thread, so this runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Emits squares from a strip above the top edge that spans the screen width; each
                // one lives 1 second, at 100 per second for 10 seconds, about 1000 in all.
                confettiView.build()
                        .addColors(Color.parseColor("#00ffff"),
                                Color.parseColor("#f0c244"),
                                Color.parseColor("#e56b32"))
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(1000L)
                        .addShapes(Shape.Square.INSTANCE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(-50f, (float) getScreenWidth(), -50f, -150f)
                        .streamFor(100, 10000L);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "freewalk_completed_share");
                shareApp();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The walk is deleted by id only after the positive button, and the user is then
                // sent to MainActivity rather than back to the history list.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFreeWalkComplete.this);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.delete_this_walk);

                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    DataManager.getInstance(ActivityFreeWalkComplete.this).deleteChallenge(modelChallengeHistory.id);
                    backClick();
                });

                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create();
                builder.show();

            }
        });

        // The banner container is filled only when isFreeAdUser returns true, using the debug unit
        // id in debug mode; otherwise it is hidden.
        LinearLayout lnrBannerAd = findViewById(R.id.lnrBannerAd);
        if (FragmentMain.isFreeAdUser(getApplicationContext())) {
            if (Constant.isDebugMode()) {
                Constant.showBannerAds(ActivityFreeWalkComplete.this, getResources().getString(R.string.debug_adMobCompleteBannerId), lnrBannerAd);
            } else {
                Constant.showBannerAds(ActivityFreeWalkComplete.this, getResources().getString(R.string.adMobCompleteBannerId), lnrBannerAd);
            }
        } else {
            lnrBannerAd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapComplete.onResume();
        // Stats are written on every resume, not once in onCreate, so the free-user check runs
        // again each time the screen comes back.
        if (tvDuration != null) {
            try {
                tvDuration.setText(getDuration);
                tvDistance.setText(getDistance);
                tvFreeSteps.setText(String.valueOf(getSteps));
                Log.e("getvalsres===", "--" + getCal + "--" + getPace + "--" + getElevation + "--" + FragmentMain.isFreeUser(getApplicationContext()));
                // Free users see calories, speed, elevation and pace blanked, with their lock rows
                // shown; other users see the values and no lock rows.
                if (FragmentMain.isFreeUser(getApplicationContext())) {
                    tvCalorie.setText("");
                    tvSpeed.setText("");
                    tvElevation.setText("");
                    tvPace.setText("");

                    lnrProCal1.setVisibility(View.VISIBLE);
                    lnrProElevation1.setVisibility(View.VISIBLE);
                    lnrProPace1.setVisibility(View.VISIBLE);
                    lnrProSpeed1.setVisibility(View.VISIBLE);
                } else {
                    tvCalorie.setText(getCal);
                    tvPace.setText(getPace);
                    tvElevation.setText(getElevation);
                    tvSpeed.setText(getSpeed);

                    lnrProCal1.setVisibility(View.GONE);
                    lnrProElevation1.setVisibility(View.GONE);
                    lnrProPace1.setVisibility(View.GONE);
                    lnrProSpeed1.setVisibility(View.GONE);
                }
                Log.e("getvalsresq===", "--" + FragmentMain.isFreeUser(getApplicationContext()));

                List<LinearLayout> linearLayoutList = new ArrayList<LinearLayout>();
                linearLayoutList.add(lnrProSpeed1);
                linearLayoutList.add(lnrProPace1);
                linearLayoutList.add(lnrProElevation1);
                linearLayoutList.add(lnrProCal1);

                // Setting a listener replaces the previous one, so calling this on each resume
                // does not stack the listeners; each lock row calls Constant.sendToProActivity.
                lnrProCal1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.sendToProActivity(getApplicationContext());
                        FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "freewalk_completed_unlock_calories");
                    }
                });
                lnrProSpeed1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.sendToProActivity(getApplicationContext());
                        FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "freewalk_completed_unlock_speed");
                    }
                });
                lnrProElevation1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.sendToProActivity(getApplicationContext());
                        FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "freewalk_completed_unlock_elevation");
                    }
                });
                lnrProPace1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.sendToProActivity(getApplicationContext());
                        FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "freewalk_completed_unlock_pace");
                    }
                });

            } catch (Exception e) {
                // An exception here is only logged, and any field after the failing line keeps its
                // old text.
                e.printStackTrace();
            }
        }
    }

    /**
     * Below Android 10 it needs storage permission because the map snapshot is written to the media
     * store. Without it, the method asks for permission with code 124 and runs again from
     * onRequestPermissionsResult. Without a map there is no snapshot and the share is text only.
     */
    private void shareApp() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || readWritePermission(this)) {
            try {
                    // When the map exists, this callback runs later, outside the try, so the catch
                    // covers only building it and the direct call with null.
                    GoogleMap.SnapshotReadyCallback snapshotReady = new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            // Uses the stored calorie and distance strings as they are, with
                            // their own units.
                            String shareMessage = "I burned " + getCal + " and walked " + getDistance + " today with the Walkster app! " +
                                    "Check out the app: http://short.example/app\n" + getString(R.string.play_store_url) + getPackageName();

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                            // attach the map snapshot as an image when one is available
                            // Saves the snapshot to the gallery under a timestamp title and
                            // shares the returned content URI. A null snapshot, or one the media
                            // store could not save, leads to a text-only share.
                            String savedUri = snapshot != null ? MediaStore.Images.Media.insertImage(getContentResolver(), snapshot, String.valueOf(System.currentTimeMillis()), null) : null;
                            // insertImage returns null when the media store cannot save the
                            // bitmap, and the message then goes out as text only.
                            if (savedUri != null) {
                                Uri screenShotUri = Uri.parse(savedUri);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
                            } else {
                                shareIntent.setType("text/*");
                            }

                            startActivity(shareIntent);
                        }
                    };
                if (googleMap != null) {
                    googleMap.snapshot(snapshotReady);
                } else {
                    snapshotReady.onSnapshotReady(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("inerr---", "--" + e.getMessage());
                // Fallback for an exception in the try: the same message, shared as text only.
                String shareMessage = "I burned " + getCal + " and walked " + getDistance + " today with the Walkster app! " +
                        "Check out the app: http://short.example/app\n" + getString(R.string.play_store_url) + getPackageName();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                share.setType("text/*");
                startActivity(share);
            }
        } else {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
        }
    }

    /**
     * Draws the view over a white background into a new bitmap of its current size; a view not yet
     * laid out has a width or height of 0, and createBitmap throws for that.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("inrequests==", "true");
        // The share is retried only when both permissions are now granted; a denial ends it
        // without a message.
        if (requestCode == 124 && readWritePermission(this)) {
            shareApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("getinresposne--", "--" + requestCode);

    }

    public void showMap(Bundle savedInstanceState) {
        layoutProperties.setVisibility(View.GONE);
    }

    public void showTrophy() {
        layoutProperties.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the drawable into a 30 by 30 pixel bitmap and uses that as the marker icon with an
     * empty title.
     */
    public MarkerOptions getMarkerOptions(double startLat, double startlang) {
        Drawable myDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.map_dot_red);
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        myDrawable.setBounds(0, 0, 30, 30);
        myDrawable.draw(canvas);

        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(startLat, startlang)).title("");
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return markerOptions;
    }

    /**
     * Continue, delete and the back key all end here: MainActivity is started with the main tab id
     * and this screen finishes.
     */
    private void backClick() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra(Constant.SEND_DATA, R.id.navMain);
        startActivity(i);
        finish();
    }

    private void init() {
        tvSave = findViewById(R.id.tvSave);
        toolbarComplete = findViewById(R.id.toolbarComplete);
        tvPace = findViewById(R.id.tvPace);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvElevation = findViewById(R.id.tvElevation);
        layoutProperties = findViewById(R.id.layoutProperties);
        tabComplete = findViewById(R.id.tabComplete);
        tvFreeSteps = findViewById(R.id.tvFreeSteps);
        mapComplete = findViewById(R.id.mapComplete);
        imgTrophy = findViewById(R.id.imgTrophy);
        frameMapComplete = findViewById(R.id.frameMapComplete);
        tvDuration = findViewById(R.id.tvDuration);
        btnContinue = findViewById(R.id.btnContinue);
        btnShare = findViewById(R.id.btnShare);
        btnDelete = findViewById(R.id.btnDelete);
        tvCalorie = findViewById(R.id.tvCalorie);
        tvDistance = findViewById(R.id.tvDistance);
        confettiView = findViewById(R.id.confettiView);
        lnrProSpeed1 = findViewById(R.id.lnrProSpeed1);
        lnrProPace1 = findViewById(R.id.lnrProPace1);
        lnrProElevation1 = findViewById(R.id.lnrProElevation1);
        lnrProCal1 = findViewById(R.id.lnrProCal1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapComplete.onStart();
    }

    @Override
    protected void onPause() {
        // The map is paused and stopped before super, but started and resumed after super, in step
        // with the activity's own order.
        mapComplete.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapComplete.onStop();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        mapComplete.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapComplete.onLowMemory();
    }

    /**
     * Saves the MapView state into the bundle that onCreate later passes back to
     * mapComplete.onCreate.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapComplete.onSaveInstanceState(outState);
    }

    /**
     * The back key goes through backClick even when the screen was opened from the history list,
     * where the toolbar arrow only finishes.
     */
    @Override
    public void onBackPressed() {
        backClick();
    }

}
