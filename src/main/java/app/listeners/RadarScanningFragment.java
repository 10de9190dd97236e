/*
 * Abstract radar screen for a transfer; subclasses supply the title and how a transfer starts.
 * initView sets the title, wires the back button to stop transfers, subscribes a
 * MultiActionListener to StatusEvents delivered on the main thread, and registers a callback that
 * swallows system back. The radar animation runs only while the fragment is resumed.
 * sendingStarted is the flag that MultiActionListener sets and reads across events.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import app.base.BaseBindingFragment;

import com.prilevan.switcher.ui.widget.RadarView;
import com.raltarel.ovh.R;

import databinding.ActivityRadarScanningBinding;

import rxbus.EventBus;

import events.StatusEvent;


import app.reactive.CallbackObserver;

import report.ErrorReporter;
import androidx.navigation.Navigation;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;



public abstract class RadarScanningFragment extends BaseBindingFragment<ActivityRadarScanningBinding, SplashViewModel> {
    public static final int DEFAULT_ACTION = 0;
    /**
     * Set by a type-2 event and cleared by the next type-6 event, so the first disconnect after a
     * send starts raises no dialog.
     */
    public boolean sendingStarted;

    @Override
    public final void onPause() {
        super.onPause();
        RadarView radarView = this.binding.radarView;
        // The guard skips a repeated reset; stopping clears the plotted points and rewinds the
        // sweep to 0.
        if (radarView.scanning) {
            radarView.scanning = false;
            radarView.points.clear();
            radarView.sweepAngle = 0.0f;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        RadarView radarView = this.binding.radarView;
        if (!radarView.scanning) {
            // Invalidating after setting the flag makes the view redraw with scanning on.
            radarView.scanning = true;
            radarView.invalidate();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override // app.base.BaseBindingFragment
    public final int getLayoutId() {
        return R.layout.activity_radar_scanning;
    }

    @Override // app.base.BaseBindingFragment
    public final void initView(View view, ViewGroup viewGroup, Bundle bundle) {
        String title = getTitle();
        this.binding.titleLayout.navigationBar.setTitleText(title);
        // The title-bar back button resets transfer state before leaving, unlike the system back
        // key, which the callback registered below swallows.
        this.binding.titleLayout.navigationBar.setOnBackClickListener(new StopTransferClickListener(this));
        // observe receives this fragment, which ties the subscription to it; observeOn moves
        // handling to the main thread so the listener can touch views and show dialogs.
        Observable applySchedulers = EventBus.getInstance().observe(this, StatusEvent.class).observeOn(AndroidSchedulers.mainThread());
        MultiActionListener mainWeb = new MultiActionListener(0, this);
        com.prilevan.switcher.ui.ErrorConsumer errorHandler = new com.prilevan.switcher.ui.ErrorConsumer();
        applySchedulers.subscribe(new CallbackObserver<>(mainWeb, errorHandler));
        BackPressCallback fragmentRef = new BackPressCallback();
        // Added with this fragment as lifecycle owner, so the callback applies only while the
        // fragment is active.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, fragmentRef);
    }

    @Override // app.base.BaseBindingFragment
    public final Class<SplashViewModel> getViewModelClass() {
        return SplashViewModel.class;
    }

    public final void performBackClick() {
        ViewDataBinding viewDataBinding = this.binding;
        try {
            // Skips navigation when the binding is gone; navigation errors are logged instead of
            // thrown.
            if (viewDataBinding != null) {
                // The nav controller is found from the title bar's top-left view, so that view
                // must sit inside a navigation host.
                Navigation.findNavController(((ActivityRadarScanningBinding) viewDataBinding).titleLayout.navigationBar.getTopLeftView()).navigateUp();
            }
        } catch (Exception e) {
            ErrorReporter.log("radar error", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract String getTitle();

    public abstract void startTransfer();
}
