package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity

internal fun cancelEntity(downloadRunEntity: RunNodeEntity, changeScope: ChangeScope) {
  DownloadLauncherLaunchClosure2x1x2x1x1x4(downloadRunEntity).invoke(changeScope)
}
