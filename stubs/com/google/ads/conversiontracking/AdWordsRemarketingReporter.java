// Stand-in for com.google.ads.conversiontracking.AdWordsRemarketingReporter (AdWords conversion tracking SDK: not served).
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps each remarketing report (conversion id and values) and writes it to the log; it sends none. */
public final class AdWordsRemarketingReporter {

    private static final List<Map<String, Object>> REPORTS = new ArrayList<>();

    private AdWordsRemarketingReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
        Map<String, Object> report = new HashMap<>();
        if (customParameters != null) {
            report.putAll(customParameters);
        }
        report.put("conversionId", conversionId);
        synchronized (REPORTS) {
            REPORTS.add(report);
        }
        Log.i("GoogleConversionReporter", "Remarketing report for " + context.getPackageName() + ": " + report);
    }

    /** Stand-in only: the reports made so far, oldest first. */
    public static List<Map<String, Object>> getReports() {
        synchronized (REPORTS) {
            return Collections.unmodifiableList(new ArrayList<>(REPORTS));
        }
    }
}
