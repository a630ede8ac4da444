// Stand-in for AndroidX's fragment manager, its pending permission requests and its fragments.
package androidx.fragment.app

import java.util.ArrayDeque
import java.util.UUID

open class Fragment {
  @JvmField val mWho: String = UUID.randomUUID().toString()

  open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
  }
}

class FragmentStore {
  @JvmField val added = ArrayList<Fragment>()

  fun findFragmentByWho(who: String?): Fragment? = added.firstOrNull { it.mWho == who }
}

open class FragmentManager {
  @JvmField val mLaunchedFragments = ArrayDeque<LaunchedFragmentInfo>()
  @JvmField val mFragmentStore = FragmentStore()

  // A pending permission request: the fragment's who and the request code.
  class LaunchedFragmentInfo(@JvmField val mWho: String, @JvmField val mRequestCode: Int)
}

class FragmentManagerImpl : FragmentManager()
