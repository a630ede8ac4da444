/*
 * Adapts a single wrapped object to many callback interfaces. Each method casts target to the
 * concrete type it needs, such as ground overlay options, a cascading popup, a fragment manager, a
 * text input plugin or a state holder, and then mutates it or forwards the call to it. The
 * constructor used at creation decides the target's type, so only the methods that expect that
 * type can run without a ClassCastException. The adapter keeps no state besides target, and
 * methods that touch shared data, such as setState and requestUpdate, rely on the target's
 * compare-and-set or lock.
 */
package app.bridge

import activityresult.ResultCallback
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import android.view.MenuItem
import android.view.Window
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerImpl
import authdata.LinkRequestResult
import authdata.LinkSettings
import authimpl.UserRecord
import binding.ValueBinding
import builder.SettingsBuilder

import com.google.android.gms.common.api.internal.E_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.e_2
import com.google.android.gms.internal.maps.zza
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.HoverAction

import crypto.EnginePolicy
import crypto.EngineWrapper
import flowinternal.NullMarker
import inject.InstanceFactory
import inject.InstanceProvider
import inputtarget.InputTarget
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.TextInputPlugin

import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import jobs.DeferredAction
import mapdelegate.MapDelegateProxy
import mapmodel.GroundOverlaySpec
import mapmodel.ImageDescriptor
import mapmodel.MapCameraPosition
import media.PlayerController
import media.VisibilityListener
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuModel
import menu.MenuModelCallback
import menu.MenuPresenterCallback
import menu.ShownMenuInfo
import popup.HoverListener
import presets.Presets
import sessions.SessionsLocator
import stateflow.StateHolder
import status.FinalStatus
import status.IdleStatus
import status.InitialStatus
import status.LeveledStatus
import status.Status
import store.ObjectStore
import support.BoundsAccumulator
import support.UnexpectedStateException
import sync.MessageGate
import text.TextJoiner
import textinput.EditingState
import textinput.InputConfiguration
import ui.ActivityDelegate
import ui.ToolbarMenuHost
import work.Runner

