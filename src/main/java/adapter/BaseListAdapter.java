package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Base of the media list adapters: one row layout per adapter.
 */
public abstract class BaseListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    // Cleared when the whole list is already in memory, so no further page is asked for.
    public boolean loadMoreEnabled = true;

    public BaseListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
