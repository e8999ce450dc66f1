/*
 * Accepts a recent run configuration only when its snapshot is not document-based.
 */
package fleet.workspace.run.impl

import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot

internal object RecentRunConfigurationsWatchSnapshotBasedConfigsClosure2 : Function1<RecentRunConfigEntity, Boolean> {
  override fun invoke(recent: RecentRunConfigEntity): Boolean =
    recent.snapshot !is RunConfigSnapshot.DocumentBased
}