// Forwards each callback to the wrapped target object.
class DelegatingAdapter(@JvmField val target: Any?) : GroundOverlaySink, ValueBinding, Runner,
  ResultCallback, e_2, EnginePolicy, MenuPresenterCallback, MenuModelCallback, VisibilityListener,
  Continuation<Any?, Any?>, InstanceFactory, HoverListener {

  /**
   * Objects.requireNonNull runs before the primary constructor, so a null source throws
   * NullPointerException at construction.
   */
  constructor(
    source: E_2?
  ) : this(Objects.requireNonNull<Any>(source))

  constructor(
    enabled: Boolean
  ) : this(AtomicBoolean(enabled))

  /**
   * The target type comes from createTarget, and any kind without its own branch gets an
   * ObjectStore.
   */
  constructor(
    kind: Int
  ) : this(createTarget(kind))

  /**
   * The edit text is wrapped in an EditTextWatcher, and that wrapper becomes the target.
   */
  constructor(
    text: EditText?
  ) : this(EditTextWatcher(text))

  override fun setZIndex(zIndex: Float) {
    (target as GroundOverlaySpec).zIndex = zIndex
  }

  override fun setTransparency(transparency: Float) {
    val options = target as GroundOverlaySpec
    // A value outside 0 to 1, such as 1.5, throws IllegalArgumentException before the assignment,
    // so the stored transparency stays as it was.
    Preconditions.checkArgument(
      transparency >= 0.0f && transparency <= 1.0f,
      "Transparency must be in the range [0..1]"
    )
    options.transparency = transparency
  }

  /**
   * Both anchor fractions are stored as given, with no range check.
   */
  override fun setAnchor(anchorU: Float, anchorV: Float) {
    val options = target as GroundOverlaySpec
    options.anchorU = anchorU
    options.anchorV = anchorV
  }

  /**
   * isToggleMenu is ignored, and the close is handled entirely by checkCloseActionMenu.
   */
  override fun onCloseMenu(
    menu: MenuModel?,
    isToggleMenu: Boolean
  ) {
    (target as ActivityDelegate).checkCloseActionMenu(menu)
  }

  override fun setClickable(clickable: Boolean) {
    (target as GroundOverlaySpec).clickable = clickable
  }

  override fun onItemHoverEnter(menu: MenuModel?, item: MenuEntry?) {
    val popup = target as CascadingPopup
    // Clearing every pending callback first means only the newest hover's action stays queued.
    popup.handler.removeCallbacksAndMessages(null)
    val showing = popup.showingMenus
    var index = 0
    // This is a linear search by reference. The index becomes -1 when the hovered menu is not
    // among the showing menus, and then nothing is posted.
    while (true) {
      if (index >= showing.size) {
        index = -1
        break
      }
      if (menu === showing[index].menu) {
        break
      }
      index++
    }
    if (index == -1) {
      return
    }
    // With three menus showing and a hover in the second one (index 1), index becomes 2 and
    // nextInfo is the third entry. A hover in the third one gives index 3, which equals the size,
    // so nextInfo is null.
    index++
    val nextInfo: ShownMenuInfo? = if (index < showing.size) showing[index] else null
    val hoverAction = HoverAction(this, nextInfo, item, menu, 5)
    // Delay the hover action, tagged with the menu so it can be cancelled.
    val time = SystemClock.uptimeMillis() + 200L
    popup.handler.postAtTime(hoverAction, menu, time)
  }

  /**
   * The method takes either width and height or width alone. Width is dereferenced with !! in both
   * branches, so a null width throws NullPointerException.
   */
  override fun setPosition(position: LatLng?, width: Float?, height: Float?) {
    val options = target as GroundOverlaySpec
    if (height != null) {
      val widthValue: Float = width!!
      // Position and bounds exclude each other, so this throws IllegalStateException once
      // setPositionFromBounds has stored bounds.
      Preconditions.checkState(
        options.bounds == null,
        "Position has already been set using positionFromBounds"
      )
      Preconditions.checkArgument(widthValue >= 0.0f, "Width must be non-negative")
      Preconditions.checkArgument(height >= 0.0f, "Height must be non-negative")
      options.location = position
      options.width = widthValue
      options.height = height
    } else {
      val widthValue: Float = width!!
      Preconditions.checkState(
        options.bounds == null,
        "Position has already been set using positionFromBounds"
      )
      Preconditions.checkArgument(widthValue >= 0.0f, "Width must be non-negative")
      options.location = position
      options.width = widthValue
      // With no height supplied, height is stored as -1.0f.
      options.height = -1.0f
    }
  }

  /**
   * The FirebaseApp comes from the wrapped provider, and the cast throws if the provider returns
   * any other type.
   */
  override fun get(): Any? {
    val firebaseApp = (target as InstanceProvider).get() as FirebaseApp
    return SessionsLocator.forApp(firebaseApp)
  }

  /**
   * This mirrors setPosition: it throws when a location is already stored. Otherwise it stores the
   * bounds as given, including null.
   */
  override fun setPositionFromBounds(bounds: LatLngBounds?) {
    val options = target as GroundOverlaySpec
    val location = options.location
    Preconditions.checkState(
      location == null,
      "Position has already been set using position: " + location
    )
    options.bounds = bounds
  }

  /**
   * Turns a map of permission name to Boolean into the parallel String and int arrays that
   * Fragment.onRequestPermissionsResult takes, and delivers them to the fragment behind the oldest
   * queued request.
   */
  override fun onPermissionsResult(grantResults: Any?) {
    val resultMap = grantResults as Map<*, *>
    @Suppress("UNCHECKED_CAST")
    val permissions: Array<String> = (resultMap as Map<String, *>).keys.toTypedArray()
    val values = ArrayList(resultMap.values)
    val grantResultsInt = IntArray(values.size)
    for (i in 0 until values.size) {
      // true becomes PERMISSION_GRANTED and false becomes PERMISSION_DENIED. A null value throws
      // on the Boolean cast.
      grantResultsInt[i] =
        if (values[i] as Boolean) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    }
    val fragmentManager: FragmentManager = target as FragmentManagerImpl
    // pollFirst removes the request, so each result uses up one queued request. An empty queue
    // only logs a warning.
    val request = fragmentManager.mLaunchedFragments.pollFirst()
    if (request == null) {
      Log.w("FragmentManager", "No permissions were requested for " + this)
    } else {
      val who = request.mWho
      val fragment = fragmentManager.mFragmentStore.findFragmentByWho(who)
      // When no fragment matches mWho, the result is dropped and a warning is logged.
      if (fragment == null) {
        Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who)
      } else {
        fragment.onRequestPermissionsResult(request.mRequestCode, permissions, grantResultsInt)
      }
    }
  }

  override fun navigate(
    menu: MenuModel?,
    item: MenuItem?
  ): Boolean {
    // Navigation is never handled here.
    return false
  }

  /**
   * Kotlin's % keeps the sign of the dividend, so 360 is added before the second %. For example,
   * -30 gives (-30 + 360) % 360 = 330, and 725 gives (5 + 360) % 360 = 5.
   */
  override fun setBearing(bearing: Float) {
    (target as GroundOverlaySpec).bearing = (bearing % 360.0f + 360.0f) % 360.0f
  }

  /**
   * When the toolbar overflow menu is showing, the window callback is told the panel closed.
   * Otherwise the callback reports the menu as opened only if onPreparePanel returns true.
   */
  override fun onMenuModeChange(menu: MenuModel) {
    val host = target as ToolbarMenuHost
    val overflowShowing = host.decorToolbar.toolbar.isOverflowMenuShowing()
    val callback = host.windowCallback
    if (overflowShowing) {
      callback.onPanelClosed(108, menu)
    } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
      callback.onMenuOpened(108, menu)
    }
  }

  override fun setImage(image: ImageDescriptor?) {
    (target as GroundOverlaySpec).image = image
  }

  /**
   * Only callbacks tagged with this menu are removed, which cancels the HoverAction that
   * onItemHoverEnter posted for it.
   */
  override fun onItemHoverExit(menu: MenuModel?, item: MenuEntry?) {
    (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
  }

  /**
   * The NullMarker.NULL sentinel read from the atomic field is mapped back to null, the reverse of
   * the mapping setState applies.
   */
  fun getState(): Status? {
    val holder = target as StateHolder
    val value = StateHolder.STATE_UPDATER.get(holder)
    return (if (value === NullMarker.NULL) null else value) as Status?
  }

  /**
   * Tries the named providers in array order, skips any that are not installed, and returns the
   * first instance the wrapped EngineWrapper creates.
   */
  @Throws(GeneralSecurityException::class)
  override fun createCipher(algorithm: String?): Any? {
    val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
    val providers = ArrayList<Provider>()
    for (i in 0 until providerNames.size) {
      val provider = Security.getProvider(providerNames[i])
      if (provider != null) {
        providers.add(provider)
      }
    }
    var ex: Exception? = null
    for (p: Provider in providers) {
      try {
        return (target as EngineWrapper).getInstance(algorithm, p)
      } catch (t: Exception) {
        // Only the first failure is kept as the cause, and later failures are discarded.
        if (ex == null) {
          ex = t
        }
      }
    }
    // This is reached when no provider is installed, leaving a null cause, or when every installed
    // provider failed.
    throw GeneralSecurityException("No good Provider found.", ex)
  }

  /**
   * Sends the request parcel from zza through zzJ, reads a MapCameraPosition from the reply with
   * its CREATOR, and recycles the reply. A RemoteException is rethrown as the unchecked
   * UnexpectedStateException.
   */
  fun getCameraPosition(): MapCameraPosition {
    try {
      val delegate: zza = target as MapDelegateProxy
      val parcel = delegate.zzJ(3, delegate.zza())
      val position = zzc.zza(parcel, MapCameraPosition.CREATOR) as MapCameraPosition
      parcel.recycle()
      return position
    } catch (e: RemoteException) {
      throw UnexpectedStateException(e)
    }
  }

  /**
   * Returns true whether or not the window has a callback. A null callback just means no
   * notification is sent.
   */
  override fun onOpenSubMenu(menu: MenuModel): Boolean {
    val callback = (target as ActivityDelegate).window.callback
    if (callback != null) {
      callback.onMenuOpened(108, menu)
    }
    return true
  }

  /**
   * A DeferredAction wrapping this adapter runs through the scheduler's runTraced under the label
   * "build overlays".
   */
  override fun run() {
    (target as RenderScheduler).runTraced("build overlays", DeferredAction(this, 19))
  }

  fun requestUpdate() {
    // The enabled check and the send happen under the gate's lock, so code holding the same lock
    // cannot run between them. When the gate is disabled, nothing is sent.
    synchronized((target as MessageGate).lock) {
      val gate = target as MessageGate
      if (gate.enabled) {
        gate.handler.obtainMessage(2131231259).sendToTarget()
      }
    }
  }

  override fun setVisible(visible: Boolean) {
    (target as GroundOverlaySpec).visible = visible
  }

  fun bindingInterface(
    key: String?,
    value: String?
  ) {
    val keyTypes = MediaMetadataCompat.METADATA_KEYS_TYPE
    // Only keys listed in METADATA_KEYS_TYPE with a type other than 1 are refused. Keys missing
    // from the table are accepted.
    if (keyTypes.containsKey(key) && keyTypes.get(key) != 1) {
      throw IllegalArgumentException(TextJoiner.join("The ", key, " key cannot be used to put a String"))
    }
    (target as Bundle).putCharSequence(key, value)
  }

  override fun then(
    task: Task<Any?>
  ): Any? {
    // Task.getResult throws if the earlier task failed, so that failure carries through this
    // continuation.
    val result = task.result as LinkRequestResult
    val instance: FirebaseAuth =
      FirebaseAuth.getInstance(FirebaseApp.getInstance((target as UserRecord).appName))
    val value = result.value
    // A null or empty value throws before any request is made.
    Preconditions.checkNotNull(value)
    Preconditions.checkNotEmpty(value)
    val languageCode = instance.languageCode
    // Link settings are built only when the auth instance has a language code. Otherwise null is
    // passed to sendLinkRequest.
    val settings: LinkSettings?
    if (languageCode != null) {
      settings = LinkSettings(SettingsBuilder())
      settings.languageCode = languageCode
    } else {
      settings = null
    }
    return instance.backend.sendLinkRequest(instance.app, settings, value)
  }

  fun setTextInputClient(client: Int, configuration: InputConfiguration?) {
    val plugin = target as TextInputPlugin
    // The previous client is cleared first; the old autofill state is unregistered from plugin.editingState
    // before it is replaced.
    plugin.clearTextInputClient()
    plugin.configuration = configuration
    plugin.inputTarget = InputTarget(2, client, 8)
    plugin.editingState.removeEditingStateListener(plugin)
    // A null configuration throws here, after the old client has been cleared and the
    // configuration field already set.
    val autofill = configuration!!.autofill
    plugin.editingState = ListenableEditingState(
      if (autofill != null) autofill.editState else null,
      plugin.view
    )
    plugin.updateAutofillConfiguration(configuration)
    // The pending flag makes the next setTextInputEditingState call restartInput.
    plugin.restartInputPending = true
    // For input kind 3, plugin.inputConnectionLocked is set to false.
    if (plugin.inputTarget.kind == 3) {
      plugin.inputConnectionLocked = false
    }
    // The client rect stays null until setTransformMatrix computes it again.
    plugin.lastClientRect = null
    plugin.editingState.addEditingStateListener(plugin)
  }

  /**
   * Reads matrix as a 4x4 column-major array: indices 12 and 13 hold translation and index 15
   * holds w. The bounds array holds minX, maxX, minY and maxY, starting at the projected origin,
   * and inspect gets the other three corners of the scaleX by scaleY box with that array.
   */
  fun setTransformMatrix(scaleX: Double, scaleY: Double, matrix: DoubleArray) {
    val plugin = target as TextInputPlugin
    val bounds = DoubleArray(4)
    val isAffine = matrix[3] == 0.0 && matrix[7] == 0.0 && matrix[15] == 1.0
    val translateX = matrix[12]
    val w = matrix[15]
    bounds[0] = translateX / w
    bounds[1] = bounds[0]
    bounds[2] = matrix[13] / w
    bounds[3] = bounds[2]
    val accumulator = BoundsAccumulator()
    accumulator.isAffine = isAffine
    accumulator.matrix = matrix
    accumulator.bounds = bounds
    accumulator.inspect(scaleX, 0.0)
    accumulator.inspect(scaleX, scaleY)
    accumulator.inspect(0.0, scaleY)
    val scale = plugin.view.context.resources.displayMetrics.density.toDouble()
    // Left and top are truncated while right and bottom are rounded up. With density 2.0 and
    // bounds [10.2, 50.4, 5.0, 20.1], this gives Rect(20, 10, 101, 41).
    plugin.lastClientRect = Rect(
      (bounds[0] * scale).toInt(),
      (bounds[2] * scale).toInt(),
      Math.ceil(bounds[1] * scale).toInt(),
      Math.ceil(bounds[3] * scale).toInt()
    )
  }

  fun setTextInputEditingState(state: EditingState?) {
    val plugin = target as TextInputPlugin
    // The composing regions are compared only when no restart is already pending and the previous
    // state had a composing region with end greater than start.
    if (!plugin.restartInputPending) {
      val previous = plugin.lastEditingState
      if (previous != null) {
        val start = previous.composingStart
        if (start >= 0) {
          val end = previous.composingEnd
          if (end > start) {
            val length = end - start
            val newEnd = state!!.composingEnd
            val newStart = state.composingStart
            // Restart input unless the composing text is unchanged.
            var changed = true
            // Previous text "hello" composing 0..5 against the same range of "hello" finds no
            // mismatch, so changed becomes false. A new region of 0..4 has length 4 instead of 5,
            // so changed stays true.
            if (length == newEnd - newStart) {
              var i = 0
              while (true) {
                if (i >= length) {
                  changed = false
                  break
                }
                if (previous.text[i + start] != state.text[i + newStart]) {
                  break
                }
                i++
              }
            }
            plugin.restartInputPending = changed
          }
        }
      }
    }
    // The state is stored before any restart, so the next call compares against it.
    plugin.lastEditingState = state
    plugin.editingState.setEditingState(state)
    if (plugin.restartInputPending) {
      plugin.inputMethodManager.restartInput(plugin.view)
      // Clearing the flag limits each pending request to one restartInput.
      plugin.restartInputPending = false
    }
  }

  fun onVisibilityChanged(visibility: Boolean) {
    val player = target as PlayerController
    // The player's current item is sent along with the new visibility.
    player.observer.onChanged(player.item, visibility)
  }

  // Idle or initial states are replaced; a leveled state only by a higher level.
  fun setState(
    newState: Status
  ) {
    // This is a compare-and-set retry loop. It reads the current state, computes the merged state,
    // and writes only if the holder still holds what was read. Otherwise it retries with a fresh
    // read.
    var holder: StateHolder
    var next: Any?
    var current: Any?
    do {
      holder = target as StateHolder
      next = NullMarker.NULL
      current = StateHolder.STATE_UPDATER.get(holder)
      if (current === next) {
        current = null
      }
      var merged = current as Status?
      if (merged !is IdleStatus && merged != InitialStatus.INSTANCE) {
        if (merged !is LeveledStatus) {
          // A FinalStatus is kept unchanged, and any other status type throws
          // UnexpectedStateException.
          if (merged !is FinalStatus) {
            throw UnexpectedStateException()
          }
        } else {
          // With a current level of 2, a new level of 5 replaces it. A new level of 2 keeps the
          // current state, and the CAS writes back the same value.
          if (newState.level > merged.level) {
            merged = newState
          }
        }
      } else {
        merged = newState
      }
      // A null read is turned back into the sentinel, so the compare-and-set matches the object
      // actually stored.
      if (current == null) {
        current = next
      }
      next = merged
    } while (!holder.compareAndSetState(current, next))
  }

  companion object {
    /**
     * Kind 4 builds overlay options that are visible, with transparency 0, anchor 0.5 and 0.5, and
     * not clickable. Kinds 3, 7, 10 and 13 each get their own target, and every other kind gets an
     * ObjectStore.
     */
    private fun createTarget(kind: Int): Any? {
      return when (kind) {
        3 -> CopyOnWriteArrayList<Any?>()
        4 -> {
          val options = GroundOverlaySpec()
          options.visible = true
          options.transparency = 0.0f
          options.anchorU = 0.5f
          options.anchorV = 0.5f
          options.clickable = false
          options
        }
        7 -> Bundle()
        10 -> StateHolder(InitialStatus.INSTANCE)
        13 -> Presets.DEFAULT
        else -> ObjectStore()
      }
    }
  }
}
