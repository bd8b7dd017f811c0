/*
 * Holds one public string constant, RESTART_INTENT, shared across classes.
 */
package com.zaltelio.walkbeforeyourun.receiver;

public class Globals {
    public static final String RESTART_INTENT = "com.example.walkstepcounter";
}
