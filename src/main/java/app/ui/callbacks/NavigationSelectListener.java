package app.ui.callbacks;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Holds the controller that menu selections act on: a selected item navigates to the destination
 * with the item's id.
 */
public final class NavigationSelectListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final NavController navController;

    public NavigationSelectListener(NavController navController) {
        this.navController = navController;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return NavigationUI.onNavDestinationSelected(item, navController);
    }
}
