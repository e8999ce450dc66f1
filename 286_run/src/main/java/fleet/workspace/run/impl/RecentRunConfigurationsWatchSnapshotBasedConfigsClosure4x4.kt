/*
 * Swaps the config behind a recent run entry within one shared change: the currently linked config
 * is deleted first, then the entry and the new task go to linkOrDeleteRecent.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.link
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.CoroutineScope

// Replaces the config linked to the recent entry with the given task config
internal class RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x4(val recent: RecentRunConfigEntity) :
  suspend (CoroutineScope, RunTaskConfigEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, task: RunTaskConfigEntity) {
    change {
      shared {
        val oldTaskSnapshot = recent.link?.config
        // No link, or a link without a config, leaves nothing to delete.
        if (oldTaskSnapshot != null)
          oldTaskSnapshot.delete()
        linkOrDeleteRecent(recent, task)
      }
    }
  }
}
