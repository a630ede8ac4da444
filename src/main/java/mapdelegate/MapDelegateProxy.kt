/*
 * Binder proxy that sends map calls to a remote IBinder, stamping each call with the
 * mapdelegate.IMapDelegate interface token.
 */
package mapdelegate

import android.os.IBinder
import com.google.android.gms.internal.maps.zza

class MapDelegateProxy(remote: IBinder) : zza(remote, "mapdelegate.IMapDelegate")
