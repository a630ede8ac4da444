/*
 * Runs deferred work by kind: kind 19 asks the owner adapter's render target to build overlays,
 * and every other kind does nothing.
 */
package jobs

import app.bridge.DelegatingAdapter
import app.bridge.RenderScheduler

class DeferredAction(private val owner: Any, private val kind: Int) : Runnable {
  override fun run() {
    if (kind == 19) {
      ((owner as DelegatingAdapter).target as RenderScheduler).buildOverlays()
    }
  }
}
