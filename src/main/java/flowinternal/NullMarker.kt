/*
 * A single shared object whose identity can mark a null value.
 */
package flowinternal

object NullMarker {
  @JvmField val NULL = Any()
}
