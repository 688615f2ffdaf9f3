/*
 * Provides stateless static helpers in two nested classes. OS reports network status, device id,
 * locale, OS and model details and the app version, and it checks phone numbers and password
 * lengths. messageTeamHelp turns a team chat JSON payload into the text to display. Each call
 * reads the system or its argument afresh and keeps nothing between calls.
 */
package com.torletor.vgo.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.domain.module.ChatTeamMessageBean;
import com.torletor.vgo.client.domain.parser.BaseParser;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UTools {

    public static final class OS {

        public static boolean isNetworkAvailable(Context context) {
            // The context argument is ignored and the application context from AppContext is used
            // instead. If the connectivity service is null, the method falls through and reports
            // true.
            ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                // A missing active network or one that is not available yields false.
                if (networkinfo == null || !networkinfo.isAvailable()) {
                    return false;
                }
            }
            return true;
        }



        public static boolean isWifiAvailable(Context mContext) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // This method uses the caller's context. It returns true only when the active
            // network's type name equals "WIFI" exactly, and false when there is no active
            // network.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.getTypeName().equals("WIFI")) {
                return true;
            } else {
                return false;
            }

        }

        public static String getPhoneCode(Context context) {
            String v = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The literal text "null" is treated like a missing id, and both become an empty
            // string.
            if (v == null || v.equals("null"))
                v = "";
            return v;
        }

        public static String getCountryCode() {
            // For example, a default locale of en_US gives "us" here and "en" from getLanguage.
            return Locale.getDefault().getCountry().toLowerCase();
        }

        public static String getLanguage() {
            return Locale.getDefault().getLanguage().toLowerCase();
        }

        public static String getOSVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getPhoneModel() {
            return Build.MODEL;
        }

        public static String getPhoneManufacturer(){
            String manufacturerName = Build.MANUFACTURER;
            // Only the exact strings "Xiaomi" and "HUAWEI" are returned. Any other manufacturer,
            // including a different letter case, gives an empty string.
            return manufacturerName.equals("Xiaomi") ? "Xiaomi" : manufacturerName.equals("HUAWEI") ? "HUAWEI" : "";
        }

        public static String getAppVersion(Context context) {
            // "0" is returned when the package lookup throws. A null versionName becomes the text
            // "null" through String.valueOf.
            String version = "0";
            try {
                String pName = context.getPackageName();
                version = String.valueOf(context.getPackageManager().getPackageInfo(pName, 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return version;
        }
        public static boolean isMobile(String mobiles) {

            // The pattern requires exactly 11 digits starting with 1. For example, "13800000000"
            // matches, but a 10-digit number or one starting with 2 does not.
            Pattern pattern = Pattern.compile("^(1[0-9])\\d{9}$");

            Matcher matcher = pattern.matcher(mobiles);

            return matcher.matches();
        }
        public static boolean isPassword(String passwordStr) {

            // Lengths 6 to 16 inclusive are accepted. A null argument throws NullPointerException.
            return !passwordStr.equals("") && passwordStr.length() >= 6 && passwordStr.length() <= 16;

        }
        
        

    }

    public static final class messageTeamHelp {

        public static final String spliteTeamJson(String message){
            // Only text containing all three markers is parsed. Any other message is returned
            // unchanged.
            if (message.contains("isJSON")&&message.contains("bulletin")&&message.contains("messageType")){
                ChatTeamMessageBean newBean = BaseParser.getInstance().parser(message, ChatTeamMessageBean.class);
                // Type 1 shows the bean's own message. Type 2 and every other type are replaced by
                // fixed label strings.
                if (newBean.getMessageType()==1){
                    message =newBean.getMessage();
                }else if (newBean.getMessageType()==2){
                    message = "励行活动公告";
                }else{
                    message = "励行公告";
                }
            }
            return message;
        }

    }


}
