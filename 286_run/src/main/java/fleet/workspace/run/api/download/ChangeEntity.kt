package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity

internal fun changeEntity(downloadRunEntity: RunNodeEntity, changeScope: ChangeScope) {
  DownloadLauncherLaunchClosure2x1x2x1x1x3(downloadRunEntity).invoke(changeScope)
}
