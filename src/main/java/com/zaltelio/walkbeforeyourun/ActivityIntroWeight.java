/*
 * Lets the user choose gender, metric or imperial units, height, step length, body weight and
 * birth year, storing each choice through PrefData and then redrawing every label with setData.
 * Each picker dialog reads the stored value to preselect itself, and its OK button writes the new
 * value, calls setData and dismisses. Weight is stored in kilograms and height and step length in
 * centimetres, while imperial mode converts only for display and input. On a first run the
 * continue button is shown, and both it and back clear the first-run flag and open MainActivity.
 */
package com.zaltelio.walkbeforeyourun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.FeetModel;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class ActivityIntroWeight extends AppCompatActivity {

    TextView btn_female, btn_male, btn_non_binary, btn_unit, btn_imperial;
    LinearLayout btn_height, btn_step_length, btn_body_weight, btn_age;
    TextView text_height, text_step_length, text_body_weight, text_age;
    Button btn_continue;
    ImageView btn_close;
    /**
     * Read once in onCreate and then reused by the continue button, back handling and the continue
     * visibility.
     */
    boolean fromFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_intro_weight);
        fromFirst = PrefData.isFirst(getApplicationContext());
        // Views must be bound before the listeners below are attached, or every setOnClickListener
        // call would hit a null field.
        init();
        // Switching units saves the preference and lets setData redraw all labels in the new
        // system; the stored kilogram and centimetre values are left unchanged.
        btn_unit.setOnClickListener(v -> {
            setUnits(btn_unit, btn_imperial);
            PrefData.setMetricUnit(getApplicationContext(), true);
            setData();
        });
        btn_imperial.setOnClickListener(v -> {
            setUnits(btn_imperial, btn_unit);
            PrefData.setMetricUnit(getApplicationContext(), false);
            setData();
        });

        // Each gender button stores its constant and passes itself first to setUnits so that it
        // alone is highlighted.
        btn_female.setOnClickListener(view -> {
            PrefData.setGender(getApplicationContext(), PrefData.FEMALE);
            setUnits(btn_female, btn_male, btn_non_binary);
        });
        btn_non_binary.setOnClickListener(view -> {
            PrefData.setGender(getApplicationContext(), PrefData.NON_BINARY);
            setUnits(btn_non_binary, btn_female, btn_male);
        });
        btn_male.setOnClickListener(view -> {
            PrefData.setGender(getApplicationContext(), PrefData.MALE);
            setUnits(btn_male, btn_female, btn_non_binary);
        });
        btn_height.setOnClickListener(view -> showHeightDialog());
        btn_step_length.setOnClickListener(view -> showStepLengthDialog());
        btn_body_weight.setOnClickListener(view -> showWeightDialog());
        // When this is not a first run the button is hidden and the click does nothing.
        btn_continue.setOnClickListener(v -> {
            if (fromFirst) sendToHome();
        });
        btn_age.setOnClickListener(view -> showAgeDialog());

        // Paints the initial state from preferences, including the gender and unit highlights,
        // after all listeners exist.
        setData();
        btn_close.setOnClickListener(view -> onBackPressed());
        if (fromFirst) btn_continue.setVisibility(View.VISIBLE);
        else btn_continue.setVisibility(View.GONE);
    }

    /**
     * The first-run flag is cleared before MainActivity starts, and finish removes this screen so
     * back from home does not return here.
     */
    private void sendToHome() {
        PrefData.setIsFirst(getApplicationContext(), false);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (fromFirst)
            sendToHome();
        else
            finish();
    }

    /**
     * Offers years from 1900 to the current year, preselected with the stored birth year; OK reads
     * getValue directly, saves it and refreshes the labels.
     */
    public void showAgeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_age, null);
        alertDialogBuilder.setView(promptsView);
        NumberPicker numberPicker = promptsView.findViewById(R.id.numberPicker);
        TextView btn_ok = promptsView.findViewById(R.id.btn_ok);
        int[] position = {0};
        numberPicker.setMinValue(1900);
        numberPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        numberPicker.setValue(PrefData.getBirthYear(getApplicationContext()));
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to four characters with spaces; every year in the picker's range already
                // has four digits.
                return String.format("%4d", value);
            }
        });
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> position[0] = newVal);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        btn_ok.setOnClickListener(view -> {
            PrefData.setBirthYear(numberPicker.getValue(), getApplicationContext());
            setData();
            alertDialog.dismiss();
        });
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Any stored value other than MALE or FEMALE yields the non-binary string.
     */
    public static String getGenderString(Context context) {
        int storedGender = PrefData.getGender(context);
        String gender = context.getResources().getString(R.string.non_binary);
        if (storedGender == PrefData.MALE) {
            gender = context.getResources().getString(R.string.male);
        } else if (storedGender == PrefData.FEMALE) {
            gender = context.getResources().getString(R.string.female);
        }
        return gender;
    }

    /**
     * Redraws every label from preferences; any gender other than MALE or FEMALE highlights
     * non-binary. Metric shows centimetres and rounded kilograms, imperial formats height and step
     * length through getHeightOfBody, with step length cut to an int first, and converts weight to
     * pounds, e.g. 70 kg gives 154.35 and is shown as 154 lbs.
     */
    private void setData() {
        if (PrefData.getGender(getApplicationContext()) == PrefData.MALE) {
            setUnits(btn_male, btn_female, btn_non_binary);
        } else if (PrefData.getGender(getApplicationContext()) == PrefData.FEMALE) {
            setUnits(btn_female, btn_male, btn_non_binary);
        } else {
            setUnits(btn_non_binary, btn_male, btn_female);
        }
        if (PrefData.isMetricUnit(getApplicationContext())) {
            setUnits(btn_unit, btn_imperial);
            text_height.setText(Constant.getT(PrefData.getHeight(getApplicationContext()) + " " + getString(R.string.cm)));
            text_step_length.setText(Constant.getT(Constant.getFormatValue2(PrefData.getStepLength(getApplicationContext())) + " " + getString(R.string.cm)));
            text_body_weight.setText(Constant.getT(Math.round(PrefData.getWeight(getApplicationContext())) + " " + getString(R.string.kg)));
        } else {
            setUnits(btn_imperial, btn_unit);
            text_height.setText(Constant.getT(Constant.getHeightOfBody(ActivityIntroWeight.this, PrefData.getHeight(getApplicationContext()))));
            text_step_length.setText(Constant.getT(Constant.getHeightOfBody(ActivityIntroWeight.this, (int) PrefData.getStepLength(getApplicationContext()))));
            text_body_weight.setText(Math.round(kgToPound(PrefData.getWeight(getApplicationContext()))) + " " + getString(R.string.lbs));
        }
        text_age.setText(Constant.getT(String.valueOf(PrefData.getBirthYear(getApplicationContext()))));
    }

    /**
     * The picker covers 2 to 200 in kilograms or 4 to 440 in pounds; a stored 70 kg preselects 154
     * in imperial mode. On OK, a picked 154 lb becomes 154 / 2.205, about 69.84 kg, which is
     * logged for today and saved as the current weight.
     */
    public void showWeightDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_weight, null);
        alertDialogBuilder.setView(promptsView);
        NumberPicker numberPicker = promptsView.findViewById(R.id.number_kg);
        TextView btn_ok = promptsView.findViewById(R.id.btn_ok);
        int[] position = {0};
        if (PrefData.isMetricUnit(getApplicationContext())) {
            numberPicker.setMinValue(2);
            numberPicker.setMaxValue(200);
        } else {
            numberPicker.setMinValue(4);
            numberPicker.setMaxValue(440);
        }
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> position[0] = newVal);
        String weightText = String.valueOf(Math.round(PrefData.getWeight(getApplicationContext())));
        if (!PrefData.isMetricUnit(getApplicationContext())) {
            double pounds = kgToPound(PrefData.getWeight(getApplicationContext()));
            weightText = String.valueOf(Math.round(pounds));
        }
        // The stored weight, rounded as setData shows it, preselects the picker
        String[] item = weightText.split(getString(R.string.split_string));
        // When the first split element is empty the picker keeps its default value.
        if (!TextUtils.isEmpty(item[0])) numberPicker.setValue(Integer.parseInt(item[0]));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        btn_ok.setOnClickListener(view -> {
            double weightKg = 0f;
            if (PrefData.isMetricUnit(getApplicationContext())) {
                weightKg = Double.parseDouble(String.valueOf(numberPicker.getValue()));
            } else {
                weightKg = poundToKg(Double.parseDouble(String.valueOf(numberPicker.getValue())));
            }

            // The database is opened only if it is not already open, receives today's date
            // formatted by Constant.dateFormat with the weight in kilograms as a string, and is
            // then closed.
            DataManager dbHelper = DataManager.getInstance(getApplicationContext());
            if (!dbHelper.isOpenDb())
                dbHelper.openDb();
            dbHelper.addDailyWeight(Constant.dateFormat.format(Calendar.getInstance().getTime()), String.valueOf(weightKg));
            dbHelper.closeDb();

            // Preferences hold the weight as a float, so the double is narrowed here.
            PrefData.setWeight(getApplicationContext(), (float) weightKg);
            setData();
            alertDialog.dismiss();
        });
        alertDialog.show();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Metric mode picks centimetres from 30 to 300 directly. Imperial mode picks an index into the
     * FeetModel list, showing each entry's text, and maps the chosen index back to that entry's
     * centimetres on OK.
     */
    public void showHeightDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_height, null);
        alertDialogBuilder.setView(promptsView);
        NumberPicker numberPicker = promptsView.findViewById(R.id.numberPicker);
        TextView btn_ok = promptsView.findViewById(R.id.btn_ok);
        TextView tvTitle = promptsView.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.height));
        int[] position = {0};
        List<FeetModel> heightList = Constant.getHeightList(this);
        if (!PrefData.isMetricUnit(getApplicationContext())) {
            String[] stringList = new String[heightList.size()];
            for (int i = 0; i < heightList.size(); i++) {
                stringList[i] = heightList.get(i).text;
                // The preselected index is the entry whose text equals the current height label,
                // as setData wrote it; with no match the picker starts at index 0.
                if (text_height.getText().toString().equals(heightList.get(i).text)) position[0] = i;
            }
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(heightList.size() - 1);
            numberPicker.setDisplayedValues(stringList);
            numberPicker.setValue(position[0]);
        } else {
            numberPicker.setMaxValue(300);
            numberPicker.setMinValue(30);
            numberPicker.setValue(PrefData.getHeight(getApplicationContext()));
        }
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> position[0] = newVal);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        btn_ok.setOnClickListener(view -> {
            int heightCm = 0;
            if (PrefData.isMetricUnit(getApplicationContext())) {
                heightCm = numberPicker.getValue();
            } else {
                // position tracks the last index reported by the change listener, which in
                // imperial mode is an index into heightList.
                heightCm = heightList.get(position[0]).cm;
            }
            PrefData.setHeight(getApplicationContext(), heightCm);
            // Saving a height also resets step length to STEP_LENGTH_MULTIPLY times the height,
            // replacing any step length set earlier.
            PrefData.setStepLength(getApplicationContext(), PrefData.STEP_LENGTH_MULTIPLY * heightCm);
            setData();
            alertDialog.dismiss();
        });
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Reuses the height layout and FeetModel list with a step length title; metric preselects the
     * stored step length cut to an int, and OK saves only the step length, leaving height
     * untouched.
     */
    public void showStepLengthDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_height, null);
        alertDialogBuilder.setView(promptsView);
        NumberPicker numberPicker = promptsView.findViewById(R.id.numberPicker);
        TextView btn_ok = promptsView.findViewById(R.id.btn_ok);
        TextView tvTitle = promptsView.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.step_length));
        int[] position = {0};
        List<FeetModel> heightList = Constant.getHeightList(this);
        if (!PrefData.isMetricUnit(getApplicationContext())) {
            String[] stringList = new String[heightList.size()];
            for (int i = 0; i < heightList.size(); i++) {
                stringList[i] = heightList.get(i).text;
                // Matched against the step length label, so the imperial preselection works only
                // when that label equals an entry's text.
                if (text_step_length.getText().toString().equals(heightList.get(i).text))
                    position[0] = i;
            }
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(heightList.size() - 1);
            numberPicker.setDisplayedValues(stringList);
            numberPicker.setValue(position[0]);
        } else {
            numberPicker.setMaxValue(300);
            numberPicker.setMinValue(30);
            numberPicker.setValue((int) PrefData.getStepLength(getApplicationContext()));
        }
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> position[0] = newVal);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        btn_ok.setOnClickListener(view -> {
            int stepLengthCm = 0;
            if (PrefData.isMetricUnit(getApplicationContext())) {
                stepLengthCm = numberPicker.getValue();
            } else {
                stepLengthCm = heightList.get(position[0]).cm;
            }
            PrefData.setStepLength(getApplicationContext(), stepLengthCm);
            setData();
            alertDialog.dismiss();
        });
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The first button gets the selected style with white text and the other two the unselected
     * style with black text.
     */
    public void setUnits(TextView btn1, TextView btn2, TextView btn3) {
        btn2.setBackgroundResource(R.drawable.unit_bg);
        btn2.setTextColor(Color.BLACK);
        btn3.setBackgroundResource(R.drawable.unit_bg);
        btn3.setTextColor(Color.BLACK);
        btn1.setBackgroundResource(R.drawable.btn_bg_corner);
        btn1.setTextColor(Color.WHITE);
    }

    /**
     * Two-button form of the same highlight, used for the metric and imperial toggle.
     */
    public void setUnits(TextView btn1, TextView btn2) {
        btn2.setBackgroundResource(R.drawable.unit_bg);
        btn2.setTextColor(Color.BLACK);
        btn1.setBackgroundResource(R.drawable.btn_bg_corner);
        btn1.setTextColor(Color.WHITE);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout.
     */
    private void init() {
        btn_female = findViewById(R.id.btn_female);
        btn_male = findViewById(R.id.btn_male);
        btn_non_binary = findViewById(R.id.btn_non_binary);
        btn_height = findViewById(R.id.btn_height);
        btn_unit = findViewById(R.id.btn_unit);
        text_age = findViewById(R.id.text_age);
        text_body_weight = findViewById(R.id.text_body_weight);
        text_step_length = findViewById(R.id.text_step_length);
        text_height = findViewById(R.id.text_height);
        btn_continue = findViewById(R.id.btnContinue);
        btn_imperial = findViewById(R.id.btn_imperial);
        btn_close = findViewById(R.id.btn_close);
        btn_step_length = findViewById(R.id.btn_step_length);
        btn_body_weight = findViewById(R.id.btn_body_weight);
        btn_age = findViewById(R.id.btn_age);
    }

    /**
     * Uses 2.205 pounds per kilogram; poundToKg divides by the same factor, so a round trip
     * returns the input up to floating-point rounding.
     */
    public static double kgToPound(double kg) {
        return kg * 2.205;
    }

    public static double poundToKg(double pounds) {
        return pounds / 2.205;
    }
}
