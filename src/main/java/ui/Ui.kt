/*
 * Thin menu hosts: one tells the window callback that panel 108 closed, the other pairs a toolbar
 * wrapper with a window callback.
 */
package ui

import android.view.Window
import android.widget.Toolbar
import menu.MenuModel

class ActivityDelegate(@JvmField val window: Window) {
  fun checkCloseActionMenu(menu: MenuModel?) {
    // With no callback the call is skipped, so a null menu throws only when a callback exists.
    window.callback?.onPanelClosed(108, menu!!)
  }
}

class ToolbarMenuHost(@JvmField val decorToolbar: DecorToolbar, @JvmField val windowCallback: Window.Callback) {
  class DecorToolbar(@JvmField val toolbar: Toolbar)
}
