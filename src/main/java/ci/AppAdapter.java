package ci;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.raltarel.ovh.R;

/** Rows of the app picker: the file rows with the app's icon, read from its APK. */
public class AppAdapter extends FileAdapter {
    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view, int position, FileItem item) {
        super.bindView(view, position, item);
        ImageView icon = view.findViewById(R.id.Item_Select_Icon);
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(item.getData(), 0);
        if (info != null) {
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = app.publicSourceDir = item.getData();
            icon.setImageDrawable(app.loadIcon(pm));
        } else {
            icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        icon.setVisibility(View.VISIBLE);
    }
}
