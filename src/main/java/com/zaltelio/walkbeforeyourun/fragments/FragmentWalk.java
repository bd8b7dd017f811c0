/*
 * Runs the free-walk screen: a map of the route so far, live distance, duration and step counts,
 * stat tiles, and buttons to start, pause, resume and finish a walk. Walk state is kept in
 * PrefData rather than in the fragment, so a recreated view reads whether a walk is running or
 * paused and redraws the stored path. The start button launches a background service, and each
 * local broadcast it sends makes mBroadcastReceiver read the stored totals and refresh the map and
 * texts. Finishing saves a history record through DataManager and opens the completion screen,
 * after an interstitial ad for free users when one is loaded. Location permission is requested
 * through Dexter; once it is granted, the fragment replaces itself so the map is set up again with
 * the user's position.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltelio.walkbeforeyourun.ActivityFreeWalkComplete;
import com.zaltelio.walkbeforeyourun.ActivityFreeWalkHistory;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.MainActivity;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;
import com.zaltelio.walkbeforeyourun.views.CustomGestureDetector;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Nearly every PrefData, Constant and DataManager call below takes the contexts field, so onAttach
 * must have run before onCreateView or any listener fires.
 */
public class FragmentWalk extends Fragment {
    Float azimut;
    View view;
    /**
     * Context stored in onAttach and passed to PrefData, Constant and the system services;
     * checkLocationPermission treats a null value as no permission.
     */
    Context contexts;
    LinearLayout lnrPermission;
    MapView mMapView;
    CardView cardEnableLocation;
    com.google.android.gms.maps.model.Marker enableMyLocationMarker;
    LinearLayout lnrRunning, lnrCal, lnrElevation, lnrProElevation, lnrProCal, lnrProPace, lnrProSpeed;

    /**
     * Returns "m" when PrefData reports metric units and "mi" otherwise.
     */
    public static String getDistanceUnit(Context context) {
        if (PrefData.isMetricUnit(context)) {
            return "m";
        } else {
            return "mi";
        }
    }

