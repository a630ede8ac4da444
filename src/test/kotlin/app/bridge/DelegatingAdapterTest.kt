/*
 * Robolectric tests for DelegatingAdapter, which the tests expect to wrap one target chosen by its
 * constructor argument and to expose many callback interfaces. Each test builds an adapter around
 * a chosen target, drives one interface and checks the effect on that target. The effects checked
 * are overlay fields, menu clicks, panel callbacks, fragment permission results, status
 * transitions, ciphers, binder calls, handler messages, bundle values, auth requests and Flutter
 * text input. Several tests advance time on the main looper's shadow, and one installs a shadow
 * InputMethodManager that counts restarts.
 */
package app.bridge

import android.app.Activity
import android.media.MediaMetadata
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.LaunchedFragmentInfo
import androidx.fragment.app.FragmentManagerImpl
import authdata.LinkRequestResult
import authimpl.UserRecord
import com.google.android.gms.common.api.internal.E_2
import com.google.android.gms.internal.maps.MapService
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import crypto.EngineWrapper
import inject.InstanceProvider
import io.flutter.plugin.editing.TextInputPlugin
import java.security.GeneralSecurityException
import java.security.NoSuchAlgorithmException
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import mapdelegate.MapDelegateProxy
import mapmodel.GroundOverlaySpec
import mapmodel.ImageDescriptor
import mapmodel.MapCameraPosition
import media.PlayerController
import menu.CascadingPopup
import menu.MenuModel
import menu.ShownMenuInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import presets.Presets
import sessions.SessionsLocator
import stateflow.StateHolder
import status.FinalStatus
import status.IdleStatus
import status.InitialStatus
import status.LeveledStatus
import status.Status
import store.ObjectStore
import support.UnexpectedStateException
import sync.MessageGate
import textinput.EditingState
import textinput.InputConfiguration
import ui.ActivityDelegate
import ui.ToolbarMenuHost

@RunWith(RobolectricTestRunner::class)
class DelegatingAdapterTest {
  private val context = RuntimeEnvironment.getApplication()

