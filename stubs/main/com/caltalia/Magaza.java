/*
 * Stand-in for the app store's billing service, which is not rebuilt here: every purchase answers
 * unpaid. Only a test may set another answer.
 */
package com.caltalia;

public class Magaza {

    /** Whether the store reports the product as paid. */
    public interface Cevap {
        boolean odendi(String urun);
    }

    public static Cevap cevap = urun -> false;

    public static boolean satinAl(String urun) {
        return cevap.odendi(urun);
    }
}
