package fleet.dock.impl

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.net.HttpClientApi
import kotlinx.coroutines.CoroutineScope

/** Handles the program's own URLs (`fleet://open?…`, `fleet://join?…`) given on the command line or by the system. */
interface FleetProtocolHandler {
  /** Whether [url] is one of the URLs this handler takes. */
  fun accepts(url: String): Boolean

  /**
   * Does what [urlString] asks with the dock's ships; [emptyArgsFallback] runs when the URL asks
   * for nothing in particular.
   */
  suspend fun handle(
    urlString: String,
    shipScope: ShipScope,
    recentShips: RecentShips,
    httpClient: HttpClientApi,
    defaultShipDescriptor: ShipDescriptor,
    emptyArgsFallback: (suspend CoroutineScope.() -> Unit)? = null,
  )
}
