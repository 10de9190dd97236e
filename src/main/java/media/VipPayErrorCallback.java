/*
 * Handles a failed VIP order: logs the error message, and when a callback exists shows a toast
 * asking the user to tap pay again and dismisses the loading dialog; payPending is cleared at the
 * end so a later checkVip can retry.
 */
package media;

import common.AppInfo;

import report.ErrorReporter;

import app.listeners.VipPaymentCallback;

import com.prilevan.switcher.ui.VipActivity;

import io.reactivex.functions.Consumer;

public final class VipPayErrorCallback implements Consumer {

  public final MediaRepository repository;

  public final MediaRepository.PayCallback callback;

  public VipPayErrorCallback(MediaRepository repository, VipPaymentCallback callback) {
    this.repository = repository;
    this.callback = callback;
  }

  @Override
  public final void accept(Object o) throws Exception {
    Throwable errorThrowable = (Throwable) o;
    AppInfo.log(errorThrowable.getMessage());
    if (callback != null) {
      VipActivity activity = ((VipPaymentCallback) callback).activity;
      ErrorReporter.showToast(activity, "支付失败，请重新点击支付按钮");
      activity.getLoadingDialog().dismiss();
    }
    repository.payPending.set(false);
  }

}
