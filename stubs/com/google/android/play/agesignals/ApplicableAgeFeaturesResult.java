/*
 * Stand-in for the Play age-signals service's ApplicableAgeFeaturesResult: it carries nothing.
 */
package com.google.android.play.agesignals;

public class ApplicableAgeFeaturesResult {
}
