/*
 * Notification switches: six goal and report flags default to true, and the reminder flag defaults
 * to false.
 */
package com.zaltelio.walkbeforeyourun.models;

public class NotificationModel {

    public boolean stepNotification=true,calNotification=true,distanceNotification=true,durationNotification=true,weeklyReportNotification=true,weeklyProgressNotification=true;
    public boolean reminderNotification=false;
}
