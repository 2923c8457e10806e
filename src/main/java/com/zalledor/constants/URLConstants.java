/*
 * Three fixed web address strings, named for the main page, the privacy policy and the terms of
 * use.
 */
package com.zalledor.constants;

public class URLConstants {

    public static final String INFOPILL_URL = "https://beacon.example/democlinic";
    public static final String INFOPILL_PRIVACY_URL = "https://www.portal.example/privacypolicy";
    public static final String INFOPILL_TERMS_OF_USE_URL = "https://www.portal.example/termsandcondition";

}
