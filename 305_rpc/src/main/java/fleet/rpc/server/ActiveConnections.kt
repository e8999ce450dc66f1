package fleet.rpc.server

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

enum class EndpointKind { Client, Provider }

/** Tells who connects to and disconnects from a server, route by route. */
class ActiveConnections {
  sealed class Update {
    abstract val route: String
    data class Connected(override val route: String, val kind: EndpointKind) : Update()
    data class Disconnected(override val route: String, val kind: EndpointKind) : Update()
  }

  private val mutableUpdates = MutableSharedFlow<Update>(replay = 0, extraBufferCapacity = Int.MAX_VALUE)
  val updates: Flow<Update> = mutableUpdates.asSharedFlow()

  fun connected(route: String, kind: EndpointKind) {
    mutableUpdates.tryEmit(Update.Connected(route, kind))
  }

  fun disconnected(route: String, kind: EndpointKind) {
    mutableUpdates.tryEmit(Update.Disconnected(route, kind))
  }
}
