// Stand-in for a Google Play services interface.
package com.google.android.gms.common.internal

interface e_2
