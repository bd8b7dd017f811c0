// Stand-in for petrov.kristiyan.colorpicker.ColorPicker (not served here): an AlertDialog with a
// grid of the colours passed in. Tapping one marks it with a tick; OK then calls
// onChooseColor(position, color), Cancel (or Back) calls onCancel. With the default buttons
// disabled, tapping a colour chooses it at once.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ColorPicker {

    public interface OnChooseColorListener {

        void onChooseColor(int position, int color);

        void onCancel();
    }

    private final Activity activity;
    private OnChooseColorListener listener;
    /**
     * This stub starts with no colours, so the grid stays empty unless setColors is called; the
     * public ColorPicker library loads a default palette in its constructor instead.
     */
    private int[] colors = new int[0];
    private int buttonWidth = 40;
    private int buttonHeight = 40;
    private int[] buttonMargin = {5, 5, 5, 5};
    private int columns = 5;
    private boolean roundButtons;
    private boolean defaultButtonsDisabled;
    private String title;
    private int[] titlePadding = {24, 16, 24, 8};
    private Integer defaultColor;
    private int selected = -1;
    private AlertDialog dialog;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    // Width and height of each colour button, in dp.
    public ColorPicker setColorButtonSize(int width, int height) {
        buttonWidth = width;
        buttonHeight = height;
        return this;
    }

    // false shows OK and Cancel.
    public ColorPicker disableDefaultButtons(boolean disable) {
        defaultButtonsDisabled = disable;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean round) {
        roundButtons = round;
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    // In dp.
    public ColorPicker setTitlePadding(int left, int top, int right, int bottom) {
        titlePadding = new int[]{left, top, right, bottom};
        return this;
    }

    // The colour equal to this one starts out chosen.
    public ColorPicker setDefaultColorButton(int color) {
        defaultColor = color;
        return this;
    }

    public ColorPicker setColors(int... colors) {
        this.colors = colors;
        return this;
    }

    // In dp.
    public ColorPicker setColorButtonMargin(int left, int top, int right, int bottom) {
        buttonMargin = new int[]{left, top, right, bottom};
        return this;
    }

    public void show() {
        selected = -1;
        for (int i = 0; defaultColor != null && i < colors.length; i++) {
            if (colors[i] == defaultColor) {
                selected = i;
                break;
            }
        }
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(Math.max(columns, 1));
        final TextView[] buttons = new TextView[colors.length];
        for (int i = 0; i < colors.length; i++) {
            final int position = i;
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(colors[i]);
            TextView button = new TextView(activity);
            button.setBackground(shape);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            button.setTextColor(isLight(colors[i]) ? Color.BLACK : Color.WHITE);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(buttonWidth);
            params.height = dp(buttonHeight);
            params.setMargins(dp(buttonMargin[0]), dp(buttonMargin[1]), dp(buttonMargin[2]), dp(buttonMargin[3]));
            button.setOnClickListener(v -> {
                selected = position;
                markSelected(buttons);
                if (defaultButtonsDisabled) {
                    choose();
                    dialog.dismiss();
                }
            });
            buttons[i] = button;
            grid.addView(button, params);
        }
        markSelected(buttons);

        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(grid);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(scroll);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(dp(titlePadding[0]), dp(titlePadding[1]), dp(titlePadding[2]), dp(titlePadding[3]));
            builder.setCustomTitle(titleView);
        }
        if (!defaultButtonsDisabled) {
            builder.setPositiveButton(android.R.string.ok, (d, which) -> choose());
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> cancel());
        }
        builder.setOnCancelListener(d -> cancel());
        dialog = builder.create();
        dialog.show();
    }

    // With nothing chosen there is no colour to report, so the dialog just closes.
    private void choose() {
        if (listener != null && selected >= 0) {
            listener.onChooseColor(selected, colors[selected]);
        }
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void markSelected(TextView[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setText(i == selected ? "\u2713" : "");
        }
    }

    private boolean isLight(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 160000;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
