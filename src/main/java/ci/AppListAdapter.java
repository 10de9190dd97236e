package ci;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltarel.ovh.R;

/**
 * AppManagerActivity's list of received APKs: icon, label and status; a tap installs.
 */
public class AppListAdapter extends ItemAdapter<AppItem> {
    private static final String[] STATUS = {"安装", "已安装", "更新"};

    public AppListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_app_manager, parent, false);
    }

    @Override
    protected void bindView(View view, int position, AppItem item) {
        ((ImageView) view.findViewById(R.id.Item_AppManager_Img_Icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.Item_AppManager_Txt_Name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.Item_AppManager_Txt_Status)).setText(STATUS[item.getStatus()]);
    }
}
