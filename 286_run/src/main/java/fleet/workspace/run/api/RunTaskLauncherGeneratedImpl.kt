package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Adds no members; all behaviour comes from BaseEntity and the RunTaskLauncher interface.
 */
class RunTaskLauncherGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskLauncherGeneratedSchema) : BaseEntity(eid, RunTaskLauncher::class, initialized), RunTaskLauncher {
}
