package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.protocol.run.RunTask

/**
 * Adds no members; all behaviour comes from BaseEntity and the RunTaskLauncher interface.
 */
class RunTaskLauncherGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskLauncherGeneratedSchema) : BaseEntity(eid, RunTaskLauncher::class, initialized), RunTaskLauncher {
  // an entity of the bare contribution type has no launcher behind it
  override suspend fun launch(runTask: RunTask): RunOutput = throw UnsupportedOperationException("no launcher for ${runTask.type}")
}
