package ci;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltarel.ovh.R;

/** Rows of the audio and document pickers: name, size and a check for the selection. */
public class FileAdapter extends ItemAdapter<FileItem> {
    public FileAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_select_file, parent, false);
    }

    @Override
    protected void bindView(View view, int position, FileItem item) {
        ((TextView) view.findViewById(R.id.Item_Select_Name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.Item_Select_Size)).setText(AppUtils.formatSize(item.getSize()));
        ((CheckBox) view.findViewById(R.id.Item_Select_Check)).setChecked(item.isSelected());
    }
}
