/*
 * Static service addresses; the share address is the main one plus a message-id query.
 */
package com.evratra;

public class GlobalValues {

    public static String mainDomain = "https://messages-host.example/msgsapp/";
    public static String apiMainDomain = mainDomain;
    public static String apiShareDomain = GlobalValues.mainDomain+"showMessage.php?messageid=";


}
