/*
 * Process-wide static settings; AppUtils.initAppConfig overwrites baseUrl and normally appVersion,
 * so read them only after that has run.
 */
package com.torverex.ceknopol.utils;

public class AppConfig {

    public static String baseUrl = "";

    public static String appVersion = "ceknopol_1.0";
    public static String kodeJatimAssetJson = null;

    public static String keyPreferenceName = "com.torverex.ceknopol.jatimkode_key";

    static {
        String[] encodedValues = {"b3ByZXhzdHVkaW9AZ21haWwuY29t","d3d3Lm9wcmV4c3R1ZGlvLmNvbQ=="};
    }

}
