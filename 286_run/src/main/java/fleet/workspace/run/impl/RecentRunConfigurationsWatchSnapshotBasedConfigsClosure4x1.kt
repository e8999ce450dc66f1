/*
 * Matches a provided run configuration to a task-based snapshot by title, type and group id, and
 * also by resolved file when the snapshot records a file address.
 */
package fleet.workspace.run.impl

import fleet.api.Location
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.common.util.getFileOrDirectory

internal class RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x1(private val snapshot: RunConfigSnapshot.TaskBased) : Function1<ProvidedRunConfigEntity, Boolean> {
  /**
   * An Unknown location is rejected before it is resolved, so it never matches a snapshot that
   * names a file.
   */
  override fun invoke(it: ProvidedRunConfigEntity): Boolean =
    it.presentation().title == (snapshot as RunConfigSnapshot.Provided).runTask.title && it.type == snapshot.runTask.type && it.groupEntity?.id == snapshot.groupId && (
      (snapshot.fileAddress == null) || (it.location != Location.Unknown && getFileOrDirectory(it.location) == snapshot.fileAddress)
      )
}
