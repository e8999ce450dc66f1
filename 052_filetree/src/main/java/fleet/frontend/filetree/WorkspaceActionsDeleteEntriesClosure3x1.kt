/*
 * Deletes file-tree entries concurrently, launching one child coroutine per entry in the given
 * scope. Each coroutine records a DeletingFileInTreeEntity marker inside a database change, so an
 * entry already being deleted is skipped. It drops that marker when its job finishes, then deletes
 * through the undoable file-system model under a progress indicator. It reports a notification for
 * any error except a file that is already gone.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.name
import fleet.common.fs.FsUndoableModelContext
import fleet.common.withProgress
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSSymlink
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.frontend.util.fileError
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

internal class WorkspaceActionsDeleteEntriesClosure3x1(
  private val fileAddressToEntryToDelete: Map<FileAddress, FSEntry>,
  private val fsUndoableContext: FsUndoableModelContext,
  private val commandTitle: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    for ((fileAddress, entryToDelete) in fileAddressToEntryToDelete) {
      coroutineScope.launch {
        // The job is captured so the marker records which coroutine owns the deletion.
        val deletingJob = coroutineContext.job
        if (!entryToDelete.exists()) return@launch
        val filesTreeScope = FilesTreePlugin.findPluginScope()
        val scheduled = change {
          // Existence is checked again inside the change, since the entry may have vanished after
          // the first check.
          if (entryToDelete.exists()) {
            val deletingFileInTreeEntity = entity(DeletingFileInTreeEntity.fsEntryAttr, entryToDelete)
            // An existing marker means another job is already deleting this entry, so this one
            // gives up.
            if (deletingFileInTreeEntity == null) {
              DeletingFileInTreeEntity.new {
                it[DeletingFileInTreeEntity.fsEntryAttr] = entryToDelete
                it[DeletingFileInTreeEntity.jobAttr] = deletingJob
              }
              true
            }
            else false
          }
          else false
        }
        if (scheduled && entryToDelete.exists()) {
          // drop the "deleting" marker once the deletion job is over
          deletingJob.invokeOnCompletion {
            // The completion handler is not suspending, so cleanup runs as a saga in the plugin
            // scope found earlier. It also runs on cancellation or failure.
            filesTreeScope.saga {
              change {
                entity(DeletingFileInTreeEntity.fsEntryAttr, entryToDelete)?.delete()
              }
            }
          }

          val undoable = entryToDelete.canUndoDeletion()
          // A null model means nothing is deleted, but the marker is still removed on completion.
          val fsModel = fsUndoableContext.fsModel(fileAddress, undoable, false)
          if (fsModel != null) {
            withProgress("Deleting `${fileAddress.name}`") {
              // The FSSymlink branch comes first, so a symlink is never deleted recursively.
              when (entryToDelete) {
                is FSSymlink -> fsModel.deleteFile(fileAddress.path)
                is FSDirectory -> fsModel.deleteDirectoryRecursively(fileAddress.path)
                else -> fsModel.deleteFile(fileAddress.path)
              }
            }?.let { error ->
              if (error !is IOError.FileNotFound) {
                // FileNotFound is ignored because the file is already gone.
                change {
                  showNotification(filesOperationsTreeNotificationCategory,
                                   "Unable to $commandTitle",
                                   NotificationIcon.error,
                                   fileError(error))
                }
              }
            }
          }
        }
      }
    }
  }
}
