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
import com.raltarel.ovh.activity.PrivacyActivity;
import com.raltarel.ovh.activity.PrivacyMemberActivity;
import com.raltarel.ovh.activity.SDKListActivity;
import com.raltarel.ovh.activity.UseListActivity;

/**
 * Main's "me" tab: a row for each legal page (in WebPageConfig's type order).
 */
public class MeFragment extends BaseFragment {
    private static final Class<?>[] PAGES = {PrivacyActivity.class, AuthorizationActivity.class,
            PrivacyMemberActivity.class, UseListActivity.class, SDKListActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        LinearLayout list = view.findViewById(R.id.Fragment_Me_List);
        for (int i = 0; i < PAGES.length; i++) {
            TextView row = (TextView) inflater.inflate(R.layout.item_me_row, list, false);
            row.setText(WebPageConfig.TITLES[i]);
            Class<?> page = PAGES[i];
            row.setOnClickListener(v -> startActivity(new Intent(getActivity(), page)));
            list.addView(row);
        }
        return view;
    }
}
