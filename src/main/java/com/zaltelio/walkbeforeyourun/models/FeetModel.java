/*
 * Mutable holder of one text value and three public integer fields.
 */
package com.zaltelio.walkbeforeyourun.models;

public class FeetModel {
    public String text;
    public int ft;
    public int in;
    public int cm;
}
