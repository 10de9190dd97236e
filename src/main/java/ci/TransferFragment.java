package ci;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.MainActivity;
import com.raltarel.ovh.activity.newPhone.RadarConnectActivity;
import com.raltarel.ovh.activity.oldPhone.OldSelectSendActivity;

/**
 * Main's transfer tab (shown first): "old phone" sends, "new phone" receives. Each button first
 * runs Main's permission check, which hands its code back through handleMessage once everything is
 * granted, and the screen of that phone opens from there.
 */
public class TransferFragment extends BaseFragment {
    public static final int CODE_OLD_PHONE = 1;
    public static final int CODE_NEW_PHONE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        MainActivity main = (MainActivity) getActivity();
        view.findViewById(R.id.Fragment_Transfer_Btn_Old).setOnClickListener(v -> main.checkContactsPermissions(CODE_OLD_PHONE, 0));
        view.findViewById(R.id.Fragment_Transfer_Btn_New).setOnClickListener(v -> main.checkContactsPermissions(CODE_NEW_PHONE, 0));
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CODE_OLD_PHONE) {
            startActivity(new Intent(getActivity(), OldSelectSendActivity.class));
        } else if (msg.what == CODE_NEW_PHONE) {
            startActivity(new Intent(getActivity(), RadarConnectActivity.class));
        }
    }
}
