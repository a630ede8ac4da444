/*
 * Editing state with its composing range, and an input configuration whose optional autofill
 * carries such a state.
 */
package textinput

class EditingState(@JvmField val text: String, @JvmField val composingStart: Int, @JvmField val composingEnd: Int)

class InputConfiguration(@JvmField val autofill: Autofill?) {
  class Autofill(@JvmField val editState: EditingState?)
}
