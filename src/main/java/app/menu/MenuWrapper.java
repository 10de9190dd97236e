/*
 * Wraps compat menu items and submenus in MenuItemWrapper and SubMenuWrapper. Each kind has its
 * own map, created on first use, that stores the wrapper under its compat object; a later call
 * looks it up there before building a new one. Items and submenus that are not compat types are
 * returned unchanged, and no map is created for them.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import collection.LongStringMap;

public abstract class MenuWrapper {

    public final Context context;
    public LongStringMap<compat.CompatMenuItem, MenuItem> menuItemMap;
    public LongStringMap<compat.CompatSubMenu, SubMenu> subMenuMap;

    public MenuWrapper( Context context) {
        this.context = context;
    }


    public final MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof compat.CompatMenuItem) {
            compat.CompatMenuItem supportItem = (compat.CompatMenuItem) item;
            // The map is allocated only once a compat item is first wrapped.
            if (menuItemMap == null)
                menuItemMap = new LongStringMap<>();
            // On a miss a new wrapper is built around the compat item and stored in the map before
            // it is returned.
            MenuItem menuItem = menuItemMap.getOrDefault(item, null);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper(context, supportItem);
                menuItemMap.put(supportItem, menuItem);
            }
            return menuItem;
        }
        return item;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof compat.CompatSubMenu) {
            compat.CompatSubMenu supportSubMenu = (compat.CompatSubMenu) subMenu;
            if (subMenuMap == null)
                subMenuMap = new LongStringMap<>();
            SubMenu orDefault = subMenuMap.getOrDefault(supportSubMenu, null);
            if (orDefault == null) {
                orDefault = new SubMenuWrapper(context, supportSubMenu);
                subMenuMap.put(supportSubMenu, orDefault);
            }
            return orDefault;
        }
        return subMenu;
    }
}
