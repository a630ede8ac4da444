/*
 * Declares the sink for ground-overlay property updates, a holder tying a watcher to its EditText,
 * and a renderer base class. The base class's runTraced runs an action inside a named platform
 * trace section, and subclasses supply buildOverlays.
 */
package app.bridge

import android.os.Trace
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import mapmodel.ImageDescriptor

interface GroundOverlaySink {
  fun setZIndex(zIndex: Float)
  fun setTransparency(transparency: Float)
  fun setAnchor(anchorU: Float, anchorV: Float)
  fun setClickable(clickable: Boolean)
  fun setPosition(position: LatLng?, width: Float?, height: Float?)
  fun setPositionFromBounds(bounds: LatLngBounds?)
  fun setBearing(bearing: Float)
  fun setImage(image: ImageDescriptor?)
  fun setVisible(visible: Boolean)
}

class EditTextWatcher(@JvmField val editText: EditText?)

abstract class RenderScheduler {
  fun runTraced(label: String, action: Runnable) {
    Trace.beginSection(label)
    try {
      action.run()
    } finally {
      Trace.endSection()
    }
  }

  // Implemented by the map renderer that owns the overlays.
  abstract fun buildOverlays()
}
