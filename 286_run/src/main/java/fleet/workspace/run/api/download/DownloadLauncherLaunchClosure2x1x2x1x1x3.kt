/*
 * Marks the captured run node as SUCCEED when applied as a ChangeScope function, without reading
 * the change scope.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class DownloadLauncherLaunchClosure2x1x2x1x1x3(
  val downloadRunEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    downloadRunEntity.status = RunNodeStatus.SUCCEED
  }
}
