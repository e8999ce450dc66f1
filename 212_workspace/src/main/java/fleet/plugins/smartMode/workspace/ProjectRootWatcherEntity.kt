/*
 * Declares an entity that watches files for a project configurator and keeps the latest batch of
 * watched files as its state.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import fleet.api.FileAddress
import fleet.common.fs.BatchFsWatcherEntity
import fleet.kernel.change

interface ProjectRootWatcherEntity : BatchFsWatcherEntity {
  /**
   * Deleting the referenced configurator deletes this watcher too, and the index lets watchers be
   * found by configurator.
   */
  @CascadeDeleteBy
  @Indexed
  var projectConfiguratorEntity: ProjectConfiguratorEntity

  var state: State

  override suspend fun onBatchUpdate(oldFiles: Set<FileAddress>, newFiles: Set<FileAddress>) {
    change {
      // Only newFiles is kept; oldFiles is ignored, so no diff is recorded.
      state = ProjectRootWatcherEntity.State.ScanCompleted(files = newFiles)
    }
  }

  sealed class State {
    data object Uninitialized : State()
    data class ScanCompleted(
      val files: Set<FileAddress>,
    ) : State()
  }
}
