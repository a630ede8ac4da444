/*
 * Small holders for a link result string, link settings with an optional language code, and a user
 * handle.
 */
package authdata

import builder.SettingsBuilder

class LinkRequestResult(@JvmField val value: String?)

class LinkSettings(builder: SettingsBuilder) {
  @JvmField var languageCode: String? = null
}

abstract class UserHandle
