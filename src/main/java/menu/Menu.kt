/*
 * Menu types: MenuModel extends the platform menu builder, and two callback interfaces cover
 * navigation, mode changes, closing and opening submenus. CascadingPopup holds a handler and, in
 * order, the menus it currently shows.
 */
package menu

import android.content.Context
import android.os.Handler
import android.view.MenuItem
import com.android.internal.view.menu.MenuBuilder

open class MenuModel(context: Context) : MenuBuilder(context)

typealias MenuEntry = MenuItem

interface MenuModelCallback {
  fun navigate(menu: MenuModel?, item: MenuItem?): Boolean
  fun onMenuModeChange(menu: MenuModel)
}

interface MenuPresenterCallback {
  fun onCloseMenu(menu: MenuModel?, isToggleMenu: Boolean)
  fun onOpenSubMenu(menu: MenuModel): Boolean
}

class CascadingPopup(@JvmField val handler: Handler) {
  @JvmField val showingMenus = ArrayList<ShownMenuInfo>()
}

class ShownMenuInfo(@JvmField val menu: MenuModel)
