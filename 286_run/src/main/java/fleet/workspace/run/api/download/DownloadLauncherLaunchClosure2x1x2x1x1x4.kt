/*
 * Marks the captured run node as FAILED when applied within a ChangeScope.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class DownloadLauncherLaunchClosure2x1x2x1x1x4(
  val downloadRunEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Skipped when the entity no longer exists, so a removed node gets no status written.
    if (downloadRunEntity.exists()) {
      downloadRunEntity.status = RunNodeStatus.FAILED
    }
  }
}
