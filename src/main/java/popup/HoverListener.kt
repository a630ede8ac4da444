/*
 * Callbacks for the pointer entering or leaving a menu item.
 */
package popup

import menu.MenuEntry
import menu.MenuModel

interface HoverListener {
  fun onItemHoverEnter(menu: MenuModel?, item: MenuEntry?)
  fun onItemHoverExit(menu: MenuModel?, item: MenuEntry?)
}
