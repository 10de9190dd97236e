package app.ui.callbacks;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

import navigation.NavController;
import navigation.NavDestination;

/**
 * Keeps the bottom navigation checked item in sync with the current destination, holding the view
 * weakly so the listener does not keep it alive.
 */
public final class NavigationCheckListener implements NavController.OnDestinationChangedListener {
    public final WeakReference<BottomNavigationView> viewReference;
    public final NavController navController;

    public NavigationCheckListener(WeakReference<BottomNavigationView> viewReference, NavController navController) {
        this.viewReference = viewReference;
        this.navController = navController;
    }

    @Override // navigation.NavController.OnDestinationChangedListener
    public final void onDestinationChanged(NavDestination destination) {
        BottomNavigationView bottomNavigationView = this.viewReference.get();
        // Once the view has been collected the listener removes itself, so it runs at most once
        // more after the view is gone.
        if (bottomNavigationView == null) {
            NavController controller = this.navController;
            controller.onDestinationChangedListeners.remove(this);
            return;
        }
        Menu menu = bottomNavigationView.getMenu();
        int size = menu.size();
        for (int i2 = 0; i2 < size; i2++) {
            MenuItem item = menu.getItem(i2);
            int itemId = item.getItemId();
            // Check the item when the destination or one of its parents has the item's id.
            NavDestination current = destination;
            // Walking up the parent chain checks a tab for nested destinations too; for example, a
            // destination whose parent graph has the tab's id still checks that tab.
            do {
                int id = current.id;
                if (id == itemId) {
                    item.setChecked(true);
                    // The break only stops the parent walk for this item; the outer loop goes on
                    // to the next menu item.
                    break;
                }
                current = current.parent;
            } while (current != null);
        }
    }
}
