package ci;

import android.content.Context;
import android.provider.CallLog.Calls;

/** The call log (name, number, type, date, duration), all selected (loader 1686). */
public class CallLogLoader extends ContentLoader {
    public CallLogLoader(Context context) {
        super(context, 3, Calls.CONTENT_URI, new String[]{Calls.CACHED_NAME, Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.DURATION}, null, null);
    }
}
