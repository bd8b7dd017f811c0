/*
 * Mutable row of an integer id, with weight and date kept as strings.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelDailyWeight {
    public int id;
    public String weight;
    public String date;
}
