/*
 * Registers the join-session welcome-screen item and two connect actions. The internal action
 * parses the trimmed credentials from its context as a join reference. It then launches a ship
 * with the default descriptor into the parsed lobby and waits for it. When it finishes, onConnect
 * receives null on success or an error message on failure.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.common.parseJoinReference
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.empty
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.layout.tryMarkWindowReused
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

internal object JoinSession {
    /**
     * Logger used by the connect callback to report failures.
     */
    val logger: KLogger = KLoggers.logger(JoinSession::class)
}

fun ContributionScope.joinSessionEmptyStateItem() {
  new(WelcomeScreenItemExtensionEntity) {
    it[WelcomeScreenItemExtensionEntity.keyAttr] = JoinSessionEmptyStateItem.key()
    it[WelcomeScreenItemExtensionEntity.itemAttr] = JoinSessionEmptyStateItem
  }

  actions(
    InternalAction(buildAction(ActionId("connect-to-workspace-with-local-ship-descriptor"),
                               "Connect to Remote Workspace With Local Ship Descriptor") {
      // required declares the context values this action needs, and the callback reads them later
      // through getValue.
      val connectCredentials = required(FleetDataKeys.connectCredentials)
      val onConnect = required(FleetDataKeys.onConnect)
      val window = required(FleetDataKeys.window)


      shortcut(CommonTrigger.ConnectToRemoteWorkspaceWithLocalShipDescriptor)

      callback {
        coroutineScope.launch {
          val credentials = getValue(connectCredentials).toString().trim()
          var error: String? = null
          // This is read before the try, so a missing ShipScope throws here without reaching
          // onConnect.
          val shipScope = coroutineContext[ShipScope]!!
          try {
            // A null parse result becomes an IllegalStateException through error(), which the
            // catch below reports through onConnect.
            val data = parseJoinReference(credentials) ?: error(
              "Invalid join url `$credentials`")
            val (workspaceId, ideSessionId, lobby) = data
            val shipDescriptor: ShipDescriptor = getDefaultShipDescriptor(coroutineContext)
            // The current window's id, when present, goes through tryMarkWindowReused and is
            // handed to the ship as the window to reuse.
            val handle = launchShip(shipScope,
                                    shipDescriptor,
                                    ConnectToRemoteWorkspace.type,
                                    ConnectToRemoteWorkspace.serializer(),
                                    ConnectToRemoteWorkspace.Lobby(
                                      lobbyAddress = lobby,
                                      sessionThumbprint = ideSessionId.value,
                                      workspaceId = workspaceId.uid.id,
                                      isAdHoc = false,
                                      extra = mapOf(
                                        "debugLocalPlugins" to "true"),
                                    ),
                                    TransientShipParameters.empty().withWindowIdToReuse(
                                      getValue(window).id?.let { tryMarkWindowReused(it) }))

            // Awaiting here keeps launch failures inside this try, so they reach onConnect as a
            // message.
            handle.await()
          }
          catch (e: Throwable) {
            // Rethrows on cancellation so that it is not reported as a connection error, and the
            // finally block still runs.
            coroutineContext.ensureActive()
            JoinSession.logger.warn(e)
            error = e.message ?: "Exception"
            // After a failure the window is no longer expected to be reused, and this update
            // happens inside a kernel change.
            change {
              getValue(window).expectingToBeReused = false
            }
          }
          finally {
            getValue(onConnect)(error)
          }

        }
      }
    }),
    buildAction(ActionId("connect-to-workspace"), "Connect", JoinSessionJoinSessionEmptyStateItemClosure3)
  )
}
