/*
 * Lazily supplies the project root id of a task-based snapshot; any other snapshot kind makes the
 * cast throw.
 */
package fleet.workspace.run.impl

import fleet.api.ProjectRootId
import fleet.common.run.impl.RunConfigSnapshot

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x4(private val snapshot: RunConfigSnapshot) : () -> ProjectRootId? {
  override fun invoke(): ProjectRootId? = (snapshot as RunConfigSnapshot.TaskBased).projectRootId
}
