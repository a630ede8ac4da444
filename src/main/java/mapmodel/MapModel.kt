/*
 * Map value types: a mutable ground-overlay spec, an empty image descriptor and a parcelable
 * camera position. The camera position writes target latitude, longitude, zoom, tilt and bearing
 * in that order, and CREATOR reads them back in the same order. Both sides must change together,
 * or every later field is read from the wrong offset.
 */
package mapmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class GroundOverlaySpec {
  @JvmField var image: ImageDescriptor? = null
  @JvmField var location: LatLng? = null
  @JvmField var width = 0.0f
  @JvmField var height = 0.0f
  @JvmField var bounds: LatLngBounds? = null
  @JvmField var bearing = 0.0f
  @JvmField var zIndex = 0.0f
  @JvmField var visible = false
  @JvmField var transparency = 0.0f
  @JvmField var anchorU = 0.0f
  @JvmField var anchorV = 0.0f
  @JvmField var clickable = false
}

class ImageDescriptor

data class MapCameraPosition(
  @JvmField val target: LatLng,
  @JvmField val zoom: Float,
  @JvmField val tilt: Float,
  @JvmField val bearing: Float
) : Parcelable {
  /**
   * No file descriptors are written, so no content flags are reported.
   */
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeDouble(target.latitude)
    dest.writeDouble(target.longitude)
    dest.writeFloat(zoom)
    dest.writeFloat(tilt)
    dest.writeFloat(bearing)
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<MapCameraPosition> {
      // Kotlin evaluates arguments left to right, so the first readDouble gives latitude and the
      // second longitude, as written by writeToParcel.
      override fun createFromParcel(source: Parcel) = MapCameraPosition(
        LatLng(source.readDouble(), source.readDouble()),
        source.readFloat(),
        source.readFloat(),
        source.readFloat()
      )

      // Gives an array of nulls of the requested size, as Parcelable.Creator requires.
      override fun newArray(size: Int) = arrayOfNulls<MapCameraPosition>(size)
    }
  }
}
