package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.protocol.run.RunTask

/**
 * Adds no members; behaviour comes from BaseEntity and the RunTaskOutputProcessor interface.
 */
class RunTaskOutputProcessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskOutputProcessorGeneratedSchema) : BaseEntity(eid, RunTaskOutputProcessor::class, initialized), RunTaskOutputProcessor {
  // an entity of the bare contribution type has no output processor behind it
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult =
    throw UnsupportedOperationException("no output processor for ${runTask.type}")
}
