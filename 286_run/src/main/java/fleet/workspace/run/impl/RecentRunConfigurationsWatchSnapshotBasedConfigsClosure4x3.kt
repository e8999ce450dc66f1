package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.impl.ConfigurationComposition
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot

// Matches task configs not owned by a recent config that share the snapshot's title and type
internal class RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x3(val snapshot: RunConfigSnapshot.TaskBased) : (RunTaskConfigEntity) -> Boolean {
  /**
   * A task with no composition entry counts as unowned, since the null owner is not a
   * RecentRunConfigEntity. The title check runs only after the ownership check passes, and type
   * must also match.
   */
  override fun invoke(task: RunTaskConfigEntity): Boolean =
    ((entityOnNonUniqueAttribute(ConfigurationComposition.runConfigurationAttr, task) as ConfigurationComposition?)?.owner
     !is RecentRunConfigEntity && task.presentation().title == snapshot.runTask.title) &&
    task.type == snapshot.runTask.type
}
