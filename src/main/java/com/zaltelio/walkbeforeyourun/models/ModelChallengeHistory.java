/*
 * Mutable record of an int id and step count, with distance, timing, location and other metrics
 * kept as strings.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelChallengeHistory {
    public int id;
    public int steps;
    public String distance;
    public String calories;
    public String duration;
    public String date;
    public String cat_name;
    public String locations;
    public String setTitles = "";
    public String speed;
    public String pace;
    public String elevation;




}
