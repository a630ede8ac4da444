// Stand-in for AndroidX's fragment manager, its pending permission requests and its fragments.
package androidx.fragment.app

import java.util.ArrayDeque
import java.util.UUID

open class Fragment {
  @JvmField val mWho: String = UUID.randomUUID().toString()

  open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
  }
}

// A pending permission request: the fragment's who and the request code.
class Q_2(@JvmField val a: String, @JvmField val b: Int)

class FragmentStore {
  @JvmField val added = ArrayList<Fragment>()

  fun u(who: String?): Fragment? = added.firstOrNull { it.mWho == who }
}

open class V_2 {
  @JvmField val E = ArrayDeque<Q_2>()
  @JvmField val c = FragmentStore()
}

class W_2 : V_2()
