/*
 * Mutable state bundle: two keys, a workout string, day, position and second counters, a step
 * total and an exercise list.
 */
package com.zaltelio.walkbeforeyourun.models;

import java.util.List;

public class ModelRunningChallenge {
    public String key;
    public String workout;
    public int day;
    public int currentPos;
    public int currentSec;
    public int totalSec;
    public int runningSec;
    public int totalStep;
    public String finishKey;
    public List<ModelChallenge.Exercise> exerciseList;
}
