/*
 * Holds two public strings, planId and pref, with no behaviour.
 */
package com.zaltelio.walkbeforeyourun.models;

public class ModelDummyDefaultPlan {

   public String planId,pref;
}
