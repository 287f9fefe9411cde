/*
 * Singleton holding a string transform that XORs every character with one fixed key character, so
 * applying enc twice returns the original text.
 */
package com.brivanor.hms.alpha.Model.Other;

public class JavaBinder {
    private static final JavaBinder instance = new JavaBinder();

    public static JavaBinder getInstance() {
        return instance;
    }

    private JavaBinder() {
    }

    public static String enc(String s) {

        char key = '¥';
        char [] cArrStr = s.toCharArray();
        StringBuilder s1 = new StringBuilder(s.length());
        for (char c : cArrStr) {
            s1.append((char) (c^key));
        }
        return s1.toString();
    }
}
