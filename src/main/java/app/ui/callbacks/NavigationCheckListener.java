/*
 * Keeps a bottom navigation bar's checked item in step with the nav controller's current
 * destination. Holding the view weakly lets it be collected, after which the listener removes
 * itself from the controller.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import java.lang.ref.WeakReference;

public final class NavigationCheckListener implements NavController.OnDestinationChangedListener {
    /**
     * Weak, so this listener does not keep the bar alive after its screen is gone.
     */
    public final WeakReference<BottomNavigationView> viewReference;
    public final NavController navController;

    public NavigationCheckListener(WeakReference<BottomNavigationView> viewReference, NavController navController) {
        this.viewReference = viewReference;
        this.navController = navController;
    }

    @Override // androidx.navigation.NavController.OnDestinationChangedListener
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        BottomNavigationView bottomNavigationView = this.viewReference.get();
        // Self-removal happens on the first destination change after the view is collected; until
        // then the listener stays registered.
        if (bottomNavigationView == null) {
            this.navController.removeOnDestinationChangedListener(this);
            return;
        }
        Menu menu = bottomNavigationView.getMenu();
        int size = menu.size();
        // Each menu item is tested against the new destination separately.
        for (int i2 = 0; i2 < size; i2++) {
            MenuItem item = menu.getItem(i2);
            int itemId = item.getItemId();
            // Check the item when the destination or one of its parents has the item's id.
            NavDestination current = destination;
            // Walks from the destination up through its parent graphs, so an item with a graph's
            // id is checked for any destination nested in that graph.
            do {
                int id = current.getId();
                if (id == itemId) {
                    item.setChecked(true);
                    // The break ends only this item's parent walk, and the loop goes on to the
                    // next item.
                    break;
                }
                current = current.getParent();
            } while (current != null);
        }
    }
}
