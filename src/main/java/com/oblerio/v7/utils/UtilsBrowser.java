/*
 * Static helpers that launch external activities from the application context: a web page, a store
 * listing, a mail link or a share sheet. Every intent carries FLAG_ACTIVITY_NEW_TASK, because
 * Android requires it when an activity is started from a non-activity context.
 */
package com.oblerio.v7.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblerio.v7.R;
import com.oblerio.v7.common.AppControlPro;

public class UtilsBrowser {
    private static final String URL_RATE_US_INTERNAL = "market://details?id=com.oblerio.v7";
    private static final String URL_RATE_US_EXTERNAL = "https://play.google.com/store/apps/details?id=com.oblerio.v7";
    private static final String URL_SEND_FEEDBACK = "mailto:info@smarthome.example";
    private static final String URL_VISIT_WEBSITE = "http://smarthome.example";

    //to open into Play Store
    public static void openRateUs() {
        // The market scheme needs an installed app that handles it. When there is none,
        // startActivity throws ActivityNotFoundException and the https store page opens instead.
        try {
            openUrl(URL_RATE_US_INTERNAL);
        } catch (ActivityNotFoundException e) {
            openUrl(URL_RATE_US_EXTERNAL);
        }
    }

    public static void openWebSite() {
        openUrl(URL_VISIT_WEBSITE);
    }

    private static void openUrl(String pUrl) {
        Uri uri = Uri.parse(pUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AppControlPro.getApp().startActivity(intent);
    }

    public static void openShare() {
        Context context = AppControlPro.getApp();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The share text resource is a format string, and the website URL fills its placeholder.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.text_share), URL_VISIT_WEBSITE));
        context.startActivity(shareIntent);
    }

    public static void openSendFeedback() {
        openUrl(URL_SEND_FEEDBACK);
    }
}
