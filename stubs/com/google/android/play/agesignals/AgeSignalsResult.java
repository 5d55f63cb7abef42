/*
 * Stand-in for the Play age-signals service's AgeSignalsResult: it carries nothing.
 */
package com.google.android.play.agesignals;

public class AgeSignalsResult {
}
