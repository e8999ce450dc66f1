package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Adds no members; behaviour comes from BaseEntity and the RunTaskPreprocessor interface.
 */
class RunTaskPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskPreprocessorGeneratedSchema) : BaseEntity(eid, RunTaskPreprocessor::class, initialized), RunTaskPreprocessor {
}
