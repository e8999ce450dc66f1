/*
 * Wraps an undo operation channel and a file-system model context. fsModel delegates to the
 * context, while applyDiff and commit send operations down the channel and suspend until it
 * accepts them.
 */
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.UndoApi

import kotlinx.coroutines.channels.SendChannel

data class UndoSessionContext(
  val channel: SendChannel<UndoApi.UndoOperation>,
  private val model: FsUndoableModelContext,
) {
  fun fsModel(fileAddress: FileAddress, undoable: Boolean = true, limitFileSize: Boolean = true): FsUndoableModel? = model.fsModel(fileAddress, undoable, limitFileSize)

  suspend fun applyDiff(diff: GlobalDiff) = channel.send(UndoApi.UndoOperation.ApplyDiffOperation(diff))

  suspend fun commit() {
    channel.send(UndoApi.UndoOperation.CommitResult)
  }
}
