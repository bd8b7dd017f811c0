/*
 * Holds a PURCHASE_DONE code of 1 and three product SKU strings, all public static and non-final,
 * so any code can reassign them.
 */
package com.zaltelio.walkbeforeyourun.inapppurchase;

public class BillingConstants {

    public static int PURCHASE_DONE =1;
    public static String SKU_PLAN1 = "com.zaltelio.wbyr.monthly.999";
    public static String SKU_PLAN2 = "wbyr.lifetime.subscription.production";
    public static String SKU_PLAN3 = "com.zaltelio.wbyr.yearly.5999";
}
