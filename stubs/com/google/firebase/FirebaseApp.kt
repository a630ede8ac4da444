// Stand-in for Firebase's app registry: apps by name.
package com.google.firebase

class FirebaseApp private constructor() {
  companion object {
    private val apps = HashMap<String, FirebaseApp>()

    /**
     * A repeated name reuses its app; Firebase throws instead.
     */
    fun initializeApp(name: String): FirebaseApp = synchronized(apps) { apps.getOrPut(name) { FirebaseApp() } }

    fun getInstance(name: String): FirebaseApp =
      synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp $name doesn't exist.")
  }
}
