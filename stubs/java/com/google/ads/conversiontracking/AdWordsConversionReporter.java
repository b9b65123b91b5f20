// Stand-in for Google's AdWords conversion tracking AdWordsConversionReporter: reports are kept
// in memory (getReports, for tests) and nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {

    /** One reportWithConversionId call. */
    public static final class Report {
        public final String conversionId;
        public final String label;
        public final String value;
        public final boolean isRepeatable;

        Report(String conversionId, String label, String value, boolean isRepeatable) {
            this.conversionId = conversionId;
            this.label = label;
            this.value = value;
            this.isRepeatable = isRepeatable;
        }
    }

    private static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        reports.add(new Report(conversionId, label, value, isRepeatable));
    }

    /** The reports made so far, oldest first (tests may clear it). */
    public static List<Report> getReports() {
        return reports;
    }
}
