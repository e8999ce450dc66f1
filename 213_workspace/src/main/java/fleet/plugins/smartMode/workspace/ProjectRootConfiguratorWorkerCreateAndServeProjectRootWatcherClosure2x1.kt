/*
 * Creates, in one transaction, a project-root watcher entity for a workspace root and a batch
 * filesystem watcher that matches the given file patterns under the same root. The filesystem
 * watcher's callback writes each batch's new files into the project-root watcher's state, and the
 * two entities are linked for cascading deletion.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.fs.BatchFsWatcherCallback
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure2x1(
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
  private val projectFilePatterns: List<Pattern>,
) : suspend (CoroutineScope, SharedWorkspaceRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, workspaceRootEntity: SharedWorkspaceRootEntity) {
    change {
      val projectRootWatcher = new(ProjectRootWatcherEntity) {
        it[ProjectRootWatcherEntity.sharedWorkspaceRootEntityAttr] = workspaceRootEntity
        it[ProjectRootWatcherEntity.projectConfiguratorEntityAttr] = projectConfiguratorEntity
        // Holds Uninitialized until the first batch callback sets a scan result.
        it[ProjectRootWatcherEntity.stateAttr] = ProjectRootWatcherEntity.State.Uninitialized
      }
      val fsWatcher = new(BatchFsWatcherEntity) {
        it[BatchFsWatcherEntity.filePathSuffixAttr] = projectFilePatterns
        it[BatchFsWatcherEntity.sharedWorkspaceRootEntityAttr] = workspaceRootEntity
        it[BatchFsWatcherEntity.callbackAttr] = object : BatchFsWatcherCallback {
          override suspend fun onBatchUpdate(changedFiles: Set<FileAddress?>, newFiles: Set<FileAddress?>) {
            change {
              // the watcher may already be gone when the batch arrives
              if (projectRootWatcher.exists()) {
                // Each batch replaces the state wholesale with its non-null new files and ignores
                // changed files, so a batch with only changes yields ScanCompleted with an empty
                // set.
                this[projectRootWatcher, ProjectRootWatcherEntity.stateAttr] = ProjectRootWatcherEntity.State.ScanCompleted(newFiles.filterNotNull().toSet())
              }
            }
          }
        }
      }
      // Sets up cascading deletion between the two entities in the same transaction that creates
      // them.
      cascadeDelete(projectRootWatcher, fsWatcher)
    }
  }
}
