/*
 * Stand-in for the Play age-signals service's AgeSignalsAccessResult: it carries nothing.
 */
package com.google.android.play.agesignals;

public class AgeSignalsAccessResult {
}
