// Stand-in for the Flutter engine's text-input plugin and its autofill state (a host, not rebuilt).
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import inputtarget.InputTarget
import textinput.EditingState
import textinput.InputConfiguration

class ListenableEditingState(@JvmField var state: EditingState?, @JvmField val view: View) {
  @JvmField val listeners = ArrayList<Any>()

  fun addEditingStateListener(listener: Any) {
    listeners.add(listener)
  }

  fun removeEditingStateListener(listener: Any) {
    listeners.remove(listener)
  }

  /**
   * Only stores the state, whereas Flutter's version replaces the text and notifies listeners.
   */
  fun setEditingState(state: EditingState?) {
    this.state = state
  }
}

class TextInputPlugin(@JvmField val view: View, @JvmField val inputMethodManager: InputMethodManager) {
  @JvmField var inputTarget = InputTarget(0, 0, 0)
  @JvmField var configuration: InputConfiguration? = null
  @JvmField var editingState = ListenableEditingState(null, view)
  @JvmField var restartInputPending = false
  @JvmField var lastClientRect: Rect? = null
  @JvmField var lastEditingState: EditingState? = null
  @JvmField var inputConnectionLocked = false

  // Forgets the previous client.
  fun clearTextInputClient() {
    configuration = null
    lastEditingState = null
  }

  fun updateAutofillConfiguration(configuration: InputConfiguration) {
    view.importantForAutofill =
      if (configuration.autofill != null) View.IMPORTANT_FOR_AUTOFILL_YES else View.IMPORTANT_FOR_AUTOFILL_NO
  }
}
