/*
 * Mutable pair of a title string and an integer image value.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelBottom {
    public String title;
    public int image;

}
