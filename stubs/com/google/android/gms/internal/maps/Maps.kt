// Stand-in for Google Play services' map binder plumbing, and for the map service itself (a host, not rebuilt).
package com.google.android.gms.internal.maps

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import mapmodel.MapCameraPosition

open class zza(private val remote: IBinder, private val descriptor: String) {
  fun zza(): Parcel {
    val data = Parcel.obtain()
    data.writeInterfaceToken(descriptor)
    return data
  }

  fun zzJ(code: Int, data: Parcel): Parcel {
    val reply = Parcel.obtain()
    try {
      remote.transact(code, data, reply, 0)
      reply.readException()
      return reply
    } catch (e: Exception) {
      reply.recycle()
      throw e
    } finally {
      data.recycle()
    }
  }
}

object zzc {
  fun <T> zza(parcel: Parcel, creator: Parcelable.Creator<T>): T? =
    if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}

// The map service: answers transaction 3 (the camera position) with the position it holds.
class MapService(@JvmField val position: MapCameraPosition) : Binder() {
  override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
    if (code != 3 || reply == null) {
      return super.onTransact(code, data, reply, flags)
    }
    reply.writeNoException()
    reply.writeInt(1)
    position.writeToParcel(reply, 0)
    return true
  }
}
