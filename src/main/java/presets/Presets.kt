/*
 * The private constructor leaves DEFAULT as the only instance.
 */
package presets

class Presets private constructor() {
  companion object {
    @JvmField val DEFAULT = Presets()
  }
}
