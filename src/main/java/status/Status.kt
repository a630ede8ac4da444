/*
 * Statuses ranked by an integer level, zero unless LeveledStatus sets it; InitialStatus has one
 * shared instance.
 */
package status

open class Status(@JvmField val level: Int = 0)

class IdleStatus : Status()

class LeveledStatus(level: Int) : Status(level)

class FinalStatus : Status()

class InitialStatus private constructor() : Status() {
  companion object {
    @JvmField val INSTANCE = InitialStatus()
  }
}
