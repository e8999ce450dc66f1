/*
 * Reads the project root id from a captured task-based snapshot.
 */
package fleet.workspace.run.impl

import fleet.api.ProjectRootId
import fleet.common.run.impl.RunConfigSnapshot

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x5(private val snapshot: RunConfigSnapshot) : () -> ProjectRootId? {
    override fun invoke(): ProjectRootId? {
        // The cast fails for any other snapshot variant.
        return (snapshot as RunConfigSnapshot.TaskBased).projectRootId
    }
}
