/*
 * Registers an internal action that launches a supervised ship from the local supervisor bundle,
 * and registers a local ship host supervisor. The action runs a saga in the plugin scope. The saga
 * takes the default ship descriptor and the ship scope from its coroutine context. It passes them
 * to launchSupervisedShip together with the host identity and the workspace params.
 */
package fleet.localSupervisor.frontend

import fleet.api.WorkspaceId
import fleet.dock.connectors.SupervisorShipArgs
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.dock.api.ShipScope
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.shipHostSupervisor
import fleet.util.UID
import fleet.util.openmap.SerializedValue
import kotlinx.serialization.builtins.serializer
import elnovia.model.ActionId
import elnovia.model.Propagate

class LocalSupervisorPlugin : Plugin<Unit> {

  companion object : Plugin.Key<Unit>

  /**
   * The companion object doubles as this plugin's key, so the key is the same for every instance.
   */
  override val key: Plugin.Key<Unit> = LocalSupervisorPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    actions(
      InternalAction(
        ActionId("development/launch-local-supervisor"), "Open Local Supervisor"
      ) {
        saga(pluginScope) {
          val shipDescriptor = coroutineContext.getDefaultShipDescriptor()
          // Without a ShipScope in the context, the saga returns null and launches nothing.
          val shipScope = coroutineContext[ShipScope] ?: return@saga null
          // The host is always this machine, the fixed UID parsed from "local". Its host params carry no
          // data, hence Unit.
          val ownerId = SerializedValue.fromDeserializedValue(UID.fromString("local"), UID.serializer())
          val clientId = SerializedValue.fromDeserializedValue(Unit, Unit.serializer())
          // Each invocation creates a new random WorkspaceId, so repeated launches get distinct
          // workspaces, and the path stays null.
          shipScope.launchSupervisedShip(
            supervisorBundle = "fleet.localSupervisor",
            supervisorKey = "fleet.localSupervisor.supervisor",
            shipDescriptor = shipDescriptor,
            hostId = ownerId,
            hostParams = clientId,
            shipArgs = SupervisorShipArgs.Params(
              params = SerializedValue.fromDeserializedValue(
                LocalSupervisorWorkspaceParams(WorkspaceId(UID.random())),
                LocalSupervisorWorkspaceParams.serializer()
              )
            ),
          )
        };Propagate.STOP
      }
    )
    shipHostSupervisor(LocalShipHostSupervisor())
  }
}
