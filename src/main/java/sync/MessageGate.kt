/*
 * Pairs a handler with a lock object and an enabled flag that starts true.
 */
package sync

import android.os.Handler

class MessageGate(@JvmField val handler: Handler) {
  @JvmField val lock = Any()
  @JvmField var enabled = true
}
