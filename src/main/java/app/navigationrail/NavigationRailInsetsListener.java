/*
 * Applies window insets to a NavigationRailView as padding. Top and bottom insets are added to the
 * relative padding only when the rail's paddingTopSystemWindowInsets or
 * paddingBottomSystemWindowInsets flag allows it, falling back to fitsSystemWindows when that flag
 * is null. The start side always gets the system-window inset from the left, or from the right in
 * RTL, and end padding stays as it was. The insets are returned as received, not consumed.
 */
package app.navigationrail;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.navigationrail.NavigationRailView;

public final class NavigationRailInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final NavigationRailView railView;

    public NavigationRailInsetsListener(NavigationRailView navigationRailView) {
        this.railView = navigationRailView;
    }

    @Override // com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding relativePadding) {
        NavigationRailView navigationRailView = this.railView;
        Boolean bool = navigationRailView.paddingTopSystemWindowInsets;
        boolean applyTop = bool != null ? bool.booleanValue() : ViewCompat.Api16Impl.getFitsSystemWindows(navigationRailView);
        WindowInsetsCompat.Impl impl = insets.mImpl;
        if (applyTop) {
            // relativePadding is changed in place, so the values passed to setPaddingRelative
            // below include these additions.
            relativePadding.top += impl.getInsets(7).top;
        }
        Boolean bool2 = navigationRailView.paddingBottomSystemWindowInsets;
        if (bool2 != null ? bool2.booleanValue() : ViewCompat.Api16Impl.getFitsSystemWindows(navigationRailView)) {
            relativePadding.bottom += impl.getInsets(7).bottom;
        }
        // Example: in RTL with a left inset of 0 and a right inset of 48, a start padding of 16
        // becomes 64.
        boolean isRtl = ViewCompat.Api17Impl.getLayoutDirection(view) == 1;
        int left = insets.getSystemWindowInsetLeft();
        int right = insets.getSystemWindowInsetRight();
        int start = relativePadding.start + (isRtl ? right : left);
        relativePadding.start = start;
        ViewCompat.Api17Impl.setPaddingRelative(view, start, relativePadding.top, relativePadding.end, relativePadding.bottom);
        return insets;
    }
}
