/*
 * PayCallback implementation that holds a VipActivity reference and declares no methods of its
 * own.
 */
package app.listeners;

import com.prilevan.switcher.ui.VipActivity;
import media.MediaRepository;

public final class VipPaymentCallback implements MediaRepository.PayCallback {
    public final VipActivity activity;

    public VipPaymentCallback(VipActivity vipActivity) {
        this.activity = vipActivity;
    }
}
