/*
 * Mutable row of an id, an integer step count and text metrics.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelDailySteps {
    public int steps;
    public String distance;
    public String date;
    public String cal;
    public String duration;

    public int id;
}
