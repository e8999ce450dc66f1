/*
 * Handles one save command inside durable: it finds the document API for the file, flushes local
 * edits, asks the API to save, and then may queue the on-save hooks.
 */
package fleet.frontend.document

import fleet.api.OpenMode
import fleet.common.document.documentFileId
import fleet.kernel.rebase.awaitLocalChangesSent
import fleet.rpc.client.durable
import fleet.util.trySendSuspending
import kotlinx.coroutines.CoroutineScope

internal class SaveDocumentConsumeSavingCommandsClosure2x1(
  private val command: SaveCommand,
  private val queue: DocumentSavingQueue,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      val api = findDocumentApi(command.documentFile)
      val id = command.documentFile.documentFileId()
      // the workspace saves the text it has: the edits made here before the save go to it first
      awaitLocalChangesSent()
      api.save(id, command.mode, command.ignoreConflicts)
      // Hooks are queued only for a Create save with invokeHooks set, and only when the file has
      // no conflict or conflicts are ignored.
      if (command.invokeHooks && command.mode == OpenMode.Create && (command.documentFile.conflict == null || command.ignoreConflicts)) {
        queue.asyncOnSaveCommandsChannel.trySendSuspending(OnSaveCommand(command.document, command.documentFile))
      }
    }
  }
}
