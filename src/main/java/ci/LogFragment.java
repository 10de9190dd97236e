package ci;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.ShowLogActivity;

/**
 * Main's log tab. It holds the LAN password, which the phones on the LAN agree on (the highest one
 * heard wins, MainActivity.UdpServerThread); message 113 says it changed. Its entry opens the
 * received data (ShowLog).
 */
public class LogFragment extends BaseFragment {
    public static int udpPassword;
    private TextView passwordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log, container, false);
        passwordText = view.findViewById(R.id.Fragment_Log_Txt_Password);
        showPassword();
        view.findViewById(R.id.Fragment_Log_Btn_ShowLog).setOnClickListener(v -> startActivity(new Intent(getActivity(), ShowLogActivity.class)));
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 113 && passwordText != null) {
            showPassword();
        }
    }

    private void showPassword() {
        passwordText.setText("局域网密码：" + udpPassword);
    }
}
