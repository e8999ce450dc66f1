package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Adds no members; behaviour comes from BaseEntity and the RunTaskOutputProcessor interface.
 */
class RunTaskOutputProcessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskOutputProcessorGeneratedSchema) : BaseEntity(eid, RunTaskOutputProcessor::class, initialized), RunTaskOutputProcessor {
}
