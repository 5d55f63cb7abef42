/*
 * Stand-in for the au Market licence client's Base64 helper: decoding is Android's.
 */
package com.kddi.market.alml.util;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
