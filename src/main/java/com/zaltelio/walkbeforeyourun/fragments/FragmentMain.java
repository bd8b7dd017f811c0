/*
 * Builds the home screen, where a tab bar switches between a steps section and a weight section.
 * The steps section pages through one set of step stats per stored day. The weight section pages
 * through recorded weights and has a week strip and a month strip. onCreateView inflates the
 * layout, loads the challenge asset JSON and the last completed workout, and binds the views in
 * init. It then waits for the first global layout of lnrPager2 to measure its height, derives text
 * sizes from it, and only then fills both pagers through setPagerData and setWeightPagerData.
 * DataManager reads are bracketed by openDb and closeDb, today's step figures come from PrefData,
 * and MainActivity calls onStepDetect to redraw step pages.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltelio.walkbeforeyourun.ActivityChallenge;
import com.zaltelio.walkbeforeyourun.ActivityDaysList;
import com.zaltelio.walkbeforeyourun.ActivityFreeWalkComplete;
import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.ActivityProInAppPurchase;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.MainActivity;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.MonthAdapter;
import com.zaltelio.walkbeforeyourun.adapters.WeekAdapter;
import com.zaltelio.walkbeforeyourun.calendarView.CalendarView;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelDailySteps;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.zaltelio.walkbeforeyourun.models.MonthModel;
import com.zaltelio.walkbeforeyourun.views.RatingBar;
import com.zaltelio.walkbeforeyourun.views.RoundedImageView;
import com.zaltelio.walkbeforeyourun.views.SeekArc;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialog;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class FragmentMain extends Fragment implements MainActivity.stepInterface , WeekAdapter.clickInterface , MonthAdapter.clickInterface {

    /**
     * Built by showYesterdayDialog and kept as a field so that the dialog's own close button can
     * dismiss it.
     */
    AlertDialog yesterdayDialog;
    CardView cardEnableCounting;
    /**
     * pagerHeight holds the measured pixel height of lnrPager2 once the first global layout
     * listener runs. That value replaces 300 before any text size is derived from it.
     */
    double pagerHeight = 300, pagerHomeHeight = 300;
    /**
     * Read from PrefData in onCreateView. It supplies the plan, week, day and pref key that the
     * challenge card and the Start button use.
     */
    ModelLastCompleted modelLastCompleted;
    CustomWeightPagerAdapter customWeightPagerAdapter;
    RelativeLayout relCrown;

    CustomPagerAdapter customPagerAdapter;
    /**
     * False until setPagerData first runs in the current view. onStepDetect checks it to decide
     * whether it may build the step pager when no adapter exists yet.
     */
    boolean setDatas;
    /**
     * Step rows in the order DataManager returns them. CustomPagerAdapter treats the last entry as
     * today and reads live PrefData figures for it instead of the stored row.
     */
    List<ModelDailySteps> dailyStepsList;
    /**
     * Weight rows backing pagerHomeWeight, replaced on each setWeightPagerData call. Its date
     * order is expected to match dailyWeightDateList, because setWeekClick uses an index from that
     * list as a page index here.
     */
    List<ModelDailyWeight> dailyWeightList;
    ModelChallenge    modelChallenge;
    CombinedChart chart;

    /**
     * If set, dismissed whenever the week strip is touched.
     */
    Tooltip tooltip;
    /**
     * Set in onAttach and used in place of getContext() for resources, PrefData and dialogs
     * throughout the fragment and its adapters.
     */
    Context contexts;
    ImageView imgRecordWeight, imgProWeight, imgHelp;
    TabLayout tabLayoutMain;
    TextView tvQuote, tvCurrentAvg;
    RecyclerView week_recyclerView;
    RecyclerView month_recyclerView;

    WeekAdapter weekAdapter;
    MonthAdapter monthAdapter;
    CardView cardMonth, cardWeek;
    LinearLayout lnrBottom, lnrWeight, lnrSteps;
    KonfettiView confettiViewHome;
    Toolbar toolbarHome;
    LinearLayout lnrPager2;
    ViewPager pagerHome, pagerHomeWeight;

    RoundedImageView imgChallengeCat;
    TextView tvChallengeName;
    Button btnStartChallenge;
    CardView cardMain;

    View view;
    protected final String[] months = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"
    };
    protected final String[] weekList = new String[]{
            "1", "2", "3", "4", "5", "6", "7"
    };

    /**
     * The seven dates from Monday to Sunday of the current week, filled by getWeek. Index i is
     * position i in the week strip and in weekAdapter.
     */
    public List<Date> getAllDAtesLists = new ArrayList<>();
    /**
     * The same seven dates formatted with Constant.dateFormat. The weight pager uses them to map a
     * page's date string back to a week-strip position.
     */
    public List<String> getAllDAtesStringLists = new ArrayList<>();
    AlertDialog weightIntroDialog;
    /**
     * The month position last handled by the month strip's onTouchEvent, so that dragging within
     * one cell runs setMonthClick only once. -1 means no month yet.
     */
    int lastMonthPos = -1;
    /**
     * Starts true and stays true below API Q. On Q and later it mirrors the ACTIVITY_RECOGNITION
     * grant, and step pages use it to show either the count or the enable card.
     */
    boolean checkPhysicalPermission = true;
    /**
     * Chooses which strip is visible. It also decides whether tvCurrentAvg shows the selected
     * day's weight (week mode, set in setWeekClick) or the month average (month mode, set in
     * setAveData).
     */
    boolean isWeek = true;
    /**
     * Text sizes start from dimension resources and are replaced in the layout listener by
     * percentages of pagerHeight. They are read when pager pages are instantiated, so they must be
     * final before the adapters are created.
     */
    int topText, bottomText, stepTxt, centerText, proText;
    CardView cardAddRecord;
    AlertDialog alertDialog;
    DataManager dataManager;

    String monthString;
    String dayOfTheWeek, dayOfWeek;
    /**
     * Number of x slots used by the scatter, candle and bubble generators below.
     */
    int count = 12;
    /**
     * Filled by setPagerData and checkDailyWeightList. showCalendarDialog turns an index in
     * dailyStepDateList into a page index of pagerHome, so the date list and the row list are
     * expected to share order.
     */
    List<String> dailyStepDateList, dailyWeightDateList;

    public FragmentMain() {
        // Required empty public constructor
    }

    /**
     * Caches the context before onCreateView runs, since onCreateView and the helpers it calls
     * read contexts right away.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contexts = context;
    }

    /**
     * Paints the selected toggle card with the theme accent colour and the other one grey,
     * according to isWeek.
     */
    void checkVisibility() {
        if (isWeek) {
            cardWeek.setCardBackgroundColor(Constant.getThemeAccentColor(getContext()));
            cardMonth.setCardBackgroundColor(contexts.getResources().getColor(R.color.grey));
        } else {
            cardMonth.setCardBackgroundColor(Constant.getThemeAccentColor(getContext()));
            cardWeek.setCardBackgroundColor(contexts.getResources().getColor(R.color.grey));
        }
    }

    /**
     * Runs the setup in a set order. It first loads the challenge model and the last workout, then
     * sets provisional text sizes, checks the permission and binds views. Next it plays the daily
     * goal confetti, registers a one-shot layout listener that builds the pagers, and wires click
     * listeners. Finally it builds the weight strips in week mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        view = inflater.inflate(R.layout.fragment_home, container, false);
        dataManager = DataManager.getInstance(getContext());
        // A freshly inflated view has no step pager yet, so onStepDetect must not treat it as
        // built.
        setDatas = false;
        /*Get asset data*/
        String json = Constant.getChallengeAssetData(getContext());
        // Parses the challenge asset JSON into ModelChallenge; plans.size() later decides whether
        // the challenge card is filled and whether Start can launch a workout.
        Gson gson = new Gson();
        modelChallenge = gson.fromJson(json, new TypeToken<ModelChallenge>() {
        }.getType());
        modelLastCompleted = PrefData.getLastCompleteWorkout(contexts);
        // Provisional sizes from getDimension, truncated to int. The layout listener overwrites
        // all five before any page reads them.
        topText = (int) contexts.getResources().getDimension(R.dimen.top_txt_size);
        bottomText = (int) contexts.getResources().getDimension(R.dimen.top_txt_size);
        stepTxt = (int) contexts.getResources().getDimension(R.dimen.top_txt_size);
        centerText = (int) contexts.getResources().getDimension(R.dimen.center_font);
        proText = (int) contexts.getResources().getDimension(R.dimen.center_font);

        // Runs before the pagers exist, so here it only sets checkPhysicalPermission and may ask
        // for the permission. Its notify branch does nothing while customPagerAdapter is null.
        checkPhysicalActivity();
        // Binds every view field and installs the toolbar. Each later line of this method depends
        // on those fields.
        init();
        /*Goal achieved data*/
        String date = PrefData.getGoalConfetti(contexts);
        Calendar cal = Calendar.getInstance();
        String today = Constant.dateFormat.format(cal.getTime());
        Log.e("today_date", "" + today);
        // Confetti plays at most once per day. It runs only when the stored date differs from
        // today and today's steps have reached the goal, and storing today then blocks a repeat.
        // For example, with a goal of 6000, 6200 steps and yesterday's date stored, confetti plays
        // and today's date is saved.
        if (date == null || !(date.equals(today))) {
            if (PrefData.getSteps(contexts) >= PrefData.getTotalSteps(contexts)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confettiViewHome.build()
                                .addColors(Color.parseColor("#00ffff"), Color.parseColor("#f0c244"), Color.parseColor("#e56b32"))
                                .setDirection(0.0, 359.0)
                                .setSpeed(1f, 5f)
                                .setFadeOutEnabled(true)
                                .setTimeToLive(1000L)
                                .addShapes(Shape.Square.INSTANCE)
                                .addSizes(new Size(12, 5f))
                                .setPosition(-50f, Float.valueOf(ActivityFreeWalkComplete.getScreenWidth()), -50f, -150f)
                                .streamFor(100, 10000L);
                    }
                });
                PrefData.setGoalConfetti(contexts, today);
            }
        }
        // pagerHome is hidden and lnrPager2 shown so that lnrPager2 takes the space and can be
        // measured. The layout listener swaps them back afterwards.
        pagerHome.setVisibility(View.GONE);
        lnrPager2.setVisibility(View.VISIBLE);

        ViewTreeObserver viewTreeObserver = lnrPager2.getViewTreeObserver();

        // Loads the dates that have a weight row before the strips are built further down.
        checkDailyWeightList();
        // Fires after the first layout pass and removes itself, so the measuring and pager setup
        // below happen once per view.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                pagerHeight = lnrPager2.getMeasuredHeight();
                lnrPager2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cardAddRecord.setVisibility(View.GONE);
                cardAddRecord.setVisibility(View.VISIBLE);
                chart.postInvalidate();
                Log.e("textsize1==-=", "--" + pagerHeight);
                // Sizes come from Constant.getPercents of the measured height, so page text scales
                // with the space the layout leaves. They are assigned before setPagerData and
                // setWeightPagerData, whose pages read them when instantiated.
                topText = Constant.getPercents(pagerHeight, 1.5);
                stepTxt = Constant.getPercents(pagerHeight, 1.5);
                bottomText = Constant.getPercents(pagerHeight, 1.5);
                centerText = Constant.getPercents(pagerHeight, 2.5);
                proText = Constant.getPercents(pagerHeight, 1.8);
                setPagerData();
                setWeightPagerData();
                // Fills the challenge card from the last completed plan. The image is loaded from
                // the asset path ASSET_NO_TEXT_IMG_PATH plus imageName plus ".png", and disk
                // caching is turned off.
                if (modelChallenge.plans.size() > 0) {
                    ModelChallenge.Plan plan = modelLastCompleted.lastWorkoutPlan;
                    tvChallengeName.setText(plan.name);
                    String oldImagePathName = Constant.ASSET_NO_TEXT_IMG_PATH + plan.imageName + ".png";
                    try {
                        Log.e("getpathimage==", "--" + oldImagePathName);
                        Glide.with(FragmentMain.this).asBitmap().load(Uri.parse(oldImagePathName)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgChallengeCat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Converts the stored week and day into a running day number: day + timesPerWeek ×
                // (week − 1), where timesPerWeek comes from the plan workout whose sequence equals
                // the week. For example, week 3, day 2 and timesPerWeek "3" give 2 + 3 × 2 = 8, so
                // the button reads "Start Day 8". If no sequence matches, timesAday stays 0 and
                // the label is just the day.
                if (modelLastCompleted != null) {
                    ModelChallenge.Plan plan = modelLastCompleted.lastWorkoutPlan;

                    tvChallengeName.setText(plan.name);
                    int days = modelLastCompleted.week;
                    int timesAday = 0;
                    for (int i = 0; i < plan.workout.size(); i++) {
                        if (Integer.parseInt(plan.workout.get(i).sequence) == modelLastCompleted.week) {
                            timesAday = Integer.parseInt(plan.workout.get(i).timesPerWeek.trim());
                            break;
                        }
                    }
                    int newDays = modelLastCompleted.day+(timesAday*(days-1));

                    btnStartChallenge.setText("Start Day " + newDays);
                } else {
                    try {
                        btnStartChallenge.setText("Start Day " + modelLastCompleted.day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Measuring is done, so the step pager takes back its place.
                pagerHome.setVisibility(View.VISIBLE);
                lnrPager2.setVisibility(View.GONE);

                // Posted so that lnrBottom has a size before it is read. The card is then set to
                // 85 % of its width and 70 % of its height. For example, 1000 × 600 px gives 850 ×
                // 420 px.
                lnrBottom.post(new Runnable() {
                    public void run() {
                        int width = lnrBottom.getWidth();
                        int height = lnrBottom.getHeight();
                        int bottomHeight = Math.round(contexts.getResources().getDimension(R.dimen.adMob_banner));
                        int heightX = getPercentSize(height, 70);
                        int widthX = getPercentSize(width, 85);
                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(widthX, heightX);
                        cardParams.gravity = Gravity.CENTER;
                        cardParams.setMargins(0, 0, 0, 0);
                        cardMain.setLayoutParams(cardParams);

                    }
                });

                // Applies the selected tab now that both pagers have data. On the weight tab this
                // re-hides pagerHome and sets the toolbar title from the weight page.
                changeTabPosition();
            }
        });

        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.sendToHelp(contexts);
            }
        });
        imgProWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.sendToProActivityWithTab(contexts, R.id.navMain);
            }
        });
        // Free users are sent to the purchase screen with SEND_DATA true and navMain as the return
        // tab. Others get the plan workout whose sequence equals the stored week; the stored speak
        // list is cleared and any running challenge stopped before ActivityChallenge starts with
        // that workout as JSON plus day and pref key.
        btnStartChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFreeUser(getContext())) {

                    Intent intent = new Intent(contexts, ActivityProInAppPurchase.class);
                    intent.putExtra(Constant.SEND_DATA, true);
                    intent.putExtra(Constant.SEND_POS, R.id.navMain);
                    startActivity(intent);
                } else {
                    if (modelChallenge.plans.size() > 0) {
                        ModelChallenge.Plan plan = modelLastCompleted.lastWorkoutPlan;
                        ModelChallenge.Workout workout = null;

                        for (int i = 0; i < plan.workout.size(); i++) {
                            if (Integer.parseInt(plan.workout.get(i).sequence) == modelLastCompleted.week) {
                                workout = plan.workout.get(i);
                                break;
                            }
                        }
                        PrefData.setSpeakList(contexts, null);

                        ActivityDaysList.stopOldChallenge(getContext());
                        Intent intent = new Intent(getContext(), ActivityChallenge.class);
                        intent.putExtra(Constant.SEND_DATA, new Gson().toJson(workout));
                        intent.putExtra(Constant.FROM_MAIN, true);
                        intent.putExtra(Constant.SEND_DAY, modelLastCompleted.day);
                        intent.putExtra(Constant.SEND_PREF_ID, modelLastCompleted.keyPref);
                        startActivity(intent);
                    }
                }


            }
        });

        // The banner is shown unless a lifetime purchase or subscription is active. A trial alone
        // still shows ads, and in debug mode the debug ad unit id is used.
        LinearLayout lnrBannerAd = view.findViewById(R.id.lnrBannerAd);
        if (isFreeAdUser(getContext())) {
            Constant.showBannerAds(getActivity(), Constant.isDebugMode() ? contexts.getResources().getString(R.string.debug_adMobHomeBannerId) : contexts.getResources().getString(R.string.adMobHomeBannerId), lnrBannerAd);
        } else {
            lnrBannerAd.setVisibility(View.GONE);
        }
        // Recording weights needs a paid or trial state (see isFreeUser); free users go to the pro
        // screen instead.
        cardAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFreeUser(getContext())) {
                    Constant.sendToProActivityWithTab(contexts, R.id.navMain);
                } else {
                    showNewWeightRecord();
                }
            }
        });
        // Builds the strips once in week mode. The Week and Month cards flip isWeek and redo the
        // highlight, strips and quote.
        checkVisibility();
        setWeightGraphData();
        cardMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isWeek = false;
                checkVisibility();
                setWeightGraphData();
            }
        });
        cardWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isWeek = true;
                checkVisibility();
                setWeightGraphData();
            }
        });
        // Only a newly selected tab triggers changeTabPosition; reselecting the current tab leaves
        // the screen as it is.
        tabLayoutMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Replaces dailyWeightDateList with a fresh list of every date that has a weight row. The
     * database is opened only if needed but closed every time.
     */
    private void checkDailyWeightList() {
        dailyWeightDateList = new ArrayList<>();
        if (!dataManager.isOpenDb()) {
            dataManager.openDb();
        }
        dailyWeightDateList = dataManager.getAllDailyWeightDateList();
        dataManager.closeDb();
    }
    /**
     * Multiplies by display density and truncates. For example, 10 dp at density 2.75 gives 27.5,
     * stored as 27 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * contexts.getResources().getDisplayMetrics().density);
    }

    /**
     * Divides by display density and truncates. For example, 100 px at density 2.75 gives 36 dp.
     */
    public int pxToDp(int px) {
        return (int) (px / contexts.getResources().getDisplayMetrics().density);
    }
    /**
     * Parses both strings with Constant.dateFormat and divides their millisecond gap by 86 400
     * 000. The float is truncated toward zero, so a span of 3 days and 20 hours returns 3.
     */
    public int getCountOfDays(String createdDateString, String expireDateString) {
        Date createdConvertedDate = null, expireCovertedDate = null;
        Log.e("getdates===", "--" + createdDateString + "--" + expireDateString);
        try {
            createdConvertedDate = Constant.dateFormat.parse(createdDateString);
            expireCovertedDate = Constant.dateFormat.parse(expireDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cCreated = new GregorianCalendar();
        cCreated.setTime(createdConvertedDate);
        long mCreated = cCreated.getTimeInMillis();
        Calendar cExpire = new GregorianCalendar();
        cExpire.setTime(expireCovertedDate);
        long mExpire = cExpire.getTimeInMillis();
        float days = ((mExpire - mCreated) / 86400000f);
        return (int) (days);
    }
    /**
     * Starts from startDate at local midnight and subtracts its DAY_OF_WEEK (1 is Sunday, 7 is
     * Saturday), so the base falls just before that week. Today's epoch-day number minus the base,
     * divided by 7, gives the week; 0 or less becomes 1, and a parse failure also returns 1. For
     * example, a Wednesday start (4) at day N gives base N − 4, and today at N + 10 gives 14 / 7 =
     * 2.
     */
    public static int getWeekBetweenDate(String startDate, String endDate) {
        Calendar calOld = Calendar.getInstance();
        Calendar calCurrent = Calendar.getInstance();
        int weeks = 1;
        try {
            calOld.setTime(Constant.dateFormat.parse(startDate));
            calOld.set(Calendar.HOUR_OF_DAY, 0);
            calOld.set(Calendar.MINUTE, 0);
            calOld.set(Calendar.SECOND, 0);
            long oldtime = calOld.getTimeInMillis();

            int oldDateNum = (int) TimeUnit.MILLISECONDS.toDays(oldtime) - calOld.get(Calendar.DAY_OF_WEEK);
            long currentTime = calCurrent.getTimeInMillis();
            int currentDateNum = (int) TimeUnit.MILLISECONDS.toDays(currentTime);
            weeks = ((currentDateNum - oldDateNum) / 7);
            if (weeks <= 0)
                weeks = 1;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * The millisecond gap is divided by the int 86 400 000 in long arithmetic before the float
     * conversion, so the result is already whole days. Math.round changes nothing: 10 days and 20
     * hours returns 10. A date in the future gives a negative count, and a parse failure returns
     * 1.
     */
    public static int getDaysBetweenDate(String startDate) {
        Calendar calCurrent = Calendar.getInstance();
        int days = 1;
        try {
            Date oldDate = Constant.dateFormat.parse(startDate);

            float diff = (calCurrent.getTime().getTime() - oldDate.getTime()) / 86400000;
            Log.e("getdatesbetween==", "---" + diff);
            return Math.round(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Values up to 31 are matched whole, so 1, 21 and 31 take "st", 2 and 22 "nd", 3 and 23 "rd",
     * and 11, 12, 13 and the rest "th". Above 31 only the last digit is used: 42 uses 2 and gives
     * "42nd", while 100 uses 0 and gives "100th".
     */
    public static String applyOrdinalDaySuffix(int day) {
        Log.e("getday===", "--" + day);
        String dateStr;
        int lastDigit = day;
        if (day > 31) {
            dateStr = String.valueOf(day);
            lastDigit = Integer.parseInt(String.valueOf(dateStr.charAt(dateStr.length() - 1)));
        }
        String ret;
        if (lastDigit != 1) {
            if (lastDigit != 2) {
                if (lastDigit != 3) {
                    if (lastDigit == 31) {
                        ret = "st";
                    } else {
                        switch (lastDigit) {
                            case 21:
                                ret = "st";
                                break;
                            case 22:
                                ret = "nd";
                                break;
                            case 23:
                                ret = "rd";
                                break;
                            default:
                                ret = "th";
                                break;
                        }
                    }
                } else {
                    ret = "rd";
                }
            } else {
                ret = "nd";
            }
        } else {
            ret = "st";
        }
        return day + ret;
    }

    /**
     * True only when neither a lifetime purchase nor a subscription is active and the free-trial
     * flag differs from PrefData.FREE_TRIAL. So a trial user with no purchase counts as not free.
     */
    public static boolean isFreeUser(Context context) {
        Log.e("isfreeuser==", "--" + PrefData.isLifeTimePurchaseActive(context) + "---" + PrefData.isPurchaseActive(context) + "==="+PrefData.isFreeTrial(context));
        return !(PrefData.isLifeTimePurchaseActive(context) || PrefData.isPurchaseActive(context)) && (PrefData.isFreeTrial(context) != PrefData.FREE_TRIAL);
    }

    /**
     * Unlike isFreeUser this ignores the trial flag, so trial users still get banner ads.
     */
    public static boolean isFreeAdUser(Context context) {
        Log.e("isfreeAduser==", "--" + PrefData.isLifeTimePurchaseActive(context) + "---" + PrefData.isPurchaseActive(context));
        return !(PrefData.isLifeTimePurchaseActive(context) || PrefData.isPurchaseActive(context));
    }

    /**
     * Formats the ARGB int as uppercase hex and drops the first two characters, the alpha byte.
     * For example, opaque 0xFF08D1BE becomes "FF08D1BE" and then "08D1BE".
     */
    public static String getHexFromColor(int color) {
        String hexColor = String.format("%X", 0xFFFFFFFF & color);
        return hexColor.substring(2);
    }

    /**
     * The close button clears the first-weight flag, so changeTabPosition stops opening this
     * intro. The track button clears the flag only for users who are not free. Free users are sent
     * to the pro screen with the flag unchanged, so the intro returns on the next weight-tab
     * selection.
     */
    public void showWeightTrackDialog() {
        FragmentOnBoarding1.sendFirebaseEvent(contexts, "weight_popup_seen");
        View view = getLayoutInflater().inflate(R.layout.dialog_weight_intro, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.full_screen_dialog).setView(view);

        TextView tvWeightDesc = view.findViewById(R.id.tvWeightDesc);
        ImageView imgClose = view.findViewById(R.id.imgCloseWeightDialog);
        Button btnTrackWeight = view.findViewById(R.id.btnTrackWeight);

        tvWeightDesc.setMovementMethod(new ScrollingMovementMethod());

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefData.setFirstWeight(contexts, false);
                FragmentOnBoarding1.sendFirebaseEvent(requireActivity(), "", "weight_popup_close");
                FragmentOnBoarding1.sendFirebaseEvent(requireActivity(),"weight_popup_close");
                weightIntroDialog.dismiss();
            }
        });
        btnTrackWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFreeUser(contexts)) {
                    Constant.sendToProActivityWithTab(contexts, R.id.navMain);
                    FragmentOnBoarding1.sendFirebaseEvent(contexts, "weight_popup_unlock");
                } else {
                    PrefData.setFirstWeight(contexts, false);
                    weightIntroDialog.dismiss();
                }
            }
        });

        weightIntroDialog = builder.create();
        weightIntroDialog.show();
    }

    /**
     * Shows yesterday's step row against today's goal, with its distance, progress bar and
     * best-day rank. At the end it stores today's date in the yesterday-dialog preference, so
     * onResume will not show it again until the date changes.
     */
    private void showYesterdayDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String yesterdayDate = Constant.dateFormat.format(calendar.getTime());
        String formattedDate = DateFormat.getDateFormat(getActivity().getApplicationContext()).format(calendar.getTime());
        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.dialog_yesterday, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.full_screen_dialog).setView(view);
        ImageView imgClose = view.findViewById(R.id.imgCloseYesterdayDialog);
        TextView tvGoal = view.findViewById(R.id.tvYesterdayGoal);
        TextView tvProgress = view.findViewById(R.id.tvYesterdayProgress);
        TextView tvDistance = view.findViewById(R.id.tvYesterdayDistance);
        TextView tvOfDay = view.findViewById(R.id.tvNoOfDay);
        TextView tvSteps = view.findViewById(R.id.tvYesterdayStep);
        TextView tvYesterday = view.findViewById(R.id.tvYesterday);
        ProgressBar progressBar = view.findViewById(R.id.progressBarYesterday);

        if (!dataManager.isOpenDb()) {
            dataManager.openDb();
        }
        int countBest = dataManager.getCountBestDay(getActivity().getApplicationContext());
        // Reads yesterday's stored row by its Constant.dateFormat date; its steps feed both the
        // percent text and the progress bar.
        ModelDailySteps yesterdayStep = dataManager.getDataFromDate(yesterdayDate);
        dataManager.closeDb();
        tvGoal.setText(contexts.getResources().getString(R.string.goal) + ": " + PrefData.getTotalSteps(getActivity().getApplicationContext()));
        tvProgress.setText(Constant.getSetProgress(yesterdayStep.steps, PrefData.getTotalSteps(getActivity().getApplicationContext())) + "% Completed");
        // A null distance string is shown as 0 instead of being parsed.
        tvDistance.setText(Constant.getDistanceTexts(yesterdayStep.distance != null ? Float.parseFloat(yesterdayStep.distance) : 0, getActivity().getApplicationContext()));
        tvSteps.setText(String.valueOf(yesterdayStep.steps));
        tvYesterday.setText(formattedDate);
        progressBar.setMax(PrefData.getTotalSteps(getActivity().getApplicationContext()));
        progressBar.setProgress(yesterdayStep.steps);
        Log.e("getcolor==", getHexFromColor(Constant.getThemeAccentColor(getActivity().getApplicationContext())));
        // A rank is shown only when getCountBestDay returns more than 0; the ordinal comes from
        // applyOrdinalDaySuffix, so a count of 2 reads "Your 2nd Best Day". The flagged fromHtml
        // overload exists from API 24, and older devices use the single-argument one.
        if (countBest > 0) {
            String stringHTML = "<string>Your <span style=\"color:#08d1be;\">" + applyOrdinalDaySuffix(countBest) + "</span> Best Day</string>";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvOfDay.setText(Html.fromHtml(stringHTML, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvOfDay.setText(Html.fromHtml(stringHTML));
            }
        } else {
            tvOfDay.setText("");
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesterdayDialog.dismiss();
            }
        });

        LinearLayout lnrBannerAdYesterday = view.findViewById(R.id.lnrBannerAdYesterday);
        // Same ad rule as the home banner: only users with no active purchase see it.
        if (isFreeAdUser(getContext())) {
            Constant.showBannerAds(getActivity(), Constant.isDebugMode() ? contexts.getResources().getString(R.string.debug_adMobHomeBannerId) : contexts.getResources().getString(R.string.adMobHomeBannerId), lnrBannerAdYesterday);
        } else {
            lnrBannerAdYesterday.setVisibility(View.GONE);

        }
        yesterdayDialog = builder.create();
        yesterdayDialog.show();
        PrefData.setYesterdayDialog(getActivity().getApplicationContext(), Constant.dateFormat.format(Calendar.getInstance().getTime()));
    }

    /**
     * Tab 0 shows the step section and the step pager. Any other tab shows the weight section,
     * opening the weight intro first if PrefData still marks it as first. The toolbar title comes
     * from the page currently shown in the matching pager, when that pager's list has rows.
     */
    private void changeTabPosition() {
        if (tabLayoutMain.getSelectedTabPosition() == 0) {
            lnrSteps.setVisibility(View.VISIBLE);
            lnrWeight.setVisibility(View.GONE);
            pagerHome.setVisibility(View.VISIBLE);
            lnrPager2.setVisibility(View.GONE);


            if (dailyStepsList != null && dailyStepsList.size() > 0) {

                toolbarHome.setTitle(getFormattedDate(dailyStepsList.get(pagerHome.getCurrentItem()).date, pagerHome.getCurrentItem()));
            }
        } else {
            if (PrefData.isFirstWeight(contexts)) {
                showWeightTrackDialog();
            }
            lnrWeight.setVisibility(View.VISIBLE);
            lnrSteps.setVisibility(View.GONE);
            lnrPager2.setVisibility(View.VISIBLE);
            pagerHome.setVisibility(View.GONE);

            if (dailyWeightList != null && dailyWeightList.size() > 0) {

                toolbarHome.setTitle(getFormattedDate(dailyWeightList.get(pagerHomeWeight.getCurrentItem()).date, pagerHomeWeight.getCurrentItem()));
            }
        }
    }

    /**
     * Shows the crown and record icons to free users, then rebuilds the strips. Afterwards it
     * picks a quote from the kilograms left to goal, where diff is current − goal and is clamped
     * to 0 at or below the goal. For example, 80 kg current and 75 kg goal give 5, which shows
     * "You're doing great!"; exactly 7 also falls in that band, since the thresholds are strict.
     */
    private void setWeightGraphData() {

        if (isFreeUser(getContext())) {
            relCrown.setVisibility(View.VISIBLE);
            imgRecordWeight.setVisibility(View.VISIBLE);
        } else {
            relCrown.setVisibility(View.GONE);
            imgRecordWeight.setVisibility(View.GONE);
        }
        setChartData(isWeek);

        double currentWeight = PrefData.getWeight(contexts);
        double goalWeight = PrefData.getGoalWeight(contexts);
        double diff;
        if (goalWeight >= currentWeight) {
            diff = 0;
        } else {
            diff = currentWeight - goalWeight ;
        }
        if (diff > 7) {
            tvQuote.setText("Consistency is key!\nWe know you can do it");
        } else if (diff > 4) {
            tvQuote.setText("You're doing great!\nEvery step counts!");
        } else if (diff > 2) {
            tvQuote.setText("You're getting close to your goal!\nKeep up the good work!");
        } else if (diff > 0) {
            tvQuote.setText("You're SO CLOSE to your goal!");
        } else {
            tvQuote.setText("Nice work!! You reached your goal!\nLook how far you've come");
        }
    }

    /**
     * The parameter is not read. setAveData and setMonthGraph use the isWeek field, and −1 asks
     * setAveData for the current month.
     */
    public void setChartData(boolean isWeek) {
        setAveData(-1);
        setMonthGraph();
    }

    /**
     * pos below 0 means the current month; otherwise it indexes Constant.getMonthList. The query
     * key is that month's monthInt, a slash and the current year, so other years are never
     * averaged. In month mode the average is shown rounded in kg, or converted to pounds.
     */
    private void setAveData(int pos) {
        List<MonthModel> monthList = Constant.getMonthList(getActivity());
        Calendar cal = Calendar.getInstance();
        String currentYear = Constant.YEAR_FORMAT.format(cal.getTime());
        int currentMonth = cal.get(Calendar.MONTH);
        MonthModel monthModel;
        if (pos < 0) {
            monthModel = monthList.get(currentMonth);
        } else {
            monthModel = monthList.get(pos);
        }
        List<ModelDailyWeight> data = new ArrayList<>();
        String yearMonth = monthModel.monthInt + "/" + currentYear;
        Log.e("getWeight==", "--" + yearMonth);
        if (!dataManager.isOpenDb()) {
            dataManager.openDb();
        }
        data = dataManager.getAllDailyWeightListByMonth(yearMonth);
        dataManager.closeDb();
        double total = 0.0;
        // With no rows, the sum 0.0 divided by count 0 is NaN, and Math.round(NaN) is 0, so an
        // empty month shows 0.
        if (data != null) {

            for (int i = 0; i < data.size(); i++) {
                total = total + Double.parseDouble(data.get(i).weight);
            }
            total = getAverage(total, data.size());
        }
        if (!isWeek) {
            if (!PrefData.isMetricUnit(contexts)) {
                tvCurrentAvg.setText(monthModel.month + ":     " + Math.round(ActivityIntroWeight.kgToPound(total)) + " " + contexts.getResources().getString(R.string.lbs));
            } else {
                tvCurrentAvg.setText(monthModel.month + ":     " + Math.round(total) + " " + contexts.getResources().getString(R.string.kg));
            }
        }
    }

    /**
     * Plain division in doubles. A count of 0 gives NaN for a zero sum and Infinity otherwise,
     * rather than an exception.
     */
    public static double getAverage(double sum, int count) {
        return ((sum) / count);
    }

    /**
     * One bar per slot (7 days in week mode, one per month otherwise) at x = index + 0.5, each as
     * high as the goal weight. A width of 0.05 makes them thin markers; for a week the bars sit at
     * 0.5, 1.5 … 6.5.
     */
    private BarData generateBarData(boolean isWeek) {

        ArrayList<BarEntry> entries1 = new ArrayList<>();
        List<MonthModel> monthList = Constant.getMonthList(getActivity());
        for (int index = 0; index < (isWeek ? getAllDAtesLists.size() : monthList.size()); index++)
            entries1.add(new BarEntry(index + 0.5f, PrefData.getGoalWeight(getContext())));
        float barWidth = 0.05f;
        BarDataSet set1 = new BarDataSet(entries1, "Bar 1");
        set1.setColor(Constant.getThemeTextColor(getContext()));
        set1.setDrawValues(false);
        BarData d = new BarData(set1);
        d.setBarWidth(barWidth);
        return d;
    }

    /**
     * Steps x by 0.5 up to count, giving 24 points at 0.25, 0.75 … 11.75 for count 12. Each y is
     * random in [55, 65) from getRandom(10, 55).
     */
    private ScatterData generateScatterData() {

        ScatterData d = new ScatterData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (float index = 0; index < count; index += 0.5f)
            entries.add(new Entry(0.25f + index, getRandom(10, 55)));

        ScatterDataSet set = new ScatterDataSet(entries, "Scatter DataSet");
        set.setColors(ColorTemplate.MATERIAL_COLORS);
        set.setScatterShapeSize(7.5f);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        d.addDataSet(set);

        return d;
    }

    /**
     * x runs 0, 2 … 10, giving six candles at 1, 3 … 11. Each candle has shadow high 90, shadow
     * low 70, open 85 and close 75, and every one is identical.
     */
    private CandleData generateCandleData() {

        CandleData d = new CandleData();

        ArrayList<CandleEntry> entries = new ArrayList<>();

        for (int index = 0; index < count; index += 2)
            entries.add(new CandleEntry(index + 1f, 90, 70, 85, 75));

        CandleDataSet set = new CandleDataSet(entries, "Candle DataSet");
        set.setDecreasingColor(Color.rgb(142, 150, 175));
        set.setShadowColor(Color.DKGRAY);
        set.setBarSpace(0.3f);
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        d.addDataSet(set);

        return d;
    }

    /**
     * Returns a float uniform in [startsfrom, startsfrom + range); for example, getRandom(10, 55)
     * lies in [55, 65).
     */
    protected float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * count bubbles at x = 0.5 … 11.5, each with y in [105, 115) and size in [105, 205), with
     * values drawn in white on the bubbles.
     */
    private BubbleData generateBubbleData() {

        BubbleData bd = new BubbleData();

        ArrayList<BubbleEntry> entries = new ArrayList<>();

        for (int index = 0; index < count; index++) {
            float y = getRandom(10, 105);
            float size = getRandom(100, 105);
            entries.add(new BubbleEntry(index + 0.5f, y, size));
        }

        BubbleDataSet set = new BubbleDataSet(entries, "Bubble DataSet");
        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.WHITE);
        set.setHighlightCircleWidth(1.5f);
        set.setDrawValues(true);
        bd.addDataSet(set);

        return bd;
    }

    /**
     * Sets monthString to the current month in CALENDAR_MONTH_FORMAT for setMonthAdapter's query,
     * and shows the strip that matches isWeek. Both strips are rebuilt on each call, including the
     * hidden one.
     */
    public void setMonthGraph() {
        Calendar cal = Calendar.getInstance();
        monthString = Constant.CALENDAR_MONTH_FORMAT.format(cal.getTime());
        if (isWeek) {
            week_recyclerView.setVisibility(View.VISIBLE);
            month_recyclerView.setVisibility(View.GONE);
        } else {
            week_recyclerView.setVisibility(View.GONE);
            month_recyclerView.setVisibility(View.VISIBLE);
        }

        setWeekAdapter();

        setMonthAdapter();
    }

    /**
     * Selects each week-strip position whose DAY_FORMAT text equals dayOfTheWeek, which
     * setWeekAdapter sets from today. isChange is passed on and decides whether the weight pager
     * moves.
     */
    public void setDay(boolean isChange) {
        for (int i = 0; i < getAllDAtesLists.size(); i++) {
            String item = Constant.DAY_FORMAT.format(getAllDAtesLists.get(i));
            if (item.equals(dayOfTheWeek)) {
                setWeekClick(i, isChange);
            }
        }
        Log.e("dayOfTheWeek---", "" + dayOfTheWeek);
    }

    /**
     * The week position last handled by onTouchEvent, so that dragging within one cell does not
     * reselect it.
     */
    int lastPos = -1;
    // The strips' touch listeners, replaced on each rebuild so that they do not pile up.
    RecyclerView.OnItemTouchListener weekTouchListener, monthTouchListener;

    /**
     * Refills getAllDAtesLists with this Monday-to-Sunday week and builds a 7-column grid. The
     * adapter's y range is goal weight ± 10, truncated to int; for example, a 72.6 goal gives 62
     * to 82. Today is then selected through setDay(true), before the touch listener is swapped.
     */
    public void setWeekAdapter() {

        Calendar cal = Calendar.getInstance();
        getWeek(cal);
        dayOfTheWeek = Constant.DAY_FORMAT.format(cal.getTime());
        // Sets the day label from the last of the seven dates, Sunday; setWeekClick later
        // overwrites it with the selected day.
        dayOfWeek = Constant.SHOW_DAY_FORMAT.format(getAllDAtesLists.get(getAllDAtesLists.size() - 1).getTime());

        int columns = 7;

        week_recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        Log.e("weekday===", "--" + dayOfTheWeek + "--" + dayOfWeek);
        int min = (int) (PrefData.getGoalWeight(contexts) - 10);
        int max = (int) (PrefData.getGoalWeight(contexts) + 10);
        Log.e("semax--", "--org="+min+"--"+max+"--"+PrefData.getGoalWeight(contexts));
        weekAdapter = new WeekAdapter(getAllDAtesLists, getActivity(), min,max);

        week_recyclerView.setAdapter(weekAdapter);
        weekAdapter.setListeners(this);
        setDay(true);
        ClosePolicy.Builder builder = new ClosePolicy.Builder();
        builder.inside(true);
        builder.outside(false);
        builder.consume(false);
        week_recyclerView.removeOnItemTouchListener(weekTouchListener);
        week_recyclerView.addOnItemTouchListener(weekTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (tooltip != null)
                    tooltip.dismiss();
                if (child != null) {
                    try {
                        int position = rv.getChildAdapterPosition(child);
                        weekAdapter.getRecyclerView(position);
                        if (position >= 0) {
                            setWeekClick(position, true);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                View child = rv.findChildViewUnder(e.getX(), e.getY());

                if (child != null) {
                    try {
                        int position = rv.getChildAdapterPosition(child);
                        if (e.getAction() == MotionEvent.ACTION_MOVE) {

                            Log.e("touch----", "cancel");
                        }
                        if (position >= 0) {
                            if (lastPos != position) {
                                lastPos = position;
                                setWeekClick(position, true);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                Log.e("e1===3", "" + disallowIntercept);
            }
        });
    }

    /**
     * Opens the record dialog with today preselected. The date picker caps at today, so future
     * entries cannot be picked. selectedDate is a one-element array so that the picker listener
     * can replace the string the submit listener reads.
     */
    public void showNewWeightRecord() {

        View view = getLayoutInflater().inflate(R.layout.dialog_record_weight, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.full_screen_dialog).setView(view);
        TextView tvSelectDate = view.findViewById(R.id.tvSelectDate);
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        EditText edtWeight = view.findViewById(R.id.edtWeight);
        ImageView imgCloseDialog = view.findViewById(R.id.imgCloseDialog);
        Calendar cal = Calendar.getInstance();

        Format dateFormatter = DateFormat.getDateFormat(contexts);
        /*Get and set today date*/
        tvSelectDate.setText(dateFormatter.format(cal.getTime()));
        final String[] selectedDate = new String[]{Constant.dateFormat.format(cal.getTime())};
        Log.e("setdates====22====", "---" + selectedDate[0]);
        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // The month and day are zero-padded, then joined as day/month/year to
                        // match the Constant.dateFormat string that selectedDate starts with. For
                        // example, dayOfMonth 5 with monthOfYear 2 gives "05/03/" plus the year.
                        int month = monthOfYear + 1;
                        String monthString = String.valueOf(month);
                        String dayString = String.valueOf(dayOfMonth);

                        if (month < 10) {
                            monthString = "0" + monthString;
                        }
                        if (dayOfMonth < 10) {
                            dayString = "0" + dayOfMonth;
                        }
                        selectedDate[0] = dayString + "/" + monthString + "/" + year;
                        Log.e("setdates====11====", "---" + selectedDate[0]);
                        Calendar c = Calendar.getInstance();
                        // This calendar only feeds the locale-formatted label; the stored value is
                        // the string built above.
                        c.set(year, monthOfYear, dayOfMonth);
                        tvSelectDate.setText(dateFormatter.format(c.getTime()));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input leaves the dialog open. Otherwise it closes after the attempt, even
                // if parsing throws or the weight is 0 or below and nothing is saved.
                if (!TextUtils.isEmpty(edtWeight.getText().toString())) {
                    try {
                        double weight = Double.parseDouble(edtWeight.getText().toString());
                        if (weight > 0) {
                            if (!dataManager.isOpenDb()) {
                                dataManager.openDb();
                            }

                            // Entries are stored in kilograms; in imperial mode the typed pounds
                            // are converted first, and every display converts back.
                            if (!PrefData.isMetricUnit(contexts)) {
                                weight = ActivityIntroWeight.poundToKg(weight);
                            }
                            Log.e("setdates====", "---" + selectedDate[0]);
                            dataManager.addDailyWeight(selectedDate[0], String.valueOf(weight));
                            dataManager.closeDb();
                            setWeightGraphData();
                            /*set Pager Data*/
                            if( pagerHomeWeight!=null) {
                                // setWeightPagerData jumps to the last page, so the page index
                                // shown before the insert is restored afterwards.
                                int currentItem = pagerHomeWeight.getCurrentItem();
                                setWeightPagerData();
                                pagerHomeWeight.setCurrentItem(currentItem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    alertDialog.dismiss();
                }
            }
        });

        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The argument is not read. A new Calendar with Monday as first day, set to Monday, gives the
     * Monday of the current Monday-based week, so on a Sunday it is the previous Monday. Seven
     * days follow, each keeping the current time of day, and both lists are cleared first.
     */
    public void getWeek(Calendar mCal) {
        getAllDAtesLists.clear();
        getAllDAtesStringLists.clear();
        Calendar weekDay = Calendar.getInstance();
        weekDay.setFirstDayOfWeek(Calendar.MONDAY);
        weekDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int index = 0; index < 7; index++) {
            Log.e("getdates123-=-","--"+ Constant.dateFormat.format(weekDay.getTime()));
            getAllDAtesLists.add(weekDay.getTime());
            getAllDAtesStringLists.add(Constant.dateFormat.format(weekDay.getTime()));
            weekDay.add(Calendar.DATE, 1);
        }

    }

    /**
     * The adapter's click callback selects the cell the same way the touch listener does, moving
     * the weight pager.
     */
    @Override
    public void onWeekItemClick(View view, int position) {
        setWeekClick(position, true);
    }

    /**
     * Highlights the cell, reloads the dates that have a weight, and in week mode shows that day's
     * weight or 0. When isChangeTipPos is true and the day has a row, the weight pager moves to
     * that date's index in dailyWeightDateList. The pager's own listener passes true with the same
     * index, so setCurrentItem lands on the page already shown.
     */
    public void setWeekClick(int position, boolean isChangeTipPos) {

        Log.e("i===", "" + position);
        dayOfWeek = Constant.SHOW_DAY_FORMAT.format(getAllDAtesLists.get(position).getTime());
            weekAdapter.setPosition(position);
            weekAdapter.setTickPos(position);
        String date = Constant.dateFormat.format(getAllDAtesLists.get(position).getTime());
        ModelDailyWeight dailyWeight;
        checkDailyWeightList();
        Log.e("containdates==", "--" + dailyWeightDateList.contains(date)+"--"+date);
        if (dailyWeightDateList != null && dailyWeightDateList.contains(date)) {

            if(isChangeTipPos) {
                int selectedIndex = dailyWeightDateList.indexOf(date);
                Log.e("pageritem===", "--" + selectedIndex);
                pagerHomeWeight.setCurrentItem(selectedIndex);
            }
            if (!dataManager.isOpenDb()) {
                dataManager.openDb();
            }
            dailyWeight = dataManager.getAllDailyWeightByDate(date);
            dataManager.closeDb();
            if (isWeek) {
                if (PrefData.isMetricUnit(contexts)) {
                    tvCurrentAvg.setText(Math.round(Float.parseFloat(dailyWeight.weight)) + " " + contexts.getResources().getString(R.string.kg));
                } else {
                    tvCurrentAvg.setText(Math.round(ActivityIntroWeight.kgToPound(Double.parseDouble(dailyWeight.weight))) + " " + contexts.getResources().getString(R.string.lbs));

                }
            }
        } else {

            if (isWeek) {
                if (PrefData.isMetricUnit(contexts)) {
                    tvCurrentAvg.setText("0 " + contexts.getResources().getString(R.string.kg));
                } else {
                    tvCurrentAvg.setText("0 " + contexts.getResources().getString(R.string.lbs));
                }
            }
        }
    }

    /**
     * Highlights the month and shows its average via setAveData; months are indexed 0 to 11 like
     * Calendar.MONTH.
     */
    public void setMonthClick(int i) {
        monthAdapter.setPosition(i);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, i);
        setAveData(i);
    }

    /**
     * The adapter is detached before the touch listener is swapped. The grid gets one column per
     * month, so all months sit in one row. The adapter's y range is goal ± 25, it is told the
     * current year, and the current month is highlighted.
     */
    public void setMonthAdapter() {
        month_recyclerView.setAdapter(null);
        month_recyclerView.removeOnItemTouchListener(monthTouchListener);
        month_recyclerView.addOnItemTouchListener(monthTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                if (child != null) {
                    try {
                        int position = rv.getChildAdapterPosition(child);
                        if (position >= 0) {
                            setMonthClick(position);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                Log.e("e1===2", "" + e.getAction());
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                if (child != null) {
                    try {
                        int position = rv.getChildAdapterPosition(child);
                        if (position >= 0) {
                            if (lastMonthPos != position) {
                                lastMonthPos = position;
                                setMonthClick(position);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                Log.e("e1===3", "" + disallowIntercept);
            }
        });
        List<ModelDailyWeight> data = new ArrayList<>();
        if (!dataManager.isOpenDb()) {
            dataManager.openDb();
        }
        data = dataManager.getAllDailyWeightListByMonth(monthString);
        dataManager.closeDb();
        double total = 0.0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                total = total + Double.parseDouble(data.get(i).weight);
            }
        }
        month_recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Constant.getMonthList(getActivity()).size()));
        int min = (int) (PrefData.getGoalWeight(contexts) - 25);
        int max = (int) (PrefData.getGoalWeight(contexts) + 25);
        monthAdapter = new MonthAdapter(Constant.getMonthList(getActivity()), getActivity(), min,max);
        Calendar c = Calendar.getInstance();
        String currentYear = Constant.YEAR_FORMAT.format(c.getTime());
        monthAdapter.setCurrentYear(currentYear);
        month_recyclerView.setAdapter(monthAdapter);
        monthAdapter.setListeners(this);
        if (monthAdapter != null) {
            Log.e("getCurrentMonth", "" + c.get(Calendar.MONTH));
            monthAdapter.setPosition(c.get(Calendar.MONTH));

        }
    }

    /**
     * Month selection comes from the strip's touch listener, which claims touches before item
     * views see them.
     */
    @Override
    public void onMonthItemClick(View view, int position) {

    }

    /**
     * Shows a calendar bottom sheet. Tapping a date that has a step row moves the step pager to
     * that row's index. The index is checked against the adapter count first, so a date list
     * longer than the pager cannot move it out of range.
     */
    public void showCalendarDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoundedBottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(getActivity());

                View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_calendar, null);

                CalendarView picker = sheetView.findViewById(R.id.calendarHistory);

                picker.setOnDateClickListener(new CalendarView.OnDateClickListener() {
                    @Override
                    public void onDateClick(Calendar clickedDayCalendar) {
                        String date = Constant.dateFormat.format(clickedDayCalendar.getTime());
                        if (dailyStepDateList != null && dailyStepDateList.contains(date)) {
                            int index = dailyStepDateList.indexOf(date);
                            if (index < pagerHome.getAdapter().getCount()) {
                                pagerHome.setCurrentItem(index, true);
                            }
                        }
                    }
                });
                mBottomSheetDialog.setContentView(sheetView);

                mBottomSheetDialog.show();
            }
        });

    }

    /**
     * When the step pager has rows, its last date is compared with the database's last row. A
     * mismatch, such as a new day's row, rebuilds the pager. The yesterday dialog is skipped on
     * the very first run, where only today's date is stored, and otherwise appears once per
     * calendar day after a one-second delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dailyStepsList != null && dailyStepsList.size() > 0) {
            List<ModelDailySteps> allData = new ArrayList<>();
            if (!dataManager.isOpenDb()) {
                dataManager.openDb();
            }
            allData = dataManager.getAllDailyStepsList();
            dataManager.closeDb();
            Log.e("matchdate==", "--" + allData.get(allData.size() - 1).date + "---" + dailyStepsList.get(dailyStepsList.size() - 1).date);
            if (!allData.get(allData.size() - 1).date.equals(dailyStepsList.get(dailyStepsList.size() - 1).date)) {
                setPagerData();
            }
        }

        Calendar cal = Calendar.getInstance();
        String today = Constant.dateFormat.format(cal.getTime());
        if (PrefData.getYesterdayDialog(contexts) == null) {

            PrefData.setYesterdayDialog(contexts, today);
        } else if (!PrefData.getYesterdayDialog(getActivity().getApplicationContext()).equals(today)) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                public void run() {
                    // The user may have left Home within the second; the dialog waits for the next visit.
                    if (isAdded()) showYesterdayDialog();
                }
            }, 1000);


        }
    }

    private void setPagerData() {
        /*Set Pager Adapter*/
        setDatas = true;

        // Rebuilds the step rows and the date list from the database. The adapter is created only
        // when rows exist, so with an empty table pagerHome keeps its earlier adapter or none.
        dailyStepsList = new ArrayList<>();
        dailyStepDateList = new ArrayList<>();
        dataManager.openDb();
        List<ModelDailySteps> dbList = dataManager.getAllDailyStepsList();
        dailyStepDateList = dataManager.getAllDailyStepsDateList();
        dataManager.closeDb();
        Log.e("addatasize1===", "--" + null);
        if (dbList != null) {
            Log.e("addatasize===", "--" + dbList.size());
            dailyStepsList.addAll(dailyStepsList.size(), dbList);
        }
        pagerHome.setPageTransformer(true, new ZoomOutPageTransformer());
        if (dailyStepsList != null && dailyStepsList.size() > 0) {
            toolbarHome.setTitle(getFormattedDate(dailyStepsList.get(0).date, 0));
            customPagerAdapter = new CustomPagerAdapter(getContext(), dailyStepsList);
            pagerHome.setAdapter(customPagerAdapter);
            pagerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    toolbarHome.setTitle(getFormattedDate(dailyStepsList.get(position).date, position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Opens on the last page, which CustomPagerAdapter treats as today. Any page change
            // sets the toolbar title through onPageSelected.
            pagerHome.setCurrentItem(pagerHome.getAdapter().getCount() - 1);
        }
    }

    private void setWeightPagerData() {
        /*Set Pager Adapter*/

        dailyWeightList = new ArrayList<>();
        // Rebuilds the weight pages from every stored row. The old page listeners are cleared
        // first, so one listener syncs the week strip.
        dataManager.openDb();
        List<ModelDailyWeight> dbList = dataManager.getAllDailyWeightList();
        dataManager.closeDb();
        Log.e("addatasize1===", "--" + null);
        if (dbList != null) {
            Log.e("addatasize===", "--" + dbList.size());
            dailyWeightList.addAll(dailyWeightList.size(), dbList);
        }
        pagerHomeWeight.setPageTransformer(true, new ZoomOutPageTransformer());
        if (dailyWeightList != null && dailyWeightList.size() > 0) {
            toolbarHome.setTitle(getFormattedDate(dailyWeightList.get(0).date, 0));

            customWeightPagerAdapter = new CustomWeightPagerAdapter(getContext(), dailyWeightList);
            pagerHomeWeight.setAdapter(customWeightPagerAdapter);
            pagerHomeWeight.clearOnPageChangeListeners();
            pagerHomeWeight.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A page whose date falls in the current week selects that week cell. Any
                    // other date falls back to selecting today with isChange false, so the pager
                    // is not pulled away from the page just chosen.
                    if(getAllDAtesStringLists!=null && getAllDAtesStringLists.contains(dailyWeightList.get(position).date)) {
                        int indexOf = getAllDAtesStringLists.indexOf(dailyWeightList.get(position).date);
                        setWeekClick(indexOf,true);
                    }else{
                        setDay(false);
                    }
                    toolbarHome.setTitle(getFormattedDate(dailyWeightList.get(position).date, position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Opens on the last weight page after the adapter is set.
            pagerHomeWeight.setCurrentItem(pagerHomeWeight.getAdapter().getCount() - 1);
        }
    }

    /**
     * Parses a Constant.dateFormat string and formats it as the English month name plus a
     * two-digit day. A match with today gets the "Today, " prefix. A match with yesterday gets
     * "Yesterday, " only when position is within dailyStepsList. If parsing fails, the input comes
     * back unchanged.
     */
    public String getFormattedDate(String date, int position) {
        String formattedDate = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd", Locale.ENGLISH);
        Log.e("getval===", "--" + position + "==" + dailyStepsList.size());
        try {
            Date myDate = Constant.dateFormat.parse(date);
            formattedDate = sdf.format(myDate);
            String today = sdf.format(cal.getTime());
            cal.add(Calendar.DATE, -1);
            String yesterday = sdf.format(cal.getTime());
            try {
                if (formattedDate.equals(today)) {
                    formattedDate = "Today, " + today;
                } else {
                    if (dailyStepsList != null && dailyStepsList.size() > position) {
                        if (formattedDate.equals(yesterday)) {
                            formattedDate = "Yesterday, " + formattedDate;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (ParseException e) {
            e.printStackTrace();
            formattedDate = date;
        }

        return formattedDate;
    }
    /*Pager steps and weight adapter*/

    /*Steps pager adapter*/
    public class CustomPagerAdapter extends PagerAdapter {

        /**
         * One page per step row. POSITION_NONE in getItemPosition makes notifyDataSetChanged
         * rebuild every page, which is how onStepDetect and checkPhysicalActivity refresh the
         * counts. Each page it builds also replaces the shared cardEnableCounting field.
         */
        private Context mContext;
        List<ModelDailySteps> dailyStepsList;

        public CustomPagerAdapter(Context context, List<ModelDailySteps> dailyStepsList) {
            mContext = context;
            this.dailyStepsList = dailyStepsList;

        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_pager_home, collection, false);
            LinearLayout lnrBottomPager = layout.findViewById(R.id.lnrBottomPager);
            TextView tvGoal = layout.findViewById(R.id.tvGoal);
            TextView tvCal = layout.findViewById(R.id.tvCal);
            TextView tvDuration = layout.findViewById(R.id.tvDuration);
            TextView tvDistance = layout.findViewById(R.id.tvDistance);
            SeekArc arcProgress = layout.findViewById(R.id.arcSeekSteps);
            SeekArc arcCal = layout.findViewById(R.id.arcSeekCal);
            SeekArc arcDistance = layout.findViewById(R.id.arcSeekDistance);
            SeekArc arcDuration = layout.findViewById(R.id.arcSeekDuration);
            TextView tvTotalStep = layout.findViewById(R.id.tvTotalStep);
            TextView tvTotalStepBottom = layout.findViewById(R.id.tvTotalStepTitle);
            cardEnableCounting = layout.findViewById(R.id.cardEnableCounting);
            tvTotalStep.setTextSize(centerText);
            tvTotalStepBottom.setTextSize(stepTxt);
            tvGoal.setTextSize(stepTxt);
            // Pages show the step count when activity recognition is allowed, and otherwise an
            // enable card whose click opens the permission dialog.
            if (checkPhysicalPermission) {
                tvTotalStep.setVisibility(View.VISIBLE);
                cardEnableCounting.setVisibility(View.GONE);
            } else {
                cardEnableCounting.setVisibility(View.VISIBLE);
                tvTotalStep.setVisibility(View.GONE);
            }

            // Arc maxima come from the daily targets in PrefData, so each arc's progress reads as
            // a share of that target.
            tvGoal.setText(contexts.getResources().getString(R.string.goalTitle) + " " + Constant.getFormatedAmount(PrefData.getTotalSteps(getContext())));
            arcCal.setMax((int) PrefData.getTotalCalories(getContext()));
            arcDistance.setMax((int) PrefData.getHomeTotalDistance(getContext()));
            arcProgress.setMax(PrefData.getTotalSteps(getContext()));
            arcDuration.setMax(PrefData.getMaxMinutes(getContext()));

            // The last page is today. Its figures come straight from PrefData, which the step
            // service updates, not from the stored row.
            if (position == (dailyStepsList.size() - 1)) {

                tvCal.setText(Constant.calFormatter.format(PrefData.getBurnCalories(getContext())) + " kcal");
                // Duration is kept in seconds. When getMinutesFromSec gives 0, under a minute, the
                // raw seconds are shown instead.
                int dura = Constant.getMinutesFromSec((int) PrefData.getDuration(getContext()));

                if (dura > 0) {
                    tvDuration.setText(String.valueOf(Math.round(dura) + " min"));
                } else {
                    tvDuration.setText(String.valueOf(Math.round(PrefData.getDuration(getContext())) + " sec"));
                }
                PrefData.getSteps(getContext());
                tvTotalStep.setText(String.valueOf(PrefData.getSteps(getContext())));
                arcProgress.setProgress(PrefData.getSteps(getContext()));
                tvDistance.setText(Constant.getDistanceTexts(PrefData.getDistance(getContext()), getContext()));
                arcCal.setProgress((int) (PrefData.getBurnCalories(getContext())));
                arcDistance.setProgress((int) (PrefData.getDistance(getContext())));
                arcDuration.setProgress((int) PrefData.getDuration(getContext()));

            } else {
                // Earlier days parse the row's distance, calories and duration strings; steps are
                // stored as an int.
                ModelDailySteps modelDailySteps = dailyStepsList.get(position);
                float distance = Float.parseFloat(modelDailySteps.distance);
                double cal = Double.parseDouble(modelDailySteps.cal);
                float duration = Float.parseFloat(modelDailySteps.duration);
                int steps = modelDailySteps.steps;

                tvCal.setText(Constant.calFormatter.format(cal) + " kcal");
                int dura = Constant.getMinutesFromSec((int) duration);

                if (dura > 0) {
                    tvDuration.setText(String.valueOf(dura + " min"));
                } else {
                    tvDuration.setText(Math.round(duration) + " sec");
                }
                tvTotalStep.setText(Constant.getFormatedAmount(steps));
                arcProgress.setProgress(steps);
                tvDistance.setText(Constant.getDistanceTexts(distance, getContext()));
                arcCal.setProgress((int) cal);
                arcDistance.setProgress((int) (distance));
                arcDuration.setProgress((int) duration);
            }
            cardEnableCounting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentOnBoarding1.sendFirebaseEvent(contexts, "permissions_step_count_buttontapped");
                    showPhysicalActivityDialog();
                }
            });

            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return dailyStepsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /*weight pager adapter*/
    public class CustomWeightPagerAdapter extends PagerAdapter {

        /**
         * One page per weight row. Free users see the entry's goal line and hidden figures behind
         * unlock overlays that open the pro screen. Others get the entry weight, total lost,
         * weekly average and a progress arc toward goal.
         */
        private Context mContext;
        List<ModelDailyWeight> dailyWeightList;

        public CustomWeightPagerAdapter(Context context, List<ModelDailyWeight> dailyWeightList) {
            mContext = context;
            this.dailyWeightList = dailyWeightList;

        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_pager_weight, collection, false);
            TextView tvPro = layout.findViewById(R.id.tvPro);
            TextView tvCurrentWeight = layout.findViewById(R.id.tvCurrentWeight);
            TextView tvGoal = layout.findViewById(R.id.tvGoal);
            SeekArc seekWeight = layout.findViewById(R.id.arcSeekWeight);
            TextView tvTotalWeight = layout.findViewById(R.id.tvTotalWeight);
            TextView tvAvgWeek = layout.findViewById(R.id.tvAvgWeek);
            TextView tvYourLostWeight = layout.findViewById(R.id.tvYourLostWeight);
            cardEnableCounting = layout.findViewById(R.id.cardEnableCounting);
            LinearLayout lnrUnlockLostAvgWeight = layout.findViewById(R.id.lnrUnlockLostAvgWeight);
            LinearLayout lnrUnlockLostWeight = layout.findViewById(R.id.lnrUnlockLostWeight);
            Log.e("textsize=--", "--" + topText + "--" + centerText);
            tvCurrentWeight.setTextSize(topText);
            tvGoal.setTextSize(bottomText);
            tvPro.setTextSize(proText);
            tvTotalWeight.setTextSize(centerText);

            Double entryWeight = Double.parseDouble(dailyWeightList.get(position).weight);
            // The arc works in percent: 0 is the profile weight, 100 the goal.
            seekWeight.setMax(100);
            if (isFreeUser(contexts)) {
                tvTotalWeight.setVisibility(View.GONE);
                cardEnableCounting.setVisibility(View.VISIBLE);
                seekWeight.setProgress(0);
                tvYourLostWeight.setVisibility(View.GONE);
                tvAvgWeek.setVisibility(View.GONE);
                lnrUnlockLostWeight.setVisibility(View.VISIBLE);
                lnrUnlockLostAvgWeight.setVisibility(View.VISIBLE);
            } else {
                lnrUnlockLostWeight.setVisibility(View.GONE);
                lnrUnlockLostAvgWeight.setVisibility(View.GONE);
                tvYourLostWeight.setVisibility(View.VISIBLE);
                tvAvgWeek.setVisibility(View.VISIBLE);
                cardEnableCounting.setVisibility(View.GONE);

                tvTotalWeight.setVisibility(View.VISIBLE);
                // Entries below goal fill the arc to 100. Otherwise progress is 1 − (entry − goal)
                // / (profile − goal). For example, a 90 kg profile, 70 kg goal and 80 kg entry
                // give 1 − 10/20 = 0.5, so 50. An entry at or above the profile weight gives 0 or
                // less and shows 0.
                if (entryWeight < PrefData.getGoalWeight(getContext())) {

                    seekWeight.setProgress(100);
                } else {

                    float max = PrefData.getWeight(getContext()) - PrefData.getGoalWeight(getContext());
                    float current = (float) (1-((entryWeight - PrefData.getGoalWeight(getContext())) / max));
                    Log.e("getprogress===", "--" + current + "--" + Math.abs(current));

                    if (current > 0) {
                        long result = Math.round(current * 100);
                        seekWeight.setProgress((int) result);
                    } else {
                        seekWeight.setProgress(0);
                    }
                }
            }
            // Both unlock overlays open the pro screen on the main tab.
            List<View> viewList = new ArrayList<>();
            viewList.add(lnrUnlockLostAvgWeight);
            viewList.add(lnrUnlockLostWeight);

            for (int index = 0; index < viewList.size(); index++) {
                viewList.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Constant.sendToProActivityWithTab(contexts, R.id.navMain);
                    }
                });
            }

            // progress is the profile weight minus this entry, both in kilograms. A gain or no
            // change leaves prog at 0, and so the weekly figure.
            double progress = PrefData.getWeight(contexts) - entryWeight;
            // Days since the start date, raised to at least 7, are divided by 7 with integer
            // division. For example, 6 kg lost over 30 days gives 4 weeks and 1.5 kg, shown as 2.
            int day = getDaysBetweenDate((PrefData.getStartDate(contexts)));
            if (day < 7) {
                day = 7;
            }
            int perWeek = day / 7;
            double currentLostWeightAvg = 0;
            double prog = 0;
            if (progress > 0) {
                prog = progress;
                currentLostWeightAvg = prog / perWeek;
            }
            Log.e("weightset2==", "--" + ActivityIntroWeight.kgToPound(prog) + "--" + prog);

            if (currentLostWeightAvg == Double.POSITIVE_INFINITY || currentLostWeightAvg == Double.NEGATIVE_INFINITY) {
                currentLostWeightAvg = 1;
            }
            Log.e("getweek===", "--" + PrefData.getWeight(contexts) + "===" + entryWeight);
            Log.e("getweek0===", "--" + currentLostWeightAvg + "===" + prog);
            Log.e("getweek1===", "--" + PrefData.getStartWeight(contexts) + "===" + PrefData.getWeight(contexts));
            // All figures are stored in kilograms and rounded for display, converted to pounds in
            // imperial mode.
            if (PrefData.isMetricUnit(contexts)) {
                tvYourLostWeight.setText(Math.round(prog) + " " + contexts.getResources().getString(R.string.kg));
                tvAvgWeek.setText(Math.round(currentLostWeightAvg) + " " + contexts.getResources().getString(R.string.kg));
            } else {
                tvYourLostWeight.setText(Math.round(ActivityIntroWeight.kgToPound(prog)) + " " + contexts.getResources().getString(R.string.lbs));
                tvAvgWeek.setText(Math.round(ActivityIntroWeight.kgToPound(currentLostWeightAvg)) + " " + contexts.getResources().getString(R.string.lbs));
            }
            if (PrefData.isMetricUnit(getContext())) {
                tvGoal.setText(contexts.getResources().getString(R.string.goalTitle) + " " + Math.round(PrefData.getGoalWeight(getContext())) + " " + contexts.getResources().getString(R.string.kg));
                tvTotalWeight.setText((Math.round(entryWeight)) + " " + contexts.getResources().getString(R.string.kg));
            } else {
                tvGoal.setText(contexts.getResources().getString(R.string.goalTitle) + " " + Math.round(ActivityIntroWeight.kgToPound(PrefData.getGoalWeight(getContext()))) + " " + contexts.getResources().getString(R.string.lbs));
                tvTotalWeight.setText(Math.round(ActivityIntroWeight.kgToPound(entryWeight)) + " " + contexts.getResources().getString(R.string.lbs));
            }
            cardEnableCounting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constant.sendToProActivityWithTab(contexts, R.id.navMain);
                }
            });

            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return dailyWeightList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Shrinks and fades pages as they slide, using scale = max(0.75, 1 − |position|) and alpha
     * from 0.5 to 1 in step with the scale. For example, position 0.1 gives scale 0.9 and alpha
     * 0.5 + 0.15 / 0.25 × 0.5 = 0.8. Pages beyond one width are fully transparent.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(@NonNull View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // These margins are the pixels the shrink frees on each side. The translation
                // pulls the page toward the centre by the horizontal margin minus half the
                // vertical one, so neighbouring pages stay close.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /*End pager adapter*/
    public int getPercentSize(double total, double percent) {
        // Returns percent of total, truncated to int. For example, 600 at 70 % gives 420.
        return (int) ((total * percent) / 100.0f);
    }

    /**
     * Without setHasOptionsMenu, onCreateOptionsMenu would not be called, and the calendar action
     * would not appear in the toolbar.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the calendar item is handled. Returning false lets the host and other handlers process
     * the same item as well.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menuCalendar) {
            showCalendarDialog();
        }
        return false;
    }

    /**
     * Acts only on API Q and later. The first time the permission is missing, it requests it and
     * clears the first-permission flag, so later calls never prompt on their own. Otherwise it
     * redraws the step pages so they switch between count and enable card. After a grant the
     * callback calls back in, the flag is now false, and the pages redraw.
     */
    public void checkPhysicalActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPhysicalPermission = ActivityCompat.checkSelfPermission(contexts, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;

            if (PrefData.isFirstPermission(contexts) && !checkPhysicalPermission) {
                requestPhysicalPermission();
                PrefData.setIsFirstPermission(contexts, false);
            } else {
                if (customPagerAdapter != null) {
                    customPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called by MainActivity on every step-service tick. Redraws the step pages, whose last page
     * (today) reads PrefData; a fragment that is not attached has no pages to redraw. Pages not
     * built at the first layout, before the service added today's row, are built now.
     */
    @Override
    public void onStepDetect() {
        // A built adapter is just redrawn. Before the first build the pager is not populated here;
        // only when setDatas shows a build has already run without producing an adapter is
        // setPagerData retried.
        if (isAdded() && customPagerAdapter != null) {
            customPagerAdapter.notifyDataSetChanged();
        } else if (isAdded() && setDatas) {
            setPagerData();
        }
    }

    /**
     * Asks through Dexter; when a rationale is due, the request continues at once without extra
     * UI. A grant logs an event and rechecks so pages refresh; a denial only logs.
     */
    private void requestPhysicalPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Dexter.withContext(getContext())
                    .withPermission(Manifest.permission.ACTIVITY_RECOGNITION)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            FragmentOnBoarding1.sendFirebaseEvent(contexts, "PhysicalActivityAllowed");
                            checkPhysicalActivity();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            FragmentOnBoarding1.sendFirebaseEvent(contexts, "PhysicalActivityAccessDenied");
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Log.e("per11err==", "--" + error.toString())).check();
        }
    }

    /**
     * Cannot be cancelled by tapping outside. OK logs and asks for the permission again,
     * regardless of the first-permission flag; Cancel only logs.
     */
    private void showPhysicalActivityDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.physical_activity_msg_new)
                .setPositiveButton(contexts.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        FragmentOnBoarding1.sendFirebaseEvent(contexts, "permissions_step_count_buttonOK");
                        requestPhysicalPermission();
                    }
                })
                .setCancelable(false)
                .setNegativeButton(contexts.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentOnBoarding1.sendFirebaseEvent(contexts, "permissions_step_count_buttoncancel");
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Binds every view field onCreateView uses. It installs the toolbar as the support action bar,
     * so the menu from onCreateOptionsMenu appears there; this needs the host to be an
     * AppCompatActivity.
     */
    private void init() {
        imgProWeight = view.findViewById(R.id.imgProWeight);
        imgRecordWeight = view.findViewById(R.id.imgRecordWeight);
        relCrown = view.findViewById(R.id.relCrown);
        lnrWeight = view.findViewById(R.id.lnrWeight);
        lnrSteps = view.findViewById(R.id.lnrSteps);
        tabLayoutMain = view.findViewById(R.id.tabLayoutMain);
        tvQuote = view.findViewById(R.id.tvQuote);
        tvCurrentAvg = view.findViewById(R.id.tvCurrentAvg);
        cardMonth = view.findViewById(R.id.cardMonth);
        cardWeek = view.findViewById(R.id.cardWeek);
        chart = view.findViewById(R.id.chart1);
        cardAddRecord = view.findViewById(R.id.cardAddRecord);
        month_recyclerView = view.findViewById(R.id.month_recyclerView);
        week_recyclerView = view.findViewById(R.id.week_recyclerView);
        confettiViewHome = view.findViewById(R.id.confettiViewHome);
        imgHelp = view.findViewById(R.id.imgHelp);
        lnrBottom = view.findViewById(R.id.lnrBottom);
        cardMain = view.findViewById(R.id.cardMain);


        tvChallengeName = view.findViewById(R.id.tvChallengeName);
        imgChallengeCat = view.findViewById(R.id.imgChallengeCat);
        btnStartChallenge = view.findViewById(R.id.btnStartChallenge);
        pagerHome = view.findViewById(R.id.pagerHome);
        lnrPager2 = view.findViewById(R.id.lnrPager2);
        pagerHomeWeight = view.findViewById(R.id.pagerHomeWeight);


        /*Set Toolbar*/
        toolbarHome = view.findViewById(R.id.toolbarHome);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarHome);
    }

    /**
     * Called by showRatingDialogs when a user rating 4 stars or more taps the store-rating button.
     */
    public interface MyCallbackInterface {
        void playStoreClickInterface();
    }

    /**
     * Shown only while PrefData.isShowingRate is true. The rating lives in a one-element array so
     * the listeners can share it. Under 4 stars, Rate switches to the feedback panel; at 4 or more
     * it swaps in the store button. That button hides the dialog, clears the rate preference and
     * calls mci when it is not null. Cancel restores the opening panel.
     */
    public static void showRatingDialogs(Activity activity, MyCallbackInterface mci) {
        if (PrefData.isShowingRate(activity.getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rate_us, null);

            RatingBar ratingBar = view.findViewById(R.id.ratingbar);
            ratingBar.setStar(0f);
            final float[] rating = {0f};

            ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    rating[0] = ratingCount;
                }
            });


            LinearLayout lnrRate = view.findViewById(R.id.lnrRate);
            LinearLayout lnrFeedback = view.findViewById(R.id.lnrFeedback);

            TextView tvRateUs = view.findViewById(R.id.tvRateUs);
            ImageView imgRateUs = view.findViewById(R.id.imgRateUs);
            ImageView imgClose = view.findViewById(R.id.closeDialog);
            Button btnRateUs = view.findViewById(R.id.btnRateUs);
            Button btnRateOnGoogle = view.findViewById(R.id.btnRateOnGoogle);
            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnSend = view.findViewById(R.id.btnSend);
            btnRateOnGoogle.setVisibility(View.GONE);
            btnRateUs.setVisibility(View.VISIBLE);
            tvRateUs.setText(activity.getResources().getString(R.string.are_you_enjoying_our_app_nwe_d_love_to_hear_from_you));

            lnrFeedback.setVisibility(View.GONE);
            lnrRate.setVisibility(View.VISIBLE);
            imgRateUs.setImageResource(R.drawable.star_eye_emoji);
            builder.setView(view);
            AlertDialog rateDialog = builder.create();
            rateDialog.show();
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Send only hides the dialog; hide keeps the window for reuse, whereas the
                    // close icon dismisses it.
                    rateDialog.hide();
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateDialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrFeedback.setVisibility(View.GONE);
                    lnrRate.setVisibility(View.VISIBLE);
                    btnRateOnGoogle.setVisibility(View.GONE);
                    btnRateUs.setVisibility(View.VISIBLE);
                    tvRateUs.setText(activity.getResources().getString(R.string.are_you_enjoying_our_app_nwe_d_love_to_hear_from_you));
                    imgRateUs.setImageResource(R.drawable.star_eye_emoji);
                }
            });
            btnRateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rating[0] < 4 ) {
                        tvRateUs.setText(activity.getResources().getString(R.string.txt_sad));
                        imgRateUs.setImageResource(R.drawable.sad_face_emoji);
                        lnrFeedback.setVisibility(View.VISIBLE);
                        lnrRate.setVisibility(View.GONE);
                    } else{
                        tvRateUs.setText(activity.getResources().getString(R.string.txt_happy));
                        btnRateUs.setVisibility(View.GONE);
                        btnRateOnGoogle.setVisibility(View.VISIBLE);
                        imgRateUs.setImageResource(R.drawable.smiley_hearts_emoji);
                    }
                }
            });
            btnRateOnGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rating[0] < 4) {
                        tvRateUs.setText(activity.getResources().getString(R.string.txt_sad));
                        imgRateUs.setImageResource(R.drawable.sad_face_emoji);
                        lnrFeedback.setVisibility(View.VISIBLE);
                        lnrRate.setVisibility(View.GONE);
                    } else{
                        rateDialog.hide();
                        PrefData.setIsRateUS(activity, false);
                        if (mci != null) {
                            mci.playStoreClickInterface();
                        }
                    }
                }
            });

        }
    }


}
