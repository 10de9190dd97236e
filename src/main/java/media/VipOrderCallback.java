/*
 * Handles a successful VIP order: stores the response's order string in
 * AppInitializer.instance.cachedText, starts the Alipay runnable for the callback's activity and
 * dismisses its loading dialog when a callback exists, then clears payPending so checkVip can
 * order again.
 */
package media;

import app.resource.AppInitializer;

import app.listeners.VipPaymentCallback;

import com.prilevan.switcher.ui.AlipayPayRunnable;
import com.prilevan.switcher.ui.VipActivity;
import com.tc.library.api.OrderResponse;

import io.reactivex.functions.Consumer;

public final class VipOrderCallback implements Consumer {

  public final MediaRepository repository;

  public final MediaRepository.PayCallback callback;

  public VipOrderCallback(MediaRepository repository, VipPaymentCallback callback) {
    this.repository = repository;
    this.callback = callback;
  }

  @Override
  public final void accept(Object o) throws Exception {
    OrderResponse response = (OrderResponse) o;
    AppInitializer.instance.cachedText = response.orderStr;
    if (callback != null) {
      // The field is typed PayCallback, so it is cast back to VipPaymentCallback to reach the
      // activity.
      VipActivity activity = ((VipPaymentCallback) callback).activity;
      new Thread(new AlipayPayRunnable(activity)).start();
      activity.getLoadingDialog().dismiss();
    }
    repository.payPending.set(false);
  }

}
