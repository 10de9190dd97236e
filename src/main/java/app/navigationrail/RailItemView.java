/*
 * Navigation bar item for the navigation rail, giving NavigationBarItemView the rail's icon margin
 * dimension and item layout. Its onMeasure raises the measured height to the spec's size when the
 * height spec's mode is 0.
 */
package app.navigationrail;

import android.content.Context;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class RailItemView extends NavigationBarItemView {
    public RailItemView(Context context) {
        super(context);
    }

    @Override // com.google.android.material.navigation.NavigationBarItemView
    public final int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override // com.google.android.material.navigation.NavigationBarItemView
    public final int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only for mode 0 is the height replaced by the larger of the measured height and the spec
        // size: measured 56 with a size of 80 becomes 80. The width keeps its measured value and
        // state.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidthAndState(), View.resolveSizeAndState(Math.max(getMeasuredHeight(), size), heightMeasureSpec, 0));
        }
    }
}
