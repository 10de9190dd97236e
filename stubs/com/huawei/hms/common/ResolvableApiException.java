// Stand-in for com.huawei.hms.common.ResolvableApiException (HMS base SDK): an ApiException whose
// Status carries a PendingIntent the user can act on.
package com.huawei.hms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;

public class ResolvableApiException extends ApiException {
    private final Intent resolutionIntent;

    public ResolvableApiException(Status status) {
        super(status);
        this.resolutionIntent = null;
    }

    /** Built from an HMS Core answer whose parcelable is the PendingIntent or Intent to resolve. */
    public ResolvableApiException(ResponseErrorCode code) {
        super(new Status(code.getErrorCode(), code.getErrorReason(),
                code.getParcelable() instanceof PendingIntent ? (PendingIntent) code.getParcelable() : null));
        Parcelable parcelable = code.getParcelable();
        this.resolutionIntent = parcelable instanceof Intent ? (Intent) parcelable : null;
    }

    public PendingIntent getResolution() {
        return mStatus.getResolution();
    }

    public Intent getResolutionIntent() {
        return resolutionIntent;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mStatus.hasResolution()) {
            mStatus.startResolutionForResult(activity, requestCode);
        } else if (resolutionIntent != null) {
            activity.startActivityForResult(resolutionIntent, requestCode);
        }
    }
}
