/*
 * Callback that acts on its held activity in one of two ways. As an RxJava Consumer it treats the
 * target as a VipActivity, checks network reachability and posts a VipNetworkCheckTask to the UI
 * thread. As a LiveData Observer it treats the target as an ActivitySelectFile and updates a count
 * from the observed list. Each use needs the matching activity type, or the cast fails.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import com.prilevan.switcher.ui.VipActivity;
import com.prilevan.switcher.ui.send.ActivitySelectFile;
import com.raltarel.ovh.R;
import app.base.BaseBindingActivity;
import network.NetworkUtils;

import java.util.ArrayList;

public final class ResultRouter implements io.reactivex.functions.Consumer, Observer {
    public final BaseBindingActivity target;
    /**
     * Passed on as the retry count in accept and as the last updateCount argument in onChanged.
     */
    public final int type;

    public ResultRouter(BaseBindingActivity activity, int i) {
        this.target = activity;
        this.type = i;
    }

    @Override
    public final void accept(Object obj) {
        VipActivity activity = (VipActivity) target;
        Long l = (Long) obj;
        int i = com.prilevan.switcher.ui.VipActivity.NO_OP_CODE;
        activity.getClass();
        // The second host is tried only when the first is unreachable. The combined result and
        // type then go to the UI thread.
        boolean reachable = NetworkUtils.isHostReachable("baidu.com");
        if (!reachable) {
            reachable = NetworkUtils.isHostReachable("qq.com");
        }
        activity.runOnUiThread(new VipNetworkCheckTask(activity, reachable, type));
    }

    @Override
    public final void onChanged(Object obj) {
        ActivitySelectFile context = (ActivitySelectFile) target;
        ArrayList files = (java.util.ArrayList) obj;
        int i = com.prilevan.switcher.ui.send.ActivitySelectFile.DEFAULT_TYPE;
        context.getClass();
        // The list size is shown in the fragment's fifthCount view, labelled with the tv_music
        // string.
        context.updateCount(files.size(), context.fragment.binding.fifthCount, R.string.tv_music, type);
    }
}
