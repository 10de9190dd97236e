package ci;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.ovh.R;

import java.util.Locale;

/**
 * WaitSendActivity's grid: one cell per data type with the number of items to transfer.
 */
public class TransferAdapter extends ItemAdapter<FileItem> {
    /** Names of the types 0..6 (photo, video, contacts, call log, app, audio, document). */
    private static final String[] LABELS = {"照片", "视频", "联系人", "通话记录", "应用", "音乐", "文档"};

    public TransferAdapter(Context context) {
        super(context);
    }

    public void addItem(FileItem item) {
        getData().add(item);
    }

    /** The cell of a type; null when there is none. */
    public FileItem getItemByType(int type) {
        for (FileItem item : getData()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_transfer, parent, false);
    }

    @Override
    protected void bindView(View view, int position, FileItem item) {
        ((TextView) view.findViewById(R.id.Item_Transfer_Txt_Name)).setText(LABELS[item.getType()]);
        ((TextView) view.findViewById(R.id.Item_Transfer_Txt_Count)).setText(String.format(Locale.getDefault(), "%d", item.getCount()));
    }
}
