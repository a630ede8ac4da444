// Stand-in for a Google Play services API class.
package com.google.android.gms.common.api.internal

class E_2
