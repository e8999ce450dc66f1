/*
 * Given the provided configuration found for a recent entry, deletes the config currently linked
 * to that recent and then links or deletes the recent, all within one shared change.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.link
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope

internal class RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x2(
  private val recent: RecentRunConfigEntity
) : suspend (CoroutineScope, ProvidedRunConfigEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, it: ProvidedRunConfigEntity) {
    change {
      shared {
        // A missing link or config skips the delete.
        recent.link?.config?.let { config -> delete(config) }
        linkOrDeleteRecent(recent, it)
      }
    }
  }
}
