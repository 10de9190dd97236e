package ci;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.raltarel.ovh.R;

import java.io.File;

/** Cells of the photo and video pickers: a square thumbnail (Glide) a column wide, with a check. */
public class PhotoAdapter extends ItemAdapter<FileItem> {
    private final int columns;
    private final RequestManager glide;

    public PhotoAdapter(Context context, int columns, RequestManager glide) {
        super(context);
        this.columns = columns;
        this.glide = glide;
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_photo, parent, false);
        view.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / columns;
        return view;
    }

    @Override
    protected void bindView(View view, int position, FileItem item) {
        glide.load(new File(item.getData())).centerCrop().into((ImageView) view.findViewById(R.id.Item_Select_Image));
        ((CheckBox) view.findViewById(R.id.Item_Select_Check)).setChecked(item.isSelected());
    }
}
