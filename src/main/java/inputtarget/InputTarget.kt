/*
 * Immutable description of an input target: its kind, id and flags.
 */
package inputtarget

class InputTarget(@JvmField val kind: Int, @JvmField val id: Int, @JvmField val flags: Int)
