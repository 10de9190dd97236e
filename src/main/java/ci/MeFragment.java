package ci;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.AuthorizationActivity;
import com.raltarel.ovh.activity.BuyMemberActivity;
import com.raltarel.ovh.activity.ContactActivity;
import com.raltarel.ovh.activity.DeviceActivity;
import com.raltarel.ovh.activity.OtherPhoneActivity;
import com.raltarel.ovh.activity.PrivacyActivity;
import com.raltarel.ovh.activity.PrivacyMemberActivity;
import com.raltarel.ovh.activity.SDKListActivity;
import com.raltarel.ovh.activity.UseListActivity;
import com.raltarel.ovh.activity.WxLoginActivity;

/**
 * Main's "me" tab: a row for each account screen (with its title), then one for each legal page
 * (in WebPageConfig's type order).
 */
public class MeFragment extends BaseFragment {
    private static final Class<?>[] PAGES = {PrivacyActivity.class, AuthorizationActivity.class,
            PrivacyMemberActivity.class, UseListActivity.class, SDKListActivity.class};
    private static final Class<?>[] SCREENS = {BuyMemberActivity.class, DeviceActivity.class,
            WxLoginActivity.class, ContactActivity.class, OtherPhoneActivity.class};
    private static final String[] SCREEN_TITLES = {"购买会员", "设备列表", "微信登录", "联系客服", "如何安装"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        LinearLayout list = view.findViewById(R.id.Fragment_Me_List);
        for (int i = 0; i < SCREENS.length; i++) {
            addRow(inflater, list, SCREEN_TITLES[i], SCREENS[i]);
        }
        for (int i = 0; i < PAGES.length; i++) {
            addRow(inflater, list, WebPageConfig.TITLES[i], PAGES[i]);
        }
        return view;
    }

    private void addRow(LayoutInflater inflater, LinearLayout list, String title, Class<?> page) {
        TextView row = (TextView) inflater.inflate(R.layout.item_me_row, list, false);
        row.setText(title);
        row.setOnClickListener(v -> startActivity(new Intent(getActivity(), page)));
        list.addView(row);
    }
}
