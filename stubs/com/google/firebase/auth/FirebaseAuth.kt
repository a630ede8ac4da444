// Stand-in for Firebase Auth, one per app, and for its sign-in backend (a service, not rebuilt).
package com.google.firebase.auth

import authdata.LinkSettings
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor(@JvmField val app: FirebaseApp) {
  // The language code, null until set.
  @JvmField var languageCode: String? = null
  @JvmField val backend = SignInBackend()

  companion object {
    private val instances = HashMap<FirebaseApp, FirebaseAuth>()

    fun getInstance(app: FirebaseApp): FirebaseAuth =
      synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
  }
}

// Keeps each request it gets and answers with a completed task.
class SignInBackend {
  @JvmField val requests = ArrayList<Triple<FirebaseApp, LinkSettings?, String?>>()

  fun sendLinkRequest(app: FirebaseApp, settings: LinkSettings?, token: String?): Task<Any?> {
    requests.add(Triple(app, settings, token))
    return Task(null)
  }
}
