/*
 * Transaction body that creates two FusApi entities for the same workspace uid in one change
 * scope: the main FusApi as kind Main, and the second FusApi as kind Ai.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.WorkspaceId
import fleet.common.createFusApiEntity
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi

internal class FrontendWithFrontendClosure3x1(
  private val fusApi: FusApi,
  private val workspaceId: WorkspaceId,
  private val aiFusApi: FusApi,
) : (ChangeScope) -> Unit {
  override fun invoke(s: ChangeScope) {
    s.createFusApiEntity(
      fusApi,
      FusApiKind.Main,
      workspaceId.uid,
    )
    s.createFusApiEntity(
      aiFusApi,
      FusApiKind.Ai,
      workspaceId.uid,
    )
  }
}
