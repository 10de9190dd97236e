package com.raltarel.ovh.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.AppConfig;
import ci.AppUtils;
import common.DeviceAdapter;
import common.DeviceItem;
import common.DeviceState;
import ci.ItemAdapter;
import ci.LogUtil;
import common.NetworkResponse;
import ci.NetworkSender;

import com.google.gson.reflect.TypeToken;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.util.ArrayList;

public class DeviceActivity extends BaseActivity implements ItemAdapter.ItemClickListener<DeviceItem> {

    public RecyclerView deviceList;
    public DeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        deviceList = findViewById(R.id.Activity_Device_List);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deviceList.setHasFixedSize(true);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setAdapter(adapter = new DeviceAdapter(this));
        adapter.setItemClickListener(this);
        setTitleText("设备列表");
        setLightStatusBar(false);
        setBackButtonListener(this::onBackClick);
        startLoading();
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void startLoading() {
        sessionHelper.showLoading("请稍后");
        new Thread(this::loadDevices).start();
    }

    private void loadDevices() {
        NetworkResponse result = NetworkSender.getDevices(AppConfig.session.getToken());
        sessionHelper.hideLoading();
        if (result.getCode() != 0) {
            sessionHelper.showToast(result.getMessage());
        } else {
            try {
                // The payload is Base64 of a JSON array of DeviceItem.
                String itemString = new String(Base64.decode(result.getData().getBytes(), Base64.DEFAULT));
                LogUtil.log(itemString);
                ArrayList<DeviceItem> items = AppUtils.getGson().fromJson(itemString, new TypeToken<ArrayList<DeviceItem>>() {
                }.getType());
                if (items == null || items.size() == 0) {
                    sessionHelper.showToast("没有数据");
                } else {
                    // The adapter is filled from this worker thread; only the notify call is moved
                    // to the UI thread.
                    adapter.clear();
                    adapter.addAll(items);
                    runOnUiThread(this::refreshList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sessionHelper.showToast("数据异常");
            }
        }
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ItemAdapter adapter, int pos, View view, DeviceItem item) {
        // Any item click only sets the refresh flag and closes; the item chosen is not passed on.
        DeviceState.needRefresh = true;
        finish();
    }
}
