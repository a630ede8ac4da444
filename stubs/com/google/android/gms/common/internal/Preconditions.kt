// Stand-in for Google Play services' argument checks and one of its interfaces.
package com.google.android.gms.common.internal

interface e_2

object G_2 {
  fun a(message: String, ok: Boolean) = require(ok) { message }

  fun j(message: String, ok: Boolean) = check(ok) { message }

  fun <T> h(value: T?): T = value ?: throw NullPointerException()

  fun e(string: String?): String {
    if (string.isNullOrEmpty()) {
      throw IllegalArgumentException("Given String is empty or null")
    }
    return string
  }
}
