/*
 * A player controller pairs an item with an observer that is told of visibility changes.
 */
package media

interface VisibilityListener

class PlayerController(@JvmField val item: Any?, @JvmField val observer: Observer) {
  fun interface Observer {
    fun onChanged(item: Any?, visible: Boolean)
  }
}
