package fleet.plugins.space.actions

import circlet.rd.api.Rd_Workspace
import fleet.dock.api.ShipScope
import fleet.dock.connectors.SupervisorShipArgs
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.space.CodeCanvasAuthorization
import fleet.plugins.space.SpaceAccount
import fleet.plugins.space.SpaceHostParams
import fleet.plugins.space.SpaceWorkspaceParams
import fleet.plugins.space.spaceSupervisorKey
import fleet.util.openmap.SerializedValue
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.builtins.serializer

/** Reports the plugin's own actions (the sign-in action), as every plugin reports the ids of its actions. */
fun registerSpaceActionIds(scope: ContributionScope) {
  scope.reportedActions { SpaceActionIds.entries.map { it.id } }
}

/**
 * The web page of a file of a repository at a commit, scrolled to a line: [line] counts from 0, as the
 * editor's lines do, and the page counts from 1.
 */
fun linkToFile(serverUrl: String, projectKey: String, repository: String, commit: String, filePath: String, line: Int): String =
  "${serverUrl.trimEnd('/')}/p/$projectKey/repositories/$repository/files/$commit/$filePath?tab=source&line=${line + 1}"

/**
 * Opens the dev environment [workspace] of this account in the window [windowId]: the CodeCanvas
 * supervisor of the account's server launches the ship of the environment (its id and the id of the
 * workspace it hosts), signed in with the account's stored token, and the call returns once it runs.
 */
suspend fun SpaceAccount.openWorkspace(workspace: Rd_Workspace, windowId: Long) {
  val context = currentCoroutineContext()
  val shipScope = context[ShipScope] ?: error("No ship to open the dev environment ${workspace.id} from")
  shipScope.launchSupervisedShip(
    "fleet.codecanvas",
    spaceSupervisorKey.key,
    context.defaultShipDescriptor,
    SerializedValue.fromDeserializedValue(serverUrl, String.serializer()),
    SerializedValue.fromDeserializedValue(SpaceHostParams(CodeCanvasAuthorization.Provided(serverUrl)), SpaceHostParams.serializer()),
    SupervisorShipArgs.Params(
      SerializedValue.fromDeserializedValue(SpaceWorkspaceParams(workspace.id, workspace.externalId), SpaceWorkspaceParams.serializer())
    ),
    windowIdToReuse = windowId,
  ).await()
}