  @Test
  fun groundOverlayOptions() {
    // Argument 4 is expected to build a GroundOverlaySpec target that is visible, with both
    // anchors at 0.5.
    val adapter = DelegatingAdapter(4)
    val spec = adapter.target as GroundOverlaySpec
    assertTrue(spec.visible)
    assertEquals(listOf(0.5f, 0.5f), listOf(spec.anchorU, spec.anchorV))
    val image = ImageDescriptor()
    adapter.setZIndex(2.0f)
    adapter.setTransparency(0.25f)
    adapter.setAnchor(0.1f, 0.9f)
    adapter.setClickable(true)
    adapter.setImage(image)
    adapter.setVisible(false)
    adapter.setBearing(-90.0f)
    adapter.setPosition(LatLng(1.0, 2.0), 30.0f, null)
    // The bearing is expected to wrap into 0..360, so -90 + 360 = 270, and a null height is
    // expected to be stored as -1.
    assertEquals(
      listOf(2.0f, 0.25f, 0.1f, 0.9f, 270.0f, 30.0f, -1.0f),
      listOf(spec.zIndex, spec.transparency, spec.anchorU, spec.anchorV, spec.bearing, spec.width, spec.height)
    )
    assertTrue(spec.clickable)
    assertSame(image, spec.image)
    assertFalse(spec.visible)
    val bounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(1.0, 1.0))
    // Transparency above 1, and a null position with a negative width, are expected to be
    // rejected.
    assertThrows(IllegalArgumentException::class.java) { adapter.setTransparency(1.5f) }
    assertThrows(IllegalArgumentException::class.java) { adapter.setPosition(null, -1.0f, 2.0f) }
    // Position and bounds exclude each other: once a position is set, bounds throw, and the second
    // adapter checks the reverse order.
    assertThrows(IllegalStateException::class.java) { adapter.setPositionFromBounds(bounds) }
    val boundsFirst = DelegatingAdapter(4)
    boundsFirst.setPositionFromBounds(bounds)
    assertThrows(IllegalStateException::class.java) { boundsFirst.setPosition(LatLng(1.0, 2.0), 1.0f, 1.0f) }
  }

  @Test
  fun cascadingMenuHover() {
    val first = MenuModel(context)
    val popup = CascadingPopup(Handler(Looper.getMainLooper()))
    popup.showingMenus.add(ShownMenuInfo(first))
    popup.showingMenus.add(ShownMenuInfo(MenuModel(context)))
    val item = first.addSubMenu("More").item
    var clicks = 0
    // The listener runs when the item's action is performed, so clicks counts the hovers that
    // fire.
    item.setOnMenuItemClickListener { clicks++; true }
    val adapter = DelegatingAdapter(popup)
    val looper = shadowOf(Looper.getMainLooper())
    adapter.onItemHoverEnter(first, item)
    // The hover is expected to fire after 200 ms, so nothing has happened at 199 ms and one click
    // follows 1 ms later.
    looper.idleFor(Duration.ofMillis(199))
    assertEquals(0, clicks)
    looper.idleFor(Duration.ofMillis(1))
    assertEquals(1, clicks)
    adapter.onItemHoverEnter(first, item)
    looper.idleFor(Duration.ofMillis(100))
    // Leaving the item at 100 ms is expected to cancel the pending hover, so 200 more ms add no
    // click.
    adapter.onItemHoverExit(first, item)
    looper.idleFor(Duration.ofMillis(200))
    assertEquals(1, clicks)
  }

  /**
   * Records each panel callback as text, so the test can compare their order.
   */
  class RecordingActivity : Activity() {
    val calls = ArrayList<String>()

    override fun onPanelClosed(featureId: Int, menu: Menu) {
      calls.add("closed $featureId")
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
      calls.add("opened $featureId")
      return true
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
      calls.add("prepare $featureId")
      return true
    }
  }

  @Test
  fun actionBarMenuCallbacks() {
    val activity = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
    // Clears the calls made during setup, so only the adapter's calls are compared.
    activity.calls.clear()
    val menu = MenuModel(activity)
    val adapter = DelegatingAdapter(ActivityDelegate(activity.window))
    adapter.onCloseMenu(menu, true)
    assertTrue(adapter.onOpenSubMenu(menu))
    assertFalse(adapter.navigate(menu, null))
    // The activity itself serves as the window callback of the toolbar host.
    val host = ToolbarMenuHost(ToolbarMenuHost.DecorToolbar(Toolbar(activity)), activity)
    DelegatingAdapter(host).onMenuModeChange(menu)
    // In order: onCloseMenu closes panel 108, onOpenSubMenu opens it, then onMenuModeChange
    // prepares panel 0 and opens 108; navigate adds nothing.
    assertEquals(listOf("closed 108", "opened 108", "prepare 0", "opened 108"), activity.calls)
  }

  @Test
  fun sessionsFactory() {
    val app = FirebaseApp.initializeApp("sessions")
    val adapter = DelegatingAdapter(object : InstanceProvider {
      override fun get() = app
    })
    // get() is expected to build a locator for the provider's app and to return that same locator
    // again.
    val locator = adapter.get() as SessionsLocator
    assertSame(app, locator.app)
    assertSame(locator, adapter.get())
  }

  @Test
  fun permissionResults() {
    val received = ArrayList<List<Any>>()
    val fragment = object : Fragment() {
      override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        received.add(listOf(requestCode, permissions.toList(), grantResults.toList()))
      }
    }
    val manager = FragmentManagerImpl()
    manager.mFragmentStore.added.add(fragment)
    // Registers a pending request with the fragment's who-id and request code 7.
    manager.mLaunchedFragments.add(LaunchedFragmentInfo(fragment.mWho, 7))
    val adapter = DelegatingAdapter(manager)
    // linkedMapOf keeps insertion order, so the names and results line up; true is expected as 0
    // and false as -1.
    adapter.onPermissionsResult(linkedMapOf("camera" to true, "microphone" to false))
    assertEquals(listOf(listOf(7, listOf("camera", "microphone"), listOf(0, -1))), received)
    // The first result is expected to use up the pending request, so this call reaches no
    // fragment.
    adapter.onPermissionsResult(mapOf("camera" to true))
    // A request whose who-id matches no added fragment is also dropped, so only one delivery
    // remains.
    manager.mLaunchedFragments.add(LaunchedFragmentInfo("unknown", 8))
    adapter.onPermissionsResult(mapOf("camera" to true))
    assertEquals(1, received.size)
  }

  @Test
  fun statusTransitions() {
    val adapter = DelegatingAdapter(10)
    assertSame(InitialStatus.INSTANCE, adapter.getState())
    val two = LeveledStatus(2)
    adapter.setState(two)
    // An equal level is expected to be ignored and the first instance kept, while the higher level
    // 3 replaces it.
    adapter.setState(LeveledStatus(2))
    assertSame(two, adapter.getState())
    val three = LeveledStatus(3)
    adapter.setState(three)
    assertSame(three, adapter.getState())
    val final = FinalStatus()
    val fromIdle = DelegatingAdapter(StateHolder(IdleStatus()))
    // From idle a FinalStatus is accepted, and after that even a leveled status is ignored.
    fromIdle.setState(final)
    fromIdle.setState(LeveledStatus(9))
    assertSame(final, fromIdle.getState())
    // A plain level-0 Status as the current state is expected to make any transition throw.
    assertThrows(UnexpectedStateException::class.java) { DelegatingAdapter(StateHolder(Status())).setState(two) }
  }

  @Test
  fun cipherFromFirstProvider() {
    val adapter = DelegatingAdapter(EngineWrapper())
    // The cipher is expected to come from Conscrypt; an unknown transformation fails with the
    // message below, caused by NoSuchAlgorithmException.
    assertEquals("Conscrypt", (adapter.createCipher("AES/GCM/NoPadding") as Cipher).provider.name)
    val e = assertThrows(GeneralSecurityException::class.java) { adapter.createCipher("Unknown/None/NoPadding") }
    assertEquals("No good Provider found.", e.message)
    assertTrue(e.cause is NoSuchAlgorithmException)
  }

  @Test
  fun cameraPosition() {
    val position = MapCameraPosition(LatLng(1.5, 2.5), 10.0f, 20.0f, 30.0f)
    // MapService answers code 3 with a present flag and the position, so the read-back value
    // should equal the original field by field.
    assertEquals(position, DelegatingAdapter(MapDelegateProxy(MapService(position))).getCameraPosition())
    val failing = object : Binder() {
      // Every transaction throws RemoteException, which is expected to surface as
      // UnexpectedStateException.
      override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw RemoteException()
    }
    assertThrows(UnexpectedStateException::class.java) { DelegatingAdapter(MapDelegateProxy(failing)).getCameraPosition() }
  }

  @Test
  fun overlayBuild() {
    var builds = 0
    DelegatingAdapter(object : RenderScheduler() {
      override fun buildOverlays() {
        builds++
      }
    }).run()
    // run() is expected to call buildOverlays exactly once.
    assertEquals(1, builds)
  }

  @Test
  fun updateRequest() {
    val handler = Handler(Looper.getMainLooper())
    val gate = MessageGate(handler)
    val adapter = DelegatingAdapter(gate)
    // requestUpdate is expected to post message 2131231259 while the gate is enabled and to post
    // nothing once it is disabled.
    adapter.requestUpdate()
    assertTrue(handler.hasMessages(2131231259))
    // Removing the message first means the later check can only see a newly posted one.
    handler.removeMessages(2131231259)
    gate.enabled = false
    adapter.requestUpdate()
    assertFalse(handler.hasMessages(2131231259))
  }

  @Test
  fun mediaMetadataText() {
    // Argument 7 is expected to give a Bundle target that stores text under both known and custom
    // keys.
    val adapter = DelegatingAdapter(7)
    adapter.bindingInterface(MediaMetadata.METADATA_KEY_TITLE, "Song")
    adapter.bindingInterface("custom", "Value")
    val bundle = adapter.target as Bundle
    assertEquals(listOf("Song", "Value"), listOf(MediaMetadata.METADATA_KEY_TITLE, "custom").map { bundle.getCharSequence(it) })
    val e = assertThrows(IllegalArgumentException::class.java) {
      // Duration is a long-valued key, so putting text under it is expected to throw.
      adapter.bindingInterface(MediaMetadata.METADATA_KEY_DURATION, "1")
    }
    assertEquals("The android.media.metadata.DURATION key cannot be used to put a String", e.message)
  }

  @Test
  fun verificationLink() {
    val app = FirebaseApp.initializeApp("link")
    val auth = FirebaseAuth.getInstance(app)
    // The record's app name is expected to lead to the app named "link", and through it to that
    // app's FirebaseAuth.
    val adapter = DelegatingAdapter(UserRecord("link"))
    adapter.then(Task<Any?>(LinkRequestResult("first")))
    auth.languageCode = "fr"
    adapter.then(Task<Any?>(LinkRequestResult("second")))
    val (first, second) = auth.backend.requests
    // Each then() sends one request whose token is the result value; the first carries no
    // settings, while the second, sent after setting the language, carries "fr".
    assertNull(first.second)
    assertEquals(listOf(app, "fr", "second"), listOf(second.first, second.second!!.languageCode, second.third))
    assertEquals("first", first.third)
    // An empty result value is expected to be rejected.
    assertThrows(IllegalArgumentException::class.java) { adapter.then(Task<Any?>(LinkRequestResult(""))) }
  }

  @Implements(InputMethodManager::class)
  class CountingInputMethodManager : ShadowInputMethodManager() {
    @Implementation
    override fun restartInput(view: View) {
      // Counts restarts instead of restarting input; the counter lives in the companion, so the
      // test can read and reset it.
      restarts++
    }

    companion object {
      var restarts = 0
    }
  }

  @Test
  @Config(shadows = [CountingInputMethodManager::class])
  fun flutterTextInput() {
    val plugin = TextInputPlugin(EditText(context), context.getSystemService(InputMethodManager::class.java)!!)
    val oldState = plugin.editingState
    // Makes the plugin a listener of the old state, so the test can check that it moves to the new
    // one.
    oldState.addEditingStateListener(plugin)
    val seeded = EditingState("hello", 0, 5)
    val configuration = InputConfiguration(InputConfiguration.Autofill(seeded))
    val adapter = DelegatingAdapter(plugin)
    // Expected effects: target id 42, the configuration stored, a new state seeded from autofill,
    // the listener moved, and a restart pending.
    adapter.setTextInputClient(42, configuration)
    assertEquals(42, plugin.inputTarget.id)
    assertSame(configuration, plugin.configuration)
    assertSame(seeded, plugin.editingState.state)
    assertEquals(listOf(listOf(), listOf(plugin)), listOf(oldState.listeners, plugin.editingState.listeners))
    assertTrue(plugin.restartInputPending)
    // Reset, so only the restarts caused by the edits below are counted.
    CountingInputMethodManager.restarts = 0
    // The pending restart, then the same composing text at another offset, another length, other letters.
    val restarts = listOf(EditingState("hello", 0, 5), EditingState("ahello", 1, 6), EditingState("ahelp", 1, 5),
      EditingState("hold", 0, 4)).map {
      adapter.setTextInputEditingState(it)
      CountingInputMethodManager.restarts
    }
    // The first edit flushes the pending restart (1), the same composing text shifted by one needs
    // none (1), and new letters and a new length each restart (2, 3).
    assertEquals(listOf(1, 1, 2, 3), restarts)
    val matrix = doubleArrayOf(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 40.0, 10.0, 0.0, 1.0)
    // Column-major translation 40,10 maps corners (0,0) and (100,50) to the rect 40,10 to 140,60.
    adapter.setTransformMatrix(100.0, 50.0, matrix)
    assertEquals(android.graphics.Rect(40, 10, 140, 60), plugin.lastClientRect)
  }

  @Test
  fun playerVisibility() {
    val seen = ArrayList<Any?>()
    val item = Any()
    // The observer is expected to receive the controller's item and the new visibility.
    DelegatingAdapter(PlayerController(item) { changed, visible -> seen.addAll(listOf(changed, visible)) })
      .onVisibilityChanged(true)
    assertEquals(listOf(item, true), seen)
  }

  @Test
  fun constructorTargets() {
    // The constructor argument picks the target: 3 gives a list, 13 the shared presets, 99 an
    // ObjectStore, true a set AtomicBoolean, and an EditText a watcher.
    assertTrue(DelegatingAdapter(3).target is CopyOnWriteArrayList<*>)
    assertSame(Presets.DEFAULT, DelegatingAdapter(13).target)
    assertTrue(DelegatingAdapter(99).target is ObjectStore)
    assertTrue((DelegatingAdapter(true).target as AtomicBoolean).get())
    val editText = EditText(context)
    assertSame(editText, (DelegatingAdapter(editText).target as EditTextWatcher).editText)
    val source = E_2()
    // An E_2 is expected to become the target itself, and a null one throws.
    assertSame(source, DelegatingAdapter(source).target)
    assertThrows(NullPointerException::class.java) { DelegatingAdapter(null as E_2?) }
  }
}
