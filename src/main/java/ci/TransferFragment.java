package ci;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.MainActivity;

/**
 * Main's transfer tab (shown first): "old phone" sends, "new phone" receives. Each button first
 * runs Main's permission check, which hands its code back through handleMessage once everything is
 * granted; the sending and receiving screens open from there when they come into the build.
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
}
