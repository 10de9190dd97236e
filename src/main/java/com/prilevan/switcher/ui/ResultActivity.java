/*
 * Final screen after a transfer; it chooses its text by whether the title argument equals the
 * sender title. After a send it shows success and a tip only. After a receive it asks the media
 * scanner to index the nearby directory, shows a loading dialog, listens for result events on the
 * main thread through the import handler, and starts the import task.
 */
package com.prilevan.switcher.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import app.base.BaseBindingFragment;
import databinding.ActivityResultBinding;
import app.listeners.AppViewModel;
import app.listeners.ImportResultHandler;

import app.fragment.LoadingDialog;
import rxbus.EventBus;
import events.ResultEvent;
import io.reactivex.internal.functions.Functions;
import transfer.ImportTask;
import app.reactive.CallbackObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ResultActivity extends BaseBindingFragment<ActivityResultBinding, AppViewModel> {
    //进度对话框
    public LoadingDialog progressDialog;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        binding.titleLayout.navigationBar.setTitleText("传输成功");
        String title = getArguments().getString("title");
        if (getResString(R.string.sender_title).equals(title)) {
            binding.resultText.setText("发送成功");
            binding.tipText.setText("请暂时不要清理数据，以免数据遗漏无法找回");
        } else {
            binding.resultText.setText("接收成功");
            // Null MIME types and a null callback: the scan is requested without waiting for its
            // outcome.
            MediaScannerConnection.scanFile(App.instance.getApplicationContext(),
                    new String[]{App.getNearbyDir()}, null,
                    null);
            progressDialog = new LoadingDialog(getActivity(), "正在导入相册、通讯录...");
            progressDialog.show();
            // Subscribes before the import task starts so the handler is listening when results
            // are posted; errors on this stream go to an empty consumer.
            EventBus.getInstance().observe(this, ResultEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<>(new ImportResultHandler(this), Functions.emptyConsumer()));
            new ImportTask(null, getActivity(), true).execute(new String[0]);
        }
    }

    @Override
    public final Class<AppViewModel> getViewModelClass() {
        return AppViewModel.class;
    }
}
