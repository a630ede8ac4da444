/*
 * Keeps one locator per FirebaseApp; forApp creates it on first request under a lock and returns
 * that same instance afterwards.
 */
package sessions

import com.google.firebase.FirebaseApp

class SessionsLocator private constructor(@JvmField val app: FirebaseApp) {
  companion object {
    private val locators = HashMap<FirebaseApp, SessionsLocator>()

    fun forApp(app: FirebaseApp): SessionsLocator =
      synchronized(locators) { locators.getOrPut(app) { SessionsLocator(app) } }
  }
}
