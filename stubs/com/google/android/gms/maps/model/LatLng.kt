// Stand-in for Google Play services' map coordinates.
package com.google.android.gms.maps.model

/**
 * Unlike Play services, latitude is not clamped and longitude is not wrapped here.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng)
