package com.zaltelio.walkbeforeyourun;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * This class contains the formula and equations used to calculate energy expenditure.
 *
 */
public class ConstantCalorieCalculation {

    /**
     * The purpose of this method is to calculate calories burned by the user.
     */

    public static double calculateEnergyExpenditure(Context mContext,int durationSec,float distanceKm,int stepCount, float stepLength) {


        Calendar  calendar=   Calendar.getInstance();
        // Only the year is replaced, and month and day stay at today's. The age is therefore
        // always exactly the current year minus the birth year.
        calendar.set(Calendar.YEAR,PrefData.getBirthYear(mContext));
        float age_value = getAgeFromDateOfBirth(calendar.getTime());



        float weight = PrefData.getWeight(mContext);

        double r = harrisBenedictRmr(mContext,weight, age_value, PrefData.getHeight(mContext));
        // Scales METs by the user's own resting rate. Example: 1440 kcal/day at 70 kg gives about
        // 2.857 ml/kg/min, so relativeVo2 ≈ 3.5 / 2.857 ≈ 1.225.
        final double relativeVo2 = 3.5f / convertKilocaloriesToMlKmin(r, weight);


        // Distance is worked out again from stepCount; the distanceKm passed in is not used.
        float distance =   calculateDistanceTravelledInKM(stepCount,stepLength);

        float time_repiration = convertSecondsToHours(durationSec);////Walk for Duration in Hours

        // speed_ is in miles per hour when passed to getMetForActivity.
        float miles=convertKilometersToMiles(distance);

        // With a zero duration speed_ becomes Infinity or NaN, both of which map to 9.8 MET.
        // calories still ends up 0, because it is multiplied by zero hours.
        float speed_ = miles / time_repiration;
        double mets = 0.0;

            mets = getMetForActivity( speed_);


        mets *= relativeVo2;

        // Calories = scaled MET × hours × kg. Example: 3.0 × 0.5 h × 70 kg = 105.
        double calories = mets * time_repiration;
        calories *= weight;

        Log.e("distance===", "--"+distance+ "--"+mets+"=="+age_value+""+time_repiration+"="+speed_);

        return calories;


    }
    /**
     * Converts seconds to hours
     *
     * @param seconds
     * @return hours
     */
    private static float convertSecondsToHours(int seconds) {
        float hours = (seconds / 3600f);
        return hours;
    }

    private static float getAgeFromDateOfBirth(Date dob) {
        Calendar now = Calendar.getInstance();
        Calendar dobCal = Calendar.getInstance();
        dobCal.setTime(dob);
        if (dobCal.after(now))
            throw new IllegalArgumentException("Can't be born in the future");
        int year1 = now.get(Calendar.YEAR);
        int year2 = dobCal.get(Calendar.YEAR);
        int age = year1 - year2;
        int month1 = now.get(Calendar.MONTH);
        int month2 = dobCal.get(Calendar.MONTH);
        if (month2 > month1)
            age--;
        else if (month1 == month2) {
            int day1 = now.get(Calendar.DAY_OF_MONTH);
            int day2 = dobCal.get(Calendar.DAY_OF_MONTH);
            if (day2 > day1)
                age--;
        }
        return age;
    }

    /**
     * Bounds are upper-inclusive. Below 2.0 gives 2.0, exactly 2.0 gives 2.8, and above 5.0 gives
     * 9.8. The caller passes miles per hour.
     */
    private static float getMetForActivity(float Speed) {
        // speed in km/h
        float mmets = 0;
        // Speed (km/h) METs


      /*  1.3 mph
        2.0 km/h    2.0
        1.6 mph
        2.7 km/h    2.8
        2.0 mph
        3.3 km/h    3.0
        2.2 mph
        3.5 km/h    3.5
        3 mph
        4.3 km/h    4.3
        3.5 mph
        5.0 km/h     5.0
        4.5 mph
        7 km/h     7.0
        5.0 mph
        8.3 km/h      8.3
        6.0 mph
        10 km/h        9.8*/

        if (Speed < 2.0) {
            mmets = 2.0f;
        } else if (Float.compare(Speed, 2.0f) == 0) {
            mmets = 2.8f;
        } else if (Float.compare(Speed, 2.0f) > 0 && Float.compare(Speed, 2.7f) <= 0) {
            mmets = 3.0f;
        } else if (Float.compare(Speed, 2.7f) > 0 && Float.compare(Speed, 3.3f) <= 0) {
            mmets = 3.5f;
        } else if (Float.compare(Speed, 3.3f) > 0 && Float.compare(Speed, 3.5f) <= 0) {
            mmets = 4.3f;
        } else if (Float.compare(Speed, 3.5f) > 0 && Float.compare(Speed, 4.0f) <= 0) {
            mmets = 5.0f;
        } else if (Float.compare(Speed, 4.0f) > 0 && Float.compare(Speed, 4.5f) <= 0) {
            mmets = 7.0f;
        } else if (Float.compare(Speed, 4.5f) > 0 && Float.compare(Speed, 5.0f) <= 0) {
            mmets = 8.3f;
        } else if (Float.compare(Speed, 5.0f) > 0) {
            mmets = 9.8f;
        }

        return mmets;
    }

    /**
     * The Harris-Benedict equation, which calculates Resting Metabolic Rate, or
     * the calories burned by the body at rest.
     *
     * @param weightKg
     * @param ageYears
     */
    private static double harrisBenedictRmr(Context mContext,float weightKg, float ageYears, double heightMt) {

        double r = 0d;
        // Every gender value other than MALE takes the first set of coefficients.
        if (PrefData.getGender(mContext) != PrefData.MALE){
            //female
            r += heightMt * 1.8496f + 655.0955f + weightKg * 9.5634f - ageYears
                    * 4.6756f;
        }else{
            r += heightMt * 5.0033f + 66.4730f + weightKg * 13.7516f - ageYears
                    * 6.7550f;
        }
        return r;
    }

    /**
     * Calculates the distance in kilometres from the step count and the step length
     *
     * @param steps_
     * @param STEP_LENGTH_
     * @return kilometres.
     */
    public static float calculateDistanceTravelledInKM(int steps_,float STEP_LENGTH_) {
        float distance_;
        // Step length is taken in metres. Example: 2000 steps × 0.75 m = 1500 m, which is 1.5 km.
        distance_ = (steps_ * STEP_LENGTH_);
        distance_ = (distance_ / 1000);
        return distance_;
    }
    /**
     * Converts kilocalories to milliliters per kilogram per minute.
     *
     * @param kiloCalories
     * @param weightKg
     * @return
     */
    public static double convertKilocaloriesToMlKmin(double kiloCalories,
                                                     float weightKg) {
        // 1 kcal = 1/5 L O2
        // divide by 24 hours in a day, 60 minutes in an hour
        double result = kiloCalories / 1440;
        result /= 5;
        result /= weightKg;
        result *= 1000;
        return result;
    }

    private static float convertKilometersToMiles(float km) {
        double miles = km / 1.609;
        return (float) miles;
    }
    public static double convertMetresToCentimetre(double metres) {
        return metres * 100;
    }
}
