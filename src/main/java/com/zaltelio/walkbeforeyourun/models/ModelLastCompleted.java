/*
 * Groups week and day counters, a workout id, a key and a plan.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelLastCompleted {
    public int week;
    public int day;
    public int lastWorkoutId;
    public String keyPref;
    public ModelChallenge.Plan lastWorkoutPlan;

}
