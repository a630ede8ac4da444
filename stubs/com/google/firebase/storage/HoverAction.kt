// Stand-in for the delayed hover action of a cascading menu.
package com.google.firebase.storage

import menu.MenuEntry
import menu.MenuModel
import menu.ShownMenuInfo

class HoverAction(
  owner: Any,
  private val next: ShownMenuInfo?,
  private val item: MenuEntry?,
  private val menu: MenuModel?,
  kind: Int
) : Runnable {
  override fun run() {
    next?.menu?.close(false)
    if (item != null && item.isEnabled && item.hasSubMenu()) {
      menu!!.performItemAction(item, 0)
    }
  }
}