    /**
     * Uses the same preference test as getDistanceUnit, but the metric label here is "km"; the
     * imperial label is still "mi".
     */
    public static String getFreeWalkDistanceUnit(Context context) {
        if (PrefData.isMetricUnit(context)) {
            return "km";
        } else {
            return "mi";
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for as long as the fragment is attached; the listeners and the receiver read this
        // field rather than calling requireContext.
        contexts = context;
    }

    /**
     * Start position. Both stay 0 until onCreateView reads the last GPS fix or onMapReady takes
     * the last point of the stored path.
     */
    double lat = 0, longi = 0;
    int mapZoom = 18;
    /**
     * Red route line created in onMapReady right after googleMap is set; the receiver touches it
     * only while googleMap is non-null.
     */
    private Polyline polyline_path;
    GoogleMap googleMap;
    /**
     * Restarts the recording service. A running instance is stopped first, so the new start always
     * begins a fresh service. From Android O the service is started with startForegroundService,
     * and earlier versions use startService. Any exception is printed and swallowed, so the caller
     * carries on either way.
     */
    private void startServices() {
        try {
            if (MainActivity.isMyServiceRunning(AutoStartService.class, contexts.getApplicationContext())) {
                contexts.getApplicationContext().stopService(new Intent(contexts, AutoStartService.class));
            }
            Intent myIntent = new Intent(contexts, AutoStartService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                contexts.getApplicationContext().startForegroundService(myIntent);
            } else {
                contexts.getApplicationContext().startService(myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflate so the layout is inflated under whatever theme this sets.
        Constant.applyThemeStyle(getActivity());
        view = inflater.inflate(R.layout.fragmentwalk, container, false);
        // Fetched once per view; holdToFinish opens and closes its database around each write.
        dataManager = DataManager.getInstance(contexts);
        // Started early so an interstitial may be ready by the time the user long-presses stop;
        // until the load callback runs, mInterstitialAd stays null.
        loadInterstitialAds();
        mMapView = view.findViewById(R.id.mapViews);
        // MapView needs its lifecycle forwarded by hand. It gets the saved state here, and
        // onStart, onResume, onPause, onStop and onDestroyView forward the rest.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();// needed to get the map to display immediately
        MapsInitializer.initialize(getActivity().getApplicationContext());
        // Seeds lat and longi from the cached GPS fix when both location permissions are held.
        // Without permission, or with no cached fix, they keep their earlier values.
        if (checkLocationPermission()) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            @SuppressLint("MissingPermission")
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                longi = location.getLongitude();
            }
        }
        // Map setup is asynchronous. Everything that needs googleMap or polyline_path happens in
        // this callback, which may run after onCreateView has returned.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                Log.e("location===", "map ready" + mMap);
                googleMap = mMap;
                // Night mode loads a map style from a raw resource; otherwise the default style
                // stays.
                if (PrefData.getNightMode(contexts)) {
                    MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.mapstyle_night);
                    googleMap.setMapStyle(style);
                }
                Log.e("location===", "map ready 2" + googleMap);
                // The check needs both values above zero. For example, lat 10.0 with longi 20.0
                // passes, but longi -5.0 skips removeMarkers.
                if (lat > 0 && longi > 0) {
                    removeMarkers();
                }
                // Centres the map on the user when permission is held, or shows the permission
                // panel when it is not.
                enableMyLocation();
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                // The route line starts empty, 5 px wide and red.
                PolylineOptions options = new PolylineOptions().width(5).color(Color.RED);
                polyline_path = googleMap.addPolyline(options);

                // A walk in progress keeps its points in PrefData. After the view is recreated,
                // the whole stored path is drawn at once and its last point becomes lat and longi;
                // later points arrive one at a time through mBroadcastReceiver.
                List<LatLng> lisPos = PrefData.getWalkLocationList(contexts);
                Log.e("gtewalklocationsize===", "--" + lisPos.size());
                if (lisPos != null && lisPos.size() > 0) {
                    Log.e("getwalklatlogfirst===", "---" + lisPos.get(0).latitude + "---" + lisPos.get(0).longitude);
                    Log.e("getwalklatloglast===", "---" + lisPos.get(lisPos.size() - 1).latitude + "---" + lisPos.get(lisPos.size() - 1).longitude);
                    List<LatLng> points = new ArrayList<LatLng>();
                    List<LatLng> pos = PrefData.getWalkLocationList(contexts);
                    polyline_path.setPoints(pos);
                    lat = lisPos.get(lisPos.size() - 1).latitude;
                    longi = lisPos.get(lisPos.size() - 1).longitude;
                }
            }
        });
        // init must run before the lines below, which all use the view fields it looks up.
        init();
        // Stat texts stay empty until the first broadcast; holdToFinish records whatever these
        // views show.
        tvPace.setText("");
        tvCal.setText("");
        tvSpeed.setText("");
        tvElevation.setText("");
        checkProVisibilities();
        // The four stat tiles share one click rule: a free user is sent to the pro screen with the
        // walk tab selected, and a paid user's tap does nothing.
        List<LinearLayout> layouts = new ArrayList<>();
        layouts.add(lnrPace);
        layouts.add(lnrSpeed);
        layouts.add(lnrCal);
        layouts.add(lnrElevation);
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FragmentMain.isFreeUser(contexts)) {
                        Constant.sendToProActivityWithTab(contexts, R.id.navWalk);
                    }
                }
            });
        }
        // Shows the stored total straight away, so a running walk shows its distance before the
        // next broadcast arrives.
        tvDistanceWalk.setText(Constant.getFreeWalkDistanceTexts(PrefData.getWalkDistance(contexts), contexts));
        tvDistanceTxt.setText("DISTANCE");
        // The action string must match what the recording side broadcasts, and onReceive checks it
        // again. The registration is undone in onDestroy, not onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.walkstepcounter.WAlk");
        broadcastManager = LocalBroadcastManager.getInstance(contexts);
        broadcastManager.registerReceiver(mBroadcastReceiver, filter);
        // The visible panel depends on the stored start flag, not on fragment state. Coming back
        // to the screen mid-walk therefore shows the running controls and the correct pause or
        // resume button.
        if (PrefData.isWalkStepStart(contexts)) {
            lnrRunning.setVisibility(View.VISIBLE);
            btnStartWalk.setVisibility(View.GONE);
            checkPauseResume();
        } else {
            lnrRunning.setVisibility(View.GONE);
            btnStartWalk.setVisibility(View.VISIBLE);
        }
        // Starting writes the start flag, clears pause and stores Calendar's current millis as the
        // start time before the service starts. The running panel then replaces the start button,
        // and checkPauseResume shows Pause because the pause flag is now false.
        btnStartWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentOnBoarding1.sendFirebaseEvent(contexts, "freewalk_start");
                PrefData.setIsWalkStepStart(contexts, true);
                PrefData.setIsWalkStepPause(contexts, false);
                Calendar cal = Calendar.getInstance();
                PrefData.setFreeWalkStartTime(contexts, cal.getTimeInMillis());
                lnrRunning.setVisibility(View.VISIBLE);
                btnStartWalk.setVisibility(View.GONE);
                startServices();
                checkPauseResume();
                // Sends a separate analytics event when checkGPSPermission fails, so walks started
                // without GPS are counted apart.
                if (!MainActivity.checkGPSPermission(contexts)) {
                    FragmentOnBoarding1.sendFirebaseEvent(contexts, "treadmill_on_freewalk");
                }
            }
        });
        // The details panel starts expanded. imgUp, imgDown and vertical swipes on the running
        // panel toggle it.
        showMoreLayout();
        imgUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreLayout();
            }
        });
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidemoreLayout();
            }
        });
        // Opens the walk history screen; no walk data is passed.
        imgWalkHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(contexts, ActivityFreeWalkHistory.class);
                startActivity(intent);
            }
        });
        // Opening the info card hides the walk layout. A tap while the card is already visible
        // does nothing.
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardDialog.getVisibility() == View.GONE) {
                    cardDialog.setVisibility(View.VISIBLE);
                    relWalk.setVisibility(View.GONE);
                    FragmentOnBoarding1.sendFirebaseEvent(contexts, "freewalk_info_seen");
                }
            }
        });
        // Clears the first-walk flag, so the card is no longer opened automatically when the view
        // is created.
        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefData.setFirstFreeWalk(contexts, false);
                cardDialog.setVisibility(View.GONE);
                relWalk.setVisibility(View.VISIBLE);
                FragmentOnBoarding1.sendFirebaseEvent(contexts, "freewalk_info_closed");
            }
        });
        cardEnableLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                walkPermissionsRequest();
            }
        });
        // On the first visit the info card is shown in place of the walk layout.
        if (PrefData.getFirstFreeWalk(contexts)) {
            FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "freewalk_info_seen");
            cardDialog.setVisibility(View.VISIBLE);
            relWalk.setVisibility(View.GONE);
        } else {
            cardDialog.setVisibility(View.GONE);
            relWalk.setVisibility(View.VISIBLE);
        }
        // Finishing needs a long press; a short tap does nothing. Free users with a loaded
        // interstitial see it first, and holdToFinish runs when it is dismissed or fails to show.
        // In every other case holdToFinish runs at once. Returning true consumes the press, so no
        // click follows it.
        btnHoldStop.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (FragmentMain.isFreeUser(contexts)) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                holdToFinish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                mInterstitialAd = null;
                                holdToFinish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // Requests a fresh ad for the next finish, since this one has been
                                // used.
                                loadInterstitialAds();
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        mInterstitialAd.show(getActivity());
                    } else {
                        holdToFinish();
                    }
                } else {
                    holdToFinish();
                }
                return true;
            }
        });
        // In this file, start and resume store the current time as the walk start time and pause
        // stores 0. Each button then flips the stored pause flag, and checkPauseResume swaps which
        // button shows.
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefData.setIsWalkStepPause(contexts, false);
                PrefData.setFreeWalkStartTime(contexts, Calendar.getInstance().getTimeInMillis());
                checkPauseResume();
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefData.setIsWalkStepPause(contexts, true);
                PrefData.setFreeWalkStartTime(contexts, 0);
                checkPauseResume();
            }
        });
        // Every touch on the running panel goes to the gesture detector, and the listener returns
        // true so the panel consumes it. Only vertical swipes have an effect: they collapse or
        // expand the details.
        GestureDetector mGestureDetectorLowerLayout = new GestureDetector(getContext(), mCustomGestureDetectorForUpperLayout);
        lnrRunning.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetectorLowerLayout.onTouchEvent(event);
                return true;
            }
        });
        return view;
    }

    /**
     * Free users get the pro overlays on the four stat tiles and an accent-tinted rounded
     * background; others get no overlays and a transparent tint. One drawable, tinted with SRC_IN,
     * is set on all four tiles. The banner container is emptied first so repeated calls do not add
     * a second banner. Ad users get the debug or release banner id, and others get a hidden
     * container. Exceptions are printed and ignored.
     */
    private void checkProVisibilities() {
        try {
            int val;
            if (FragmentMain.isFreeUser(contexts)) {
                val = View.VISIBLE;
            } else {
                val = View.GONE;
            }
            lnrProElevation.setVisibility(val);
            lnrProCal.setVisibility(val);
            lnrProPace.setVisibility(val);
            lnrProSpeed.setVisibility(val);
            Drawable dr = ContextCompat.getDrawable(contexts, R.drawable.round_rectangle);
            int solidColor;
            if (FragmentMain.isFreeUser(contexts)) {
                solidColor = Constant.getThemeAccentColor(contexts);
            } else {
                solidColor = Color.TRANSPARENT;
            }
            dr.setColorFilter(new PorterDuffColorFilter(solidColor, PorterDuff.Mode.SRC_IN));
            lnrCal.setBackground(dr);
            lnrSpeed.setBackground(dr);
            lnrPace.setBackground(dr);
            lnrElevation.setBackground(dr);

            LinearLayout lnrBanner = view.findViewById(R.id.lnrBannerAd);
            lnrBanner.removeAllViews();
            if (FragmentMain.isFreeAdUser(contexts)) {
                String id;
                if (Constant.isDebugMode()) {
                    id = getResources().getString(R.string.debug_adMobFreeWalkBannerId);
                } else {
                    id = getResources().getString(R.string.adMobFreeWalkBannerId);
                }
                Constant.showBannerAds(getActivity(), id, lnrBanner);
            } else {
                lnrBanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View fields filled by init; they are null until init runs in onCreateView.
     */
    RelativeLayout relWalk;
    LinearLayout cardDialog;
    ImageView imgUp, imgDown, imgWalkHistory, imgInfo, imgCloseDialog;
    TextView tvElevation, tvCal, tvInfoDesc;
    TextView tvPace, tvSpeed, tvDurationStep;
    LinearLayout lnrMoreWalk, lnrMainWalk, lnrPace, lnrSpeed;
    TextView tvDistanceTxt, tvDurationWalk, tvDistanceWalk;
    Button btnHoldStop, btnStartWalk, btnResume, btnPause;

    /**
     * Logs the tap and then asks for the permissions; what happens next is decided in
     * requestLocationPermission's listener.
     */
    public void walkPermissionsRequest() {
        FragmentOnBoarding1.sendFirebaseEvent(contexts, "permissions_loc_buttontapped");
        requestLocationPermission();
    }

    /**
     * hidemoreLayout and showMoreLayout mirror each other: only one of imgUp and imgDown is
     * visible, and imgDown shows while the details are expanded.
     */
    private void hidemoreLayout() {
        imgUp.setVisibility(View.VISIBLE);
        imgDown.setVisibility(View.GONE);
        lnrMoreWalk.setVisibility(View.GONE);
    }

    private void showMoreLayout() {
        imgUp.setVisibility(View.GONE);
        imgDown.setVisibility(View.VISIBLE);
        lnrMoreWalk.setVisibility(View.VISIBLE);
    }

    /**
     * Null until a load succeeds, and again after a failed load or once an ad has been shown or
     * failed to show. The long-press handler treats null as having no ad.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Each call starts a new asynchronous load using the debug or release unit id; the callback
     * stores the result in mInterstitialAd.
     */
    private void loadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String id;
        if (Constant.isDebugMode()) {
            id = getResources().getString(R.string.debug_adMobInterstitialId);
        } else {
            id = getResources().getString(R.string.adMobInterstitialId);
        }
        InterstitialAd.load(contexts, id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    DataManager dataManager;

    /**
     * Totals are read from PrefData before stopWalkSteps is called, so the record uses the walk's
     * final values. The route is saved as the dummy pass list only when it has two or more points;
     * a walk with a single fix leaves the earlier stored list untouched. The map image string is
     * then read and the dummy map list reset.
     */
    private void holdToFinish() {
        FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "freewalk_complete");
        float walkDis = PrefData.getWalkDistance(contexts);
        int stepCount = PrefData.getWalkSteps(contexts);
        int walkDur = PrefData.getWalkDuration(contexts);
        List<LatLng> passlist = PrefData.getWalkLocationList(contexts);
        Constant.stopWalkSteps(contexts);
        if (passlist != null && passlist.size() > 1) {
            PrefData.setDummyPassList(contexts, passlist);
        }
        String image = PrefData.getDummyMapListChallenge(contexts);
        PrefData.resetDummyMapList(contexts);
        // The history size is read before the insert, so SEND_POS is true only when an earlier
        // record exists. The first saved walk sees size 0 and sends false.
        dataManager.openDb();
        long size = dataManager.getHistorySize();
        // The record is built from the text currently shown, so it stores formatted strings with
        // their unit suffixes; the duration comes from the stored walk time. If no broadcast has
        // arrived yet, pace, calories, speed and elevation are still the empty strings set in
        // onCreateView.
        long id = dataManager.addChallengeHistory(image, Constant.getTimeFromSec(walkDur),
                tvCal.getText().toString(),
                tvDistanceWalk.getText().toString(), stepCount,
                tvElevation.getText().toString(),
                tvPace.getText().toString(),
                tvSpeed.getText().toString(), Constant.dateFormat.format(Calendar.getInstance().getTime()),
                "Free walk " + tvDistanceWalk.getText().toString());
        // The new row is read back by its id, narrowed to int, and passed to the completion screen
        // as Gson JSON.
        ModelChallengeHistory history = dataManager.getAllChallengeHistoryById((int) id);
        dataManager.closeDb();
        Intent intent = new Intent(contexts, ActivityFreeWalkComplete.class);
        intent.putExtra(Constant.SEND_POS, size > 0);
        intent.putExtra(Constant.SEND_DATA, new Gson().toJson(history));
        startActivity(intent);
    }

    /**
     * Shows whichever of pause or resume matches the stored pause flag; after this runs, only one
     * of the two is visible.
     */
    private void checkPauseResume() {
        if (PrefData.isWalkStepPause(contexts)) {
            btnPause.setVisibility(View.GONE);
            btnResume.setVisibility(View.VISIBLE);
        } else {
            btnPause.setVisibility(View.VISIBLE);
            btnResume.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view field in the inflated layout. tvInfoDesc gets a scrolling movement
     * method so long info text scrolls inside the card.
     */
    private void init() {
        relWalk = view.findViewById(R.id.relWalk);
        lnrPace = view.findViewById(R.id.lnrPace);
        lnrSpeed = view.findViewById(R.id.lnrSpeed);
        lnrCal = view.findViewById(R.id.lnrCal);
        lnrElevation = view.findViewById(R.id.lnrElevation);
        lnrProPace = view.findViewById(R.id.lnrProPace);
        lnrProSpeed = view.findViewById(R.id.lnrProSpeed);
        lnrProCal = view.findViewById(R.id.lnrProCal);
        lnrProElevation = view.findViewById(R.id.lnrProElevation);

        tvElevation = view.findViewById(R.id.tvElevation);
        tvCal = view.findViewById(R.id.tvCal);
        tvSpeed = view.findViewById(R.id.tvSpeed);
        tvPace = view.findViewById(R.id.tvPace);
        lnrMoreWalk = view.findViewById(R.id.lnrMoreWalk);
        imgUp = view.findViewById(R.id.imgUp);
        imgDown = view.findViewById(R.id.imgDown);
        cardEnableLocation = view.findViewById(R.id.cardEnableLocation);
        lnrPermission = view.findViewById(R.id.lnrPermission);
        imgInfo = view.findViewById(R.id.imgInfo);
        imgWalkHistory = view.findViewById(R.id.imgWalkHistory);
        cardDialog = view.findViewById(R.id.cardDialog);
        imgCloseDialog = view.findViewById(R.id.imgCloseDialog);
        tvInfoDesc = view.findViewById(R.id.tvInfoDesc);
        tvInfoDesc.setMovementMethod(new ScrollingMovementMethod());
        lnrMainWalk = view.findViewById(R.id.lnrMainWalk);
        tvDistanceTxt = view.findViewById(R.id.tvDistanceTxt);
        btnHoldStop = view.findViewById(R.id.btnHoldStop);
        lnrRunning = view.findViewById(R.id.lnrRunning);
        btnStartWalk = view.findViewById(R.id.btnStartWalk);
        btnResume = view.findViewById(R.id.btnResume);
        btnPause = view.findViewById(R.id.btnPause);
        tvDurationWalk = view.findViewById(R.id.tvDurationWalk);
        tvDistanceWalk = view.findViewById(R.id.tvDistanceWalk);
        tvDurationStep = view.findViewById(R.id.tvDurationStep);
    }

    /**
     * Removes the marker only when one has been set.
     */
    public void removeMarkers() {
        if (enableMyLocationMarker != null)
            enableMyLocationMarker.remove();
    }

    /**
     * Builds a red default marker at the given position with an empty title; the caller adds it to
     * a map.
     */
    public com.google.android.gms.maps.model.MarkerOptions getMarkerOptions(double currentLocationLatitude, double currentLocationLogitude) {
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(currentLocationLatitude, currentLocationLogitude)).title("");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        return markerOptions;
    }

    /**
     * Each callback is forwarded to the MapView: onStart and onResume after super, onPause and
     * onStop before super.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The map goes with the view (a view created again gets a new one), so the receiver skips
        // map work from here. A first-fix listener still waiting goes with it.
        mMapView.onDestroy();
        googleMap = null;
        if (firstFixListener != null)
            ((LocationManager) contexts.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(firstFixListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastManager is null if onCreateView never ran, and then there is nothing to
        // unregister.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reports only whether both location permissions are granted; it does not check whether any
     * location provider is switched on.
     */
    protected boolean isLocationEnabled() {
        return checkLocationPermission();
    }

    public void hideLocationPermission() {
        lnrPermission.setVisibility(View.GONE);
    }

    /**
     * Runs after the permission dialog. With permission, the service is told to refresh its
     * location data and this fragment is replaced by a new one in R.id.container, so onCreateView
     * and onMapReady run again with permission held. Without permission, the panel is shown.
     */
    public void checkPermissionVisibility() {
        if (isLocationEnabled()) {
            try {
                AutoStartService.checkLocationDatas(contexts, true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("locationUpdate===", "--" + e.getMessage());
            }
            FragmentWalk fragmentWalk = new FragmentWalk();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentWalk).commit();
        } else {
            showLocationDialog();
        }
    }

    /**
     * Called from onMapReady, so googleMap is already set when setMyLocation runs.
     */
    private void enableMyLocation() {
        if (isLocationEnabled()) {
            setMyLocation();
            hideLocationPermission();
        } else {
            showLocationDialog();
        }
    }

    /**
     * Asks for coarse and fine location through Dexter. A permanent denial clears the stored
     * location-permission flag; in every case the outcome is logged and checkPermissionVisibility
     * decides what to show. Rationale requests continue straight away without showing any
     * explanation, and errors are only logged.
     */
    private void requestLocationPermission() {
        Dexter.withContext(contexts)
                .withPermissions(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
                                   @Override
                                   public void onPermissionsChecked(MultiplePermissionsReport report) {
                                       if (report.isAnyPermissionPermanentlyDenied()) {
                                           PrefData.setIsLocationActivityPermission(contexts, false);
                                           FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "LocationAccessDenied");
                                       } else {
                                           FragmentOnBoarding1.sendFirebaseEvent(getActivity(), report.areAllPermissionsGranted() ? "LocationAccessAllowed" : "LocationAccessDenied");
                                       }
                                       checkPermissionVisibility();
                                       Log.e("per111", "--" + report.isAnyPermissionPermanentlyDenied());
                                   }

                                   @Override
                                   public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                       Log.e("per11rat", "--" + list.size());
                                       permissionToken.continuePermissionRequest();
                                   }
                               }
                ).withErrorListener(dexterError -> Log.e("per11err==", "--" + dexterError.toString()))
                .withErrorListener(new PermissionRequestErrorListener() {
                                        @Override
                                        public void onError(DexterError dexterError) {
                                            Log.e("errr--", "-" + dexterError.name());
                                        }
                                    }
                ).check();
    }

    /**
     * Leaves the permission panel visible; hideLocationPermission does the reverse.
     */
    private void showLocationDialog() {
        lnrPermission.setVisibility(View.GONE);
        lnrPermission.setVisibility(View.VISIBLE);
    }

    /**
     * True only when contexts is set and both fine and coarse location are granted; one granted
     * without the other counts as false.
     */
    boolean checkLocationPermission() {
        if (contexts != null) {
            Log.e("incheckper===", "true");
            if (ActivityCompat.checkSelfPermission(contexts,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(contexts,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            Log.e("incheckper===", "false");
            return false;
        }
    }

    /**
     * Holds the latest one-shot listener from setMyLocation so onDestroyView can unregister it if
     * no fix has arrived yet.
     */
    LocationListener firstFixListener;

    /**
     * Turns on the my-location layer and centres the camera once. GPS is preferred when enabled,
     * and the network provider is used only when GPS is off. A cached fix moves the camera at
     * once; without one, a listener with 0 ms and 0 m thresholds waits for the first fix, moves
     * the camera and removes itself. With neither provider on, the camera does not move. The
     * permission panel is hidden whenever permission is held, even if the map is not ready.
     */
    @SuppressLint("MissingPermission")
    private void setMyLocation() {
        Log.e("location===", "sett");
        if (checkLocationPermission()) {
            Log.e("location===", "checked");
            if (googleMap != null) {
                Log.e("location===", "map");
                googleMap.setMyLocationEnabled(true);

                LocationManager locationManager = (LocationManager) contexts.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastKnownLocation != null) {
                        LatLng latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                        Log.e("location===", "gps get" + latLng);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    } else {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, firstFixListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                Log.e("location===", "null map" + location);
                                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                //remove location callback:
                                locationManager.removeUpdates(this);
                            }
                        });
                        Log.e("location===", "gps null");
                    }
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastKnownLocation != null) {
                        LatLng latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    } else {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, firstFixListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                Log.e("location===", "network null map" + location);

                                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                //remove location callback:
                                locationManager.removeUpdates(this);
                            }
                        });
                        Log.e("location===", "network null");

                    }
                }
            } else {
                Log.e("location===", "map null");
            }
            hideLocationPermission();

        } else {
            Log.e("location===", "notchecked");
            showLocationDialog();
        }
    }

    LocalBroadcastManager broadcastManager;
    /**
     * Does nothing unless the stored flags say a walk has started and is not paused, so broadcasts
     * during a pause leave the screen unchanged.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.walkstepcounter.WAlk")) {
                Log.e("inwalkgetintent===", "--true");

                if (PrefData.isWalkStepStart(contexts)) {
                    if (!PrefData.isWalkStepPause(contexts)) {
                        // Map work needs a live map. Only the newest stored point is added to the
                        // line, since earlier points were drawn before or restored in onMapReady.
                        // setPoints is needed because editing the list from getPoints does not
                        // change the drawn line. The camera then animates to that point and keeps
                        // the current zoom.
                        if (googleMap != null) {
                            List<LatLng> lisPos = PrefData.getWalkLocationList(contexts);
                            Log.e("gtewalklocationsize22=", "--" + lisPos.size());
                            if (lisPos.size() > 0) {
                                List<LatLng> points = polyline_path.getPoints();
                                points.add(new LatLng(lisPos.get(lisPos.size() - 1).latitude, lisPos.get(lisPos.size() - 1).longitude));
                                polyline_path.setPoints(points);
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(new LatLng(lisPos.get(lisPos.size() - 1).latitude, lisPos.get(lisPos.size() - 1).longitude))      // Sets the center of the map to location user
                                        .zoom(googleMap.getCameraPosition().zoom)
                                        .build();
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                                if (points.size() > 1) {
                                    double distanceInMeters = Constant.getLocationDistance(new LatLng(points.get(0).latitude, points.get(0).longitude),
                                            new LatLng(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude));
                                    removeMarkers();
                                }
                            }
                        }

                        // The texts are refreshed from the stored totals on every broadcast, apart
                        // from the map, so they update even before the map is ready.
                        tvDistanceWalk.setText(Constant.getFreeWalkDistanceTexts(PrefData.getWalkDistance(contexts), contexts));
                        int walkDur = PrefData.getWalkDuration(contexts);
                        int walkSteps = PrefData.getWalkSteps(contexts);
                        tvDurationStep.setText(String.valueOf(walkSteps));
                        double speed = 0;
                        Log.e("getdis===", "--" + PrefData.getWalkDistance(contexts));
                        // Speed comes from distance and duration whenever the stored distance is
                        // zero or more. The step-based formula runs only when the distance is
                        // negative.
                        if (PrefData.getWalkDistance(contexts) >= 0) {
                            speed = Constant.getSpeedPerMeter(PrefData.getWalkDistance(contexts), walkDur);
                        } else {
                            speed = Constant.getSpeedPerSec(walkSteps, walkDur, contexts);
                        }
                        tvDistanceTxt.setText("DISTANCE");
                        tvDurationWalk.setText(Constant.getTimeFromSec(walkDur));
                        tvPace.setText(Constant.getPace(PrefData.getWalkDistance(contexts), walkDur, contexts));
                        tvCal.setText(Constant.calFormatter.format(AutoStartService.getMainCaloriesFromDistance(PrefData.getWalkDistance(contexts), contexts)) + " kcal");
                        // Speed is computed in km/h; imperial users see it converted to mi/h.
                        if (PrefData.isMetricUnit(contexts)) {
                            tvSpeed.setText(Constant.speedFormatter.format(speed) + " km/h");
                        } else {
                            tvSpeed.setText(Constant.speedFormatter.format(Constant.convertKmHToMilesH(speed)) + " mi/h");
                        }
                        tvElevation.setText(Constant.getElevation(PrefData.getWAlkElevation(contexts), contexts));
                        Constant.getThemeMedTextColor(requireContext());
                        // Free users get color 0, which as an ARGB int is fully transparent, so
                        // their stat values are drawn invisible. Paid users get the theme's medium
                        // text color.
                        int color = 0;
                        if (!FragmentMain.isFreeUser(contexts)) {
                            color = Constant.getThemeMedTextColor(requireContext());
                        }
                        tvPace.setTextColor(color);
                        tvCal.setTextColor(color);
                        tvSpeed.setTextColor(color);
                        tvElevation.setTextColor(color);
                    }

                }

            }
        }
    };

    /**
     * Only vertical swipes are handled: top to bottom collapses the details and bottom to top
     * expands them. Every other gesture is ignored.
     */
    CustomGestureDetector mCustomGestureDetectorForUpperLayout = new CustomGestureDetector(lnrRunning) {

        @Override
        public void onSingleTap() {
            // Do nothing when performing single tap!!! We don't want user to remove screen simply because of a single tap!
        }

        @Override
        public void onDoubleTap() {
            // Recieve callback when finger double taps on the screen
        }

        @Override
        public void onLeftToRightSwap() {
            // Recieve callback when finger swipes from left to right on the screen
        }

        @Override
        public void onRightToLeftSwap() {
            // Recieve callback when finger swipes from right to left on the screen
        }

        @Override
        public void onLeftToRightTopToBottomDiagonalSwap() {
            // Recieve callback when finger swipes from left to right diagonally when user moves from top of the screen to bottom of the screen
        }

        @Override
        public void onLeftToRightBottomToTopDiagonalSwap() {
            // Recieve callback when finger swipes from left to right diagonally when user moves from bottom of the screen to top of the screen
        }

        @Override
        public void onRightToLeftTopToBottomDiagonalSwap() {
            // Recieve callback when finger swipes from right to left diagonally when user moves from top of the screen to bottom of the screen
        }

        @Override
        public void onRightToLeftBottomToTopDiagonalSwap() {
            // Recieve callback when finger swipes from right to left diagonally when user moves from bottom of the screen to top of the screen
        }

        @Override
        public void onTopToBottomSwap() {
            // Recieve callback when finger swipes from top to bottom on the screen
            hidemoreLayout();
        }

        @Override
        public void onBottomToTopSwap() {
            // Recieve callback when finger swipes from bottom to top on the screen
            showMoreLayout();
        }

        @Override
        public void onLongPressPerformed(MotionEvent eventFirstTap) {
            // Recieve callback when finger performs long press action
        }

    };

    /**
     * Keeps the current target, zoom and tilt and changes only the bearing, moving without
     * animation. Does nothing while the map is not ready.
     */
    private void updateCamera(float bearing) {
        if (googleMap != null) {
            CameraPosition oldPos = googleMap.getCameraPosition();

            CameraPosition pos = CameraPosition.builder(oldPos).bearing(bearing).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
        }
    }
}
