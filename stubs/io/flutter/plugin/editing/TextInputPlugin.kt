// Stand-in for the Flutter engine's text-input plugin and its autofill state (a host, not rebuilt).
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import inputtarget.InputTarget
import textinput.EditingState
import textinput.InputConfiguration

class e_2(@JvmField var state: EditingState?, @JvmField val view: View) {
  @JvmField val listeners = ArrayList<Any>()

  fun a(listener: Any) {
    listeners.add(listener)
  }

  fun e(listener: Any) {
    listeners.remove(listener)
  }

  fun f(state: EditingState?) {
    this.state = state
  }
}

class i_2(@JvmField val a: View, @JvmField val b: InputMethodManager) {
  @JvmField var e = InputTarget(0, 0, 0)
  @JvmField var f: InputConfiguration? = null
  @JvmField var h = e_2(null, a)
  @JvmField var i = false
  @JvmField var m: Rect? = null
  @JvmField var o: EditingState? = null
  @JvmField var p = false

  // Forgets the previous client.
  fun d() {
    f = null
    o = null
  }

  fun e(configuration: InputConfiguration) {
    a.importantForAutofill =
      if (configuration.autofill != null) View.IMPORTANT_FOR_AUTOFILL_YES else View.IMPORTANT_FOR_AUTOFILL_NO
  }
}
