package fleet.rpc.server

import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

enum class EndpointKind { Client, Provider }

/** Tells who connects to and disconnects from a server, route by route. */
class ActiveConnections {
  sealed class Update {
    abstract val route: UID
    /** The socket the endpoint connected through: its route. */
    val socketId: String
      get() = route.toString()
    data class Connected(override val route: UID, val kind: EndpointKind) : Update()
    data class Disconnected(override val route: UID, val kind: EndpointKind) : Update()
  }

  private val mutableUpdates = MutableSharedFlow<Update>(replay = 0, extraBufferCapacity = Int.MAX_VALUE)
  val updates: Flow<Update> = mutableUpdates.asSharedFlow()

  fun connected(route: String, kind: EndpointKind) {
    mutableUpdates.tryEmit(Update.Connected(UID.fromString(route), kind))
  }

  fun disconnected(route: String, kind: EndpointKind) {
    mutableUpdates.tryEmit(Update.Disconnected(UID.fromString(route), kind))
  }
}
