/*
 * Change-scope callback that records mainFusApi in the database as the Main FUS API entity for the
 * workspace given by workspaceId.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.WorkspaceId
import fleet.common.createFusApiEntity
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi

internal class WithWorkspaceServerWithWorkspaceServerClosure2x1(
  private val mainFusApi: FusApi,
  private val workspaceId: WorkspaceId
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // The entity is keyed by workspaceId.uid, not by the whole id.
    scope.createFusApiEntity(mainFusApi, FusApiKind.Main, workspaceId.uid)
  }
}
