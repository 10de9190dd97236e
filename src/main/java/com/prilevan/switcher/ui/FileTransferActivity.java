/*
 * Shows the progress of a send or receive session. The title argument, compared with the sender
 * title string, picks the mode. Progress and status events are observed on the main thread and
 * passed to consumers that update this screen. In send mode it starts the shared sender and sizes
 * the progress bar to the queued item count. In receive mode it hides the count views and shows a
 * receiving label. Back presses are swallowed for the fragment's lifetime, and destroying the
 * screen starts a data load task.
 */
package com.prilevan.switcher.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.raltarel.ovh.R;

import app.base.BaseBindingFragment;
import databinding.ActivityFileTransferBinding;
import app.listeners.ErrorLogConsumer;
import app.listeners.ExceptionLogConsumer;
import app.listeners.FileSender;
import app.listeners.MainViewModel;
import app.listeners.TopLeftBackListener;
import app.listeners.TransferProgressConsumer;
import app.listeners.TransferStatusConsumer;

import rxbus.EventBus;
import events.StatusEvent;
import events.ProgressEvent;
import transfer.DataLoadTask;
import app.reactive.CallbackObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FileTransferActivity extends BaseBindingFragment<ActivityFileTransferBinding, MainViewModel> {
    public static final int DEFAULT_MODE = 0;

    public String title;

    // 传输总量(发送时才会用)
    public int totalCount;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_file_transfer;
    }


    @Override
    public final void initView(View root, ViewGroup container, Bundle savedInstanceState) {
        // Both radar screens navigate here with a "title" argument set to their own title.
        title = getArguments().getString("title");
        binding.titleLayout.navigationBar.setTitleText(title);
        binding.titleLayout.navigationBar.setOnBackClickListener(new TopLeftBackListener(this));
        // 订阅传输进度事件，在UI线程接收
        EventBus.getInstance().observe(this, ProgressEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new TransferProgressConsumer(this),
                        new ErrorLogConsumer()));
        // 订阅传输状态事件，在UI线程接收
        EventBus.getInstance().observe(this, StatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new TransferStatusConsumer(this),
                        new ExceptionLogConsumer()));
        if (getResString(R.string.sender_title).equals(title)) {
            FileSender sys = Main2Activity.getTransferManager(getActivity());
            if (sys != null) {
                // Schedules the sender's idle check and starts sending the next item from the
                // queue filled by the radar sender screen.
                sys.scheduleIdleCheck();
                sys.sendNext();
            }
            totalCount = App.instance.getDataHolder().sendItems.size();
            // The bar's maximum equals the queued item count, e.g. five selected items give a
            // range of 0 to 5.
            binding.progressBar.setMax(totalCount);
            binding.waitingView.setVisibility(View.GONE);
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.countView.setVisibility(View.GONE);
            binding.sizeView.setVisibility(View.GONE);
            binding.statusText.setText("正在接收");
        }
        BackPressCallback backPressCallback = new BackPressCallback();
        // Registered with this fragment as lifecycle owner, so back stays blocked until the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public final Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        new DataLoadTask().execute(new String[0]);
    }
}
