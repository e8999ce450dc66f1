package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.protocol.run.RunTask

/**
 * Adds no members; behaviour comes from BaseEntity and the RunTaskPreprocessor interface.
 */
class RunTaskPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskPreprocessorGeneratedSchema) : BaseEntity(eid, RunTaskPreprocessor::class, initialized), RunTaskPreprocessor {
  // an entity of the bare contribution type leaves the task as it is
  override suspend fun preprocess(runTask: RunTask): RunTask = runTask
}
