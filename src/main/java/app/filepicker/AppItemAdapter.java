/*
 * Binds ApkInfo rows to view_app_item, showing an icon, the name, a formatted size and a check
 * mark for selection, and gives each row an AdapterClickListener of type 0. Both the check mark
 * and what a click does depend on showChoice, so changing it changes display and click handling
 * together.
 */
package app.filepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import adapter.BaseListAdapter;

import common.AppInfo;

import media.ApkInfo;
import media.MediaRepository;

import java.util.ArrayList;

public final class AppItemAdapter extends BaseListAdapter {

    /**
     * When true, rows show selection marks and clicks toggle selection; when false the mark is
     * hidden and clicks open the package file instead.
     */
    public boolean showChoice = true;

    public AppItemAdapter() {
        super(R.layout.view_app_item);
    }

    @Override // adapter.BaseListAdapter
    public final void convert(BaseViewHolder baseViewHolder, Object obj) {
        ApkInfo apkInfo = (ApkInfo) obj;
        ImageView imageView = (ImageView) baseViewHolder.findView(R.id.AppIcon);
        Drawable icon = apkInfo.icon;
        // APKs without an icon of their own fall back to the bundled icon_apk drawable.
        if (icon == null) {
            Context applicationContext = App.instance.getApplicationContext();
            icon = ContextCompat.getDrawable(applicationContext, R.drawable.icon_apk);
        }
        imageView.setImageDrawable(icon);
        if (this.showChoice) {
            MediaRepository dataHolder = App.instance.getDataHolder();
            MutableLiveData<ArrayList<ApkInfo>> loadApps = App.instance.getDataHolder().loadApps();
            MutableLiveData<ArrayList<ApkInfo>> appsCache = App.instance.getDataHolder().appsCache;
            dataHolder.getClass();
            baseViewHolder.setVisible(R.id.app_choice, MediaRepository.containsItem(apkInfo, loadApps, appsCache));
        } else {
            baseViewHolder.setVisible(R.id.app_choice, false);
        }
        baseViewHolder.setText(R.id.AppName, apkInfo.getName());
        baseViewHolder.setText(R.id.AppSize, AppInfo.formatSize(apkInfo.getSize()));
        // A new listener is made on each bind so it holds the item being bound now, not the one a
        // reused row view showed earlier.
        baseViewHolder.getView(R.id.app_item_layout).setOnClickListener(new AdapterClickListener(this, apkInfo, 0));
    }
}
