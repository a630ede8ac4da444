/*
 * Concatenates the string forms of its arguments with no separator; a null argument becomes
 * "null".
 */
package text

object TextJoiner {
  fun join(vararg parts: Any?): String = parts.joinToString("")
}
