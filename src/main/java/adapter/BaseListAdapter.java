package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the media list adapters: one row layout per adapter.
 */
public abstract class BaseListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    // Cleared when the whole list is already in memory, so no further page is asked for.
    public boolean loadMoreEnabled = true;

    public BaseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * A length in milliseconds as mm:ss, read in UTC so that no time zone shifts it: 65000 gives
     * 01:05. Non-positive values give an empty text.
     */
    protected static String formatDuration(long duration) {
        if (duration <= 0) {
            return "";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(new Date(duration));
    }
}
