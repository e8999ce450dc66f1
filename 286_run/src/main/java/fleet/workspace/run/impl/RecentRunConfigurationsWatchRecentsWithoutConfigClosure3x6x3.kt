package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.exists

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.CoroutineScope

// Creates a task config for the snapshot under the project root and links the recent entry to it.
internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x6x3(private val snapshot: RunConfigSnapshot, private val recent: RecentRunConfigEntity) : suspend (CoroutineScope, SharedProjectRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, projectRoot: SharedProjectRootEntity) {
    // Config creation happens outside the change below, so the config may be removed before
    // linking takes place.
    val config = snapshot.runTask.getOrCreateRunTaskConfiguration(projectRoot, recent, snapshot.navigationKey)
    change {
      shared {
        // Linking only happens if the config still exists when the change runs. Otherwise the
        // recent entry is left unlinked.
        if (config.exists()) link(recent, config)
      }
    }
  }
}
