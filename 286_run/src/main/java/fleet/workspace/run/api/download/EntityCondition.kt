package fleet.workspace.run.api.download

import fleet.common.run.api.RunNodeEntity

internal fun entityCondition(downloadRunEntity: RunNodeEntity): Boolean =
  DownloadRunningCheck(downloadRunEntity).invoke()
