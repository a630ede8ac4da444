/*
 * Holds a volatile state reference that compareAndSetState swaps atomically through a shared field
 * updater.
 */
package stateflow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class StateHolder(initial: Any?) {
  @Volatile @JvmField var state: Any? = initial

  fun compareAndSetState(expect: Any?, update: Any?): Boolean = STATE_UPDATER.compareAndSet(this, expect, update)

  companion object {
    // newUpdater throws unless a volatile reference field named "state" exists.
    @JvmField val STATE_UPDATER: AtomicReferenceFieldUpdater<StateHolder, Any?> =
      AtomicReferenceFieldUpdater.newUpdater(StateHolder::class.java, Any::class.java, "state")
  }
}
