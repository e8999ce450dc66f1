/*
 * Applied within a ChangeScope, sets the captured run node's status to FAILED, but only while that
 * entity still exists.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class DownloadLauncherLaunchClosure2x1x2x1x1x7(
  val downloadRunEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // With a removed entity, invoke does nothing.
    if (downloadRunEntity.exists()) {
      downloadRunEntity.status = RunNodeStatus.FAILED
    }
  }
}
