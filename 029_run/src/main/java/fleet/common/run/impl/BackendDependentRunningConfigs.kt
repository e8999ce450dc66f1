package fleet.common.run.impl

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeStatus

/** Run configurations with a node still running: their processes run on the backend and end with it. Reads the database. */
val backendDependentRunningConfigs: List<RunConfigEntity>
  get() = byEntityType(RunConfigEntity::class).filter { it.status() == RunNodeStatus.RUNNING }
