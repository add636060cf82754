// A stand-in for the maker's statistics SDK: a data point is recorded by logging it.
package com.mellario.freesky;

import android.content.Context;
import android.util.Log;

public final class FreeSkySdk {
    private static final FreeSkySdk INSTANCE = new FreeSkySdk();

    private FreeSkySdk() {
    }

    public static FreeSkySdk getInstance() {
        return INSTANCE;
    }

    /** Records the data point as the log line "dataPoint a,b,c,d" under the tag "FreeSkySdk". */
    public void setDataPoint(Context context, String a, String b, String c, String d) {
        Log.i("FreeSkySdk", "dataPoint " + a + "," + b + "," + c + "," + d);
    }
}
