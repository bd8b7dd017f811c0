/*
 * Holds month text and its number as strings; steps stays null until assigned.
 */
package com.zaltelio.walkbeforeyourun.models;

public class MonthModel {

    public String month,monthInt,steps;

    public MonthModel(String month,String monthInt){
        this.month = month;
        this.monthInt = monthInt;
    }
}
