/*
 * Opens a Space workspace from a URI. It reads four required query parameters, then checks for an
 * existing frontend for that workspace. When none exists, it starts a supervised ship and passes
 * the instance URL, an auth-code authorization and the workspace parameters as serialized values.
 */
package fleet.plugins.space

import fleet.dock.api.ShipScope
import fleet.dock.connectors.SupervisorShipArgs
import fleet.dock.connectors.awaitFrontend
import fleet.dock.connectors.focus
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.UriHandler
import fleet.util.UID
import fleet.util.openmap.SerializedValue
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.builtins.serializer

internal class SpaceUriHandler(
  private val contributionScope: ContributionScope,
) : UriHandler {
  override suspend fun handle(uri: String, params: Map<String, String>) {
    // workspaceId must parse as a UID; a missing key throws IllegalStateException with the whole
    // parameter map in the message.
    val workspaceId = params["workspaceId"]?.let { UID.fromString(it) }
                      ?: error("Required parameter `workspaceId` is missing: $params")

    // spaceInstance wins over instanceUrl when both are present; spaceId and devEnvId are resolved
    // the same way on the next line.
    val spaceInstance = params["spaceInstance"] ?: params["instanceUrl"]
                        ?: error("Required parameter `instanceUrl` is missing: $params")
    val spaceId = params["spaceId"] ?: params["devEnvId"] ?: error("Required parameter `devEnvId` is missing: $params")
    val authCode = params["authCode"] ?: error("Required parameter `authCode` is missing: $params")
    // Throws NullPointerException if the coroutine context has no ShipScope.
    val shipScope = currentCoroutineContext()[ShipScope]!!
    // Focus an already running frontend for the workspace, otherwise launch a supervised one and wait for it
    when (val frontend = shipScope.awaitFrontend(workspaceId)) {
      null -> {
        with(contributionScope) {
          // The result is awaited twice, so handle returns only after the nested deferred value
          // completes.
          shipScope.launchSupervisedShip(
            "fleet.codecanvas",
            spaceSupervisorKey.key,
            currentCoroutineContext().getDefaultShipDescriptor(),
            SerializedValue.fromDeserializedValue(spaceInstance, String.serializer()),
            SerializedValue.fromDeserializedValue(
              SpaceHostParams(CodeCanvasAuthorization.AuthCode(spaceInstance, authCode)),
              SpaceHostParams.serializer()),
            SupervisorShipArgs.Params(
              SerializedValue.fromDeserializedValue(
                SpaceWorkspaceParams(spaceId, workspaceId.id),
                SpaceWorkspaceParams.serializer())
            )
          ).await().await()
        }
      }
      else -> {
        frontend.focus()
      }
    }
  }
}
