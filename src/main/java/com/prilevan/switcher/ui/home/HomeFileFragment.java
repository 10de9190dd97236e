package com.prilevan.switcher.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.ovh.R;

public class HomeFileFragment extends HomeFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call inflates the view and sets up binding, so both the icons and the lookups
        // below depend on it running first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding.airplaneIcon.setImageResource(R.mipmap.ic_airplane);
        binding.emailIcon.setImageResource(R.mipmap.ic_email);
        TextView titleView = view.findViewById(R.id.tv_sender_title);
        // The title views are looked up by id and may be missing. In that case their text is
        // simply left unchanged.
        if (titleView != null) {
            titleView.setText("我要发文件");
        }
        TextView receiverView = view.findViewById(R.id.tv_receiver_title);
        if (receiverView != null) {
            receiverView.setText("我要收文件");
        }
        return view;
    }
}
