package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.protocol.run.RunTask

internal fun ChangeScope.launchDownloadRunEntity(runTask: RunTask): RunNodeEntity =
  DownloadRunEntityLambda(runTask).invoke(this)
