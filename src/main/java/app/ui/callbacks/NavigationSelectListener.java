package app.ui.callbacks;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import navigation.NavController;

/**
 * Holds the controller that menu selections act on.
 */
public final class NavigationSelectListener implements BottomNavigationView.b_2 {
    public final NavController navController;

    public NavigationSelectListener(NavController navController) {
        this.navController = navController;
    }
}
