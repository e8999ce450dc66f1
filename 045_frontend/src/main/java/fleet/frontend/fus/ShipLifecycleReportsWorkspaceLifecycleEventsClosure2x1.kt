/*
 * Gathers the workspace-opened facts once the workspace entity exists, then logs them through the
 * FusApi event logger, keyed by workspaceUID.
 */
package fleet.frontend.fus

import fleet.api.WorkspaceId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.workspace
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.logVararg
import fleet.frontend.application
import fleet.kernel.waitForNotNull
import fleet.reporting.fus.api.FusApi
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope

// Waits for the workspace entity to appear, then reports the workspace-opened event.
internal class ShipLifecycleReportsWorkspaceLifecycleEventsClosure2x1(
  private val hasKnownRoots: Boolean?,
  private val fusApi: FusApi,
  private val workspaceUID: UID,
  private val workspaceId: String
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the lookup returns non-null, so the fields read below always come from a
    // present workspace.
    val workspace = waitForNotNull { workspace(WorkspaceId(workspaceUID)) }
    val isSmart = workspace.smartModeEnabled
    // An explicit hasKnownRoots wins, and only null triggers a query of all shared root entities.
    // For example, null with no root entities present reports false.
    val hasRoots = hasKnownRoots ?: SharedWorkspaceRootEntity.all().isNotEmpty()
    // Local means the workspace's host id equals this application's host id.
    val isLocal = workspace.workspaceHostId == application.hostId

    // The UID keys the log call, and the string id fills the anonymized field. It is followed by
    // one value for each descriptor field.
    ShipLifecycleReports.WsOpenedEvent.logVararg(fusApi.eventLogger, workspaceUID,
                                                 FieldValue(ShipLifecycleReports.WorkspceIdField, workspaceId),
                                                 FieldValue(ShipLifecycleReports.WsOpenedFieldsDescriptor.IsLocalField, isLocal),
                                                 FieldValue(ShipLifecycleReports.WsOpenedFieldsDescriptor.HasRootsField, hasRoots),
                                                 FieldValue(ShipLifecycleReports.WsOpenedFieldsDescriptor.IsSmartField, isSmart))
  }
}
