/*
 * Builds the connect action for the join-session empty state: it reads the typed credentials, the
 * completion callback and the window, binds the Connect shortcut, and returns a callback that runs
 * the join in a coroutine. The coroutine parses the join reference and then takes one of three
 * paths: in internal mode with a matching local workspace, it connects through the lobby under a
 * random user id; with an existing frontend, it focuses that frontend; otherwise it launches a
 * lobby connection. Failures are logged, kept as a message and applied through a state change, and
 * the finally block hands onConnect that message or null.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import fleet.common.isInternalMode
import fleet.common.parseJoinReference
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.awaitFrontend
import fleet.dock.connectors.empty
import fleet.dock.connectors.focus
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.shipDescriptorFromLobby
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.tryMarkWindowReused
import fleet.kernel.change
import fleet.net.requireHttpClient
import fleet.supervisor.api.requireSupervisor
import fleet.util.UID
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object JoinSessionJoinSessionEmptyStateItemClosure3 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val connectCredentialsKey = builder.required(FleetDataKeys.connectCredentials)
    val onConnect = builder.required(FleetDataKeys.onConnect)
    val windowId = builder.required(FleetDataKeys.window)

    builder.shortcut(CommonTrigger.Connect)

    builder.requireSupervisor()

    return builder.callback {
      // Trimming keeps leading or trailing whitespace out of parseJoinReference.
      val connectCredentials = connectCredentialsKey.value.toString().trim()
      // Stays null on success; only the catch block sets it before finally reports it.
      var error: String? = null
      coroutineScope.launch {
        // The !! runs before the try, so a missing ShipScope throws without reaching onConnect.
        val shipScope = coroutineContext[ShipScope]!!
        try {
          // Null when the window has no id, else the result of tryMarkWindowReused, which both
          // launches pass on.
          val windowIdToReuse = (windowId.value.id?.let { tryMarkWindowReused(it) })
          // A null parse becomes an IllegalStateException whose message ends up in error.
          val (joinRef, sessionId, userToken) = checkNotNull(parseJoinReference(connectCredentials)) {
            "Invalid join url `$connectCredentials`"
          }
          val srv = awaitFrontend(shipScope, joinRef.uid)
          val httpClient = requireHttpClient()
          // This check runs before the srv check, so a found frontend is not focused when a
          // matching local workspace exists in internal mode.
          if (isInternalMode() && shipScope.findShips(joinRef.uid).values.any { it.shipType == LocalWorkspaceParams.type }) {
            // a local workspace with this id is already running: connect under a fresh random user id
            val sessionParams = checkNotNull(httpClient.shipDescriptorFromLobby(sessionId, userToken)) {
              "lobby session not found for workspace with id `${sessionId.value}`"
            }
            val conn = shipScope.launchShip(sessionParams, ConnectToRemoteWorkspace.type, ConnectToRemoteWorkspace.serializer(),
                                            ConnectToRemoteWorkspace.Lobby(userToken, sessionId.value,
                                                                           workspaceId = joinRef.uid.id, isAdHoc = false,
                                                                           extra = mapOf("userId" to UID.random().id)),
                                            TransientShipParameters.empty().withWindowIdToReuse(windowIdToReuse))
            conn.await()
            return@launch
          }
          // Focusing the existing frontend ends the join without launching another connection.
          if (srv != null) {
            srv.focus()
            return@launch
          }
          val sessionParams = checkNotNull(httpClient.shipDescriptorFromLobby(sessionId, userToken)) {
            "lobby session not found for workspace with id `${sessionId.value}`"
          }
          val conn = shipScope.launchShip(sessionParams, ConnectToRemoteWorkspace.type, ConnectToRemoteWorkspace.serializer(),
                                          ConnectToRemoteWorkspace.Lobby(userToken, sessionId.value,
                                                                         workspaceId = joinRef.uid.id, isAdHoc = false),
                                          TransientShipParameters.empty().withWindowIdToReuse(windowIdToReuse))
          // Suspends until the launched connection completes, so onConnect runs only afterwards.
          conn.await()
        }
        catch (t: Throwable) {
          // If the coroutine was cancelled this rethrows, skipping the log and state change;
          // finally still calls onConnect with null.
          ensureActive()
          JoinSession.logger.warn(t)
          error = (t.message ?: "Exception")
          change(JoinSessionJoinSessionEmptyStateItemClosure3x1x1x3(this@callback, windowId))
        }
        finally {
          onConnect.value(error)
        }
      }
    }
  }
}
