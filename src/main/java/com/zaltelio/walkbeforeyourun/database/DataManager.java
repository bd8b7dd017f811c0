/*
 * Keeps daily step totals, daily weights and challenge history in three SQLite tables and reads
 * them back as model objects. It gets a writable database from DataHelper and holds it in one
 * shared field, opening it lazily through openDb. Some methods open and close the handle
 * themselves, some open it and leave it open, and the rest use the field as it is, so the handle
 * must already be open before they run. Dates are stored as strings. The three comparators parse
 * them with Constant.dateFormat to sort results oldest first.
 */
package com.zaltelio.walkbeforeyourun.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;
import com.zaltelio.walkbeforeyourun.models.ModelDailySteps;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataManager {
    /**
     * Single shared instance built by getInstance; the context given on the first call is the one
     * its DataHelper keeps.
     */
    static DataManager dataManager;
    /**
     * Shared handle used by every query. Methods that call closeDb leave it closed, so any later
     * method that does not call openDb itself needs the handle reopened first.
     */
    SQLiteDatabase sqLiteDatabase;
    /**
     * Sorts history records oldest first by parsed date. If either date fails to parse, it falls
     * back to comparing the raw strings character by character.
     */
    Comparator comparatorGetHis = new Comparator<ModelChallengeHistory>() {
        @Override
        public int compare(ModelChallengeHistory o1, ModelChallengeHistory o2) {
            int i = 0;
            try {
                i = Constant.dateFormat.parse(o1.date).compareTo(Constant.dateFormat.parse(o2.date));
            } catch (ParseException e) {
                e.printStackTrace();
                i = o1.date.compareTo(o2.date);
            }

            return i;
        }
    };
    /**
     * Same date ordering as comparatorGetHis, applied to bare date strings such as those from
     * getAllDailyWeightDateList.
     */
    Comparator comparatorGet = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int i = 0;
            try {
                i = Constant.dateFormat.parse(o1).compareTo(Constant.dateFormat.parse(o2));
            } catch (ParseException e) {
                e.printStackTrace();
                i = o1.compareTo(o2);
            }

            return i;
        }
    };
    /**
     * Same date ordering, applied to weight records in getAllDailyWeightList.
     */
    Comparator comparatorGetDates = new Comparator<ModelDailyWeight>() {
        @Override
        public int compare(ModelDailyWeight o1, ModelDailyWeight o2) {
            int i = 0;
            try {
                i = Constant.dateFormat.parse(o1.date).compareTo(Constant.dateFormat.parse(o2.date));
            } catch (ParseException e) {
                e.printStackTrace();
                i = o1.date.compareTo(o2.date);
            }

            return i;
        }
    };
    /**
     * Supplies the database file; its getWritableDatabase call in openDb creates or upgrades the
     * file as needed.
     */
    DataHelper dataHelper;

    public DataManager(Context context) {
        dataHelper = new DataHelper(context);
    }

    /**
     * The first call creates the instance. Every later call returns that same object, whatever
     * context it passes.
     */
    public static DataManager getInstance(Context context) {
        if (dataManager == null) {
            dataManager = new DataManager(context);
        }
        return dataManager;
    }

    /**
     * Asks the helper for a database only when there is no open handle, so repeated calls reuse
     * the current one.
     */
    public void openDb() {
        if (!isOpenDb()) {
            sqLiteDatabase = dataHelper.getWritableDatabase();
        }
    }

    public boolean isOpenDb() {
        boolean isOpen = false;
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * Dereferences the handle directly, so at least one openDb call must have set it before this
     * runs.
     */
    public void closeDb() {
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Deletes at most the rows with this id, opening the handle if needed and leaving it open
     * afterwards.
     */
    public void deleteChallenge(int id) {
        if (!isOpenDb()) {
            openDb();
        }
        sqLiteDatabase.delete("tbl_challenge_history", "id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Opens the handle, copies every row into a model, closes the cursor and then the handle, and
     * sorts the copies in memory. An empty table gives an empty list, not null. Because the handle
     * ends up closed, a caller must reopen it before using the methods that do not open it
     * themselves.
     */
    public List<ModelChallengeHistory> getAllChallengeHistory() {
        openDb();
        List<ModelChallengeHistory> historyList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_challenge_history", null);

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelChallengeHistory data = new ModelChallengeHistory();
                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.locations = cursor.getString(cursor.getColumnIndex("locations"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.distance = cursor.getString(cursor.getColumnIndex("distance"));
                    data.duration = cursor.getString(cursor.getColumnIndex("duration"));
                    data.steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    data.calories = cursor.getString(cursor.getColumnIndex("calories"));
                    data.elevation = cursor.getString(cursor.getColumnIndex("elevation"));
                    data.pace = cursor.getString(cursor.getColumnIndex("pace"));
                    data.speed = cursor.getString(cursor.getColumnIndex("speed"));

                    data.cat_name = cursor.getString(cursor.getColumnIndex("cat_name"));


                    historyList.add(data);

                } while (cursor.moveToNext());
            }

        }
        // The cursor is closed before closeDb so that no open cursor is left on the closed
        // database.
        cursor.close();

        closeDb();
        // Sorting happens after the database is closed because it works only on the in-memory
        // list.
        if (historyList.size() > 0) {
            Collections.sort(historyList, comparatorGetHis);

        }
        return historyList;

    }

    /**
     * Needs an open handle. It counts all rows and returns 0 for an empty table.
     */
    public int getHistorySize() {
        int itemcount = 0;

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_challenge_history", null);

        if (cursor != null && cursor.getCount() != 0) {
            itemcount = cursor.getCount();
        }
        cursor.close();

        return itemcount;
    }

    /**
     * Needs an open handle. It always returns an object: if no row has this id, its fields keep
     * their defaults; if several rows match, the loop overwrites the fields and the last row's
     * values remain.
     */
    public ModelChallengeHistory getAllChallengeHistoryById(int challengeId) {

        ModelChallengeHistory data = new ModelChallengeHistory();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_challenge_history WHERE id=" + challengeId, null);

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {

                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.locations = cursor.getString(cursor.getColumnIndex("locations"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.distance = cursor.getString(cursor.getColumnIndex("distance"));
                    data.duration = cursor.getString(cursor.getColumnIndex("duration"));
                    data.steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    data.calories = cursor.getString(cursor.getColumnIndex("calories"));
                    data.elevation = cursor.getString(cursor.getColumnIndex("elevation"));
                    data.pace = cursor.getString(cursor.getColumnIndex("pace"));
                    data.speed = cursor.getString(cursor.getColumnIndex("speed"));

                    data.cat_name = cursor.getString(cursor.getColumnIndex("cat_name"));


                } while (cursor.moveToNext());
            }

        }
        cursor.close();
        return data;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. The "id"
     * argument matters only for an empty ContentValues, and here it is never empty.
     */
    public long addChallengeHistory(String locations, String duration, String calories, String distance, int steps, String elevation, String pace, String speed, String date, String cateName) {
        if (!isOpenDb()) {
            openDb();
        }

        ContentValues values = new ContentValues();


        values.put("speed", speed);
        values.put("pace", pace);
        values.put("elevation", elevation);
        values.put("steps", steps);
        values.put("distance", distance);
        values.put("calories", calories);
        values.put("duration", duration);
        values.put("locations", locations);
        values.put("date", date);
        values.put("cat_name", cateName);

        return sqLiteDatabase.insert("tbl_challenge_history", "id", values);
    }

    /**
     * Needs an open handle. It returns null rather than an empty list when the table has no rows,
     * and the rows come back unsorted, in cursor order.
     */
    public List<ModelDailySteps> getAllDailyStepsList() {

        List<ModelDailySteps> stepsList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_step_data", null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelDailySteps data = new ModelDailySteps();
                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.cal = cursor.getString(cursor.getColumnIndex("cal"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.distance = cursor.getString(cursor.getColumnIndex("distance"));
                    data.duration = cursor.getString(cursor.getColumnIndex("duration"));
                    data.steps = cursor.getInt(cursor.getColumnIndex("steps"));

                    stepsList.add(data);
                } while (cursor.moveToNext());
            }
        } else {
            stepsList = null;
        }

        cursor.close();
        return stepsList;
    }

    /**
     * Counts the days whose steps are above zero, opening and then closing the handle. It never
     * returns 0: an empty result is reported as 1. The context argument is not read.
     */
    public int getCountBestDay(Context context) {
        int count;
        openDb();

        String query = "SELECT * FROM tbl_daily_step_data WHERE steps>0";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        count = cursor.getCount();
        if (count == 0) {
            count = 1;
        }
        cursor.close();

        closeDb();
        return count;
    }

    /**
     * Needs an open handle. It returns null for an empty table; otherwise the list is sorted
     * oldest first by comparatorGetDates.
     */
    public List<ModelDailyWeight> getAllDailyWeightList() {

        List<ModelDailyWeight> weightList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_weight", null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelDailyWeight data = new ModelDailyWeight();
                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.weight = cursor.getString(cursor.getColumnIndex("weight"));

                    weightList.add(data);
                } while (cursor.moveToNext());
            }
        } else {
            weightList = null;
        }

        cursor.close();

        if (weightList != null && weightList.size() > 0) {
            Collections.sort(weightList, comparatorGetDates);
        }
        return weightList;
    }

    /**
     * Needs an open handle. It returns null when no row has this exact date string. If several
     * rows match, the last one's values are returned.
     */
    public ModelDailyWeight getAllDailyWeightByDate(String date) {

        ModelDailyWeight data = new ModelDailyWeight();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_weight WHERE date=?",
                new String[]{String.valueOf(date)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {

                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.weight = cursor.getString(cursor.getColumnIndex("weight"));

                } while (cursor.moveToNext());
            }
        } else {
            data = null;
        }

        cursor.close();
        return data;
    }

    /**
     * Matches any date that contains the argument anywhere as a substring, because of the
     * surrounding % wildcards. For example, "03" matches every stored date string with "03" in any
     * position. It returns null when nothing matches, and the results are unsorted.
     */
    public List<ModelDailyWeight> getAllDailyWeightListByMonth(String date) {
        List<ModelDailyWeight> weightList = new ArrayList<>();
        String query = "SELECT * FROM tbl_daily_weight WHERE date LIKE ?";
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{"%" + date + "%"});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelDailyWeight data = new ModelDailyWeight();
                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.weight = cursor.getString(cursor.getColumnIndex("weight"));

                    weightList.add(data);
                } while (cursor.moveToNext());
            }
        } else {
            weightList = null;
        }

        cursor.close();
        return weightList;
    }

    /**
     * Needs an open handle. It returns an empty list, not null, for an empty table, and the dates
     * stay in cursor order.
     */
    public List<String> getAllDailyStepsDateList() {

        List<String> dateList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT date FROM tbl_daily_step_data", null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    dateList.add(date);

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return dateList;
    }

    /**
     * Needs an open handle. It returns an empty list for an empty table; otherwise the dates are
     * sorted oldest first with comparatorGet.
     */
    public List<String> getAllDailyWeightDateList() {

        List<String> dateList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT date FROM tbl_daily_weight", null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    dateList.add(date);
                    Log.e("getweightdate===", "--" + date);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        if (dateList.size() > 0) {
            Collections.sort(dateList, comparatorGet);
        }


        return dateList;
    }

    /**
     * Returns the step row with the highest id, or null when the table is empty. It reads through
     * getAllDailyStepsList, so the handle must already be open.
     */
    public ModelDailySteps getLastDate() {
        ModelDailySteps lastSteps;

        List<ModelDailySteps> allDailyStepsList = getAllDailyStepsList();
        if (allDailyStepsList != null && allDailyStepsList.size() > 0) {

            Collections.sort(allDailyStepsList, new Comparator<ModelDailySteps>() {
                @Override
                public int compare(ModelDailySteps o1, ModelDailySteps o2) {
                    return Integer.compare(o1.id,o2.id);
                }
            });
            lastSteps = allDailyStepsList.get(allDailyStepsList.size() - 1);
        } else {
            lastSteps = null;
        }


        return lastSteps;
    }

    /**
     * Opens and closes the handle itself. When no row has this date it returns a new object with
     * default fields rather than null, unlike getAllDailyWeightByDate. With several matches, the
     * last row's values win.
     */
    public ModelDailySteps getDataFromDate(String date) {
        openDb();
        ModelDailySteps data = new ModelDailySteps();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_step_data WHERE date=?",
                new String[]{String.valueOf(date)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {

                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.cal = cursor.getString(cursor.getColumnIndex("cal"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.distance = cursor.getString(cursor.getColumnIndex("distance"));
                    data.duration = cursor.getString(cursor.getColumnIndex("duration"));
                    data.steps = cursor.getInt(cursor.getColumnIndex("steps"));

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        closeDb();
        return data;
    }

    /**
     * True only when moveToFirst succeeds, that is, when at least one row has this date. If
     * reading the cursor throws, the exception is printed and the result stays false.
     */
    public boolean dailyListContainToday(String date) {
        if (!isOpenDb()) {
            openDb();
        }
        int cn = 0;

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_step_data WHERE date=?",
                new String[]{String.valueOf(date)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                cn = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cn != 0;
    }

    /**
     * Same check as dailyListContainToday, run against the weight table.
     */
    public boolean dailyWeightListContainToday(String date) {
        if (!isOpenDb()) {
            openDb();
        }
        int cn = 0;

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_weight WHERE date=?",
                new String[]{String.valueOf(date)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                cn = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cn != 0;
    }

    /**
     * Returns the steps of the first row with this date, or 0 when no row matches. It opens the
     * handle if needed and leaves it open.
     */
    public int getStepByDate(String time) {
        int steps = 0;
        if (!isOpenDb()) {
            openDb();
        }

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_step_data WHERE date=?",
                new String[]{String.valueOf(time)});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                steps = cursor.getInt(cursor.getColumnIndex("steps"));
            }
        }
        Log.e("getreturnsteps=", "--" + steps + "--" + cursor.getCount() + "==" + time);
        cursor.close();


        return steps;
    }

    /**
     * Removes only the step rows whose date equals the argument and returns how many were deleted;
     * the table itself is kept.
     */
    public int deleteDb(String time) {

        if (!isOpenDb()) {
            openDb();
        }
        return sqLiteDatabase.delete("tbl_daily_step_data", "date=?", new String[]{time});
    }

    /**
     * Counts every step row, opening the handle if needed; an empty table gives 0.
     */
    public int getDailyListSize() {
        if (!isOpenDb()) {
            openDb();
        }
        int size = 0;

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_step_data", null);
        size = cursor.getCount();

        cursor.close();

        return size;
    }

    /**
     * Inserts a new row without checking whether one already exists for this date, unlike
     * addDailyWeight.
     */
    public void addDailySteps(String time, int steps, String calorie, String distance, String duration) {
        if (!isOpenDb()) {
            openDb();
        }

        ContentValues values = new ContentValues();

        values.put("date", time);
        values.put("steps", steps);
        values.put("cal", calorie);
        values.put("distance", distance);
        values.put("duration", duration);

        sqLiteDatabase.insert("tbl_daily_step_data", "id", values);

    }

    /**
     * Uses the cursor's row count directly, so any number of rows with this date gives true.
     */
    public boolean isContainTodayWeight(String today) {
        if (!isOpenDb()) {
            openDb();
        }
        boolean isContain = false;

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_daily_weight WHERE date=?",
                new String[]{String.valueOf(today)});
        int i = cursor.getCount();
        cursor.close();
        if (i > 0) {
            isContain = true;
        }
        return isContain;
    }

    /**
     * Acts as an upsert on the date. It updates the existing weight rows for that date, or inserts
     * a new row when none exists. Since the update sets the date column to the same value, only
     * the weight changes.
     */
    public void addDailyWeight(String time, String weight) {
        if (!isOpenDb()) {
            openDb();
        }

        ContentValues values = new ContentValues();

        values.put("date", time);
        values.put("weight", weight);

        if (isContainTodayWeight(time)) {
            sqLiteDatabase.update("tbl_daily_weight", values, "date=?", new String[]{time});
        } else {
            sqLiteDatabase.insert("tbl_daily_weight", "id", values);
        }

    }

    /**
     * Updates every step row with this date and leaves the date column as it is. If no row
     * matches, nothing is changed and nothing is inserted.
     */
    public void updateDailySteps(String time, int steps, String calorie, String distance, String duration) {
        if (!isOpenDb()) {
            openDb();
        }

        ContentValues values = new ContentValues();

        values.put("steps", steps);
        values.put("cal", calorie);
        values.put("distance", distance);
        values.put("duration", duration);

        sqLiteDatabase.update("tbl_daily_step_data", values, "date=?", new String[]{time});
    }
}
