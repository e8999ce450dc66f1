/*
 * Routes document saves through a per-document DocumentSavingQueue entity that holds two unbounded
 * channels, one for save commands and one for asynchronous on-save commands. saveFileInvokeHooks
 * runs the registered save hooks and then enqueues a SaveCommand, while saveAllFiles asks each
 * document API to auto-save and then enqueues an OnSaveCommand for every dirty auto-save file that
 * those APIs serve. savingQueue creates the queue entity on first use. A worker installed by
 * saveDocumentQueue launches handling for each queue entity, and the two consume functions drain
 * the channels, logging each failed command.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.OpenMode
import fleet.api.workspace.document.DocumentApi
import fleet.common.DocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.isAutoSaveEnabled
import fleet.common.document.isDirty
import fleet.frontend.editor.actions.SaveHooksEntity
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.trySendSuspending
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow

private val logger: KLogger by lazy(SaveDocumentLoggerClosure2)


//region Save Document

suspend fun saveFileInvokeHooks(
  document: DocumentEntity,
  file: DocumentFileEntity,
  mode: OpenMode,
  ignoreConflicts: Boolean,
  invokeHooks: Boolean,
) {
  if (invokeHooks) {
    // Hooks run in ascending priority. Each one is skipped if the hook, the file or the document
    // no longer exists, because an earlier hook may have removed it.
    for (hook in byEntityType(SaveHooksEntity::class).sortedBy { it.priority }) {
      if (hook.exists() && file.exists() && document.exists()) {
        hook.onSave(document, file)
      }
    }
  }

  // just in case that hooks deleted the file
  if (!file.exists()) return

  // The save is not performed here. It is queued, so the queue's consumer handles the saves for
  // one document one at a time.
  val saveCommand = SaveCommand(document, file, mode, ignoreConflicts, invokeHooks)
  val savingQueue = savingQueue(document)
  trySendSuspending(savingQueue.savingCommandsChannel, saveCommand)
}

suspend fun plainSaveFile(
  document: DocumentEntity,
  file: DocumentFileEntity,
  mode: OpenMode,
  ignoreConflicts: Boolean,
) {
  saveFileInvokeHooks(document, file, mode, ignoreConflicts, false)
}

suspend fun saveAllFiles() {
  // The same API may come from both sources. saveAllFilesWithApis collapses duplicates with a set,
  // so autoSaveAll is called once per API.
  val documentApis =
    buildList<DocumentApi> {
      addAll(FrontendDocumentApiHolder.all().map { it.api })
      addAll(byEntityType(DocumentService::class))
    }
  saveAllFilesWithApis(documentApis)
}

private suspend fun saveAllFilesWithApis(documentApis: List<DocumentApi>) {
  val documentApisSet = documentApis.toSet()

  // Dirty files are collected before autoSaveAll runs, so the list holds the files that needed
  // saving. Files with a conflict, with no document, or with auto-save turned off are excluded.
  val dirtyFiles = byEntityType(DocumentFileEntity::class).filter { file ->
    file.isDirty() &&
    file.conflict == null &&
    file.document?.isAutoSaveEnabled() == true
  }
  val dirtyFilesFromSuppliedApis = dirtyFiles.filter { file ->
    val api = findDocumentApi(file.fileAddress)
    api in documentApisSet
  }
  documentApisSet.forEach { api ->
    api.autoSaveAll()
  }
  // Async hooks are queued only for files whose API was supplied. Files served by other APIs are
  // not autosaved here and get no hooks.
  invokeAsyncHooks(dirtyFilesFromSuppliedApis)
}

private suspend fun invokeAsyncHooks(files: Collection<DocumentFileEntity>) {
  files.forEach { file ->
    val document = file.document
    if (document != null) {
      savingQueue(document).run {
        trySendSuspending(asyncOnSaveCommandsChannel, OnSaveCommand(document, file))
      }
    } else {
      logger.warn { "Trying to save DocumentFileEntity without Document: ${file.fileAddress}" }
    }
  }
}

internal fun asyncOnSaveHandlers(): Set<AsyncOnSaveEventHandler> =
  AsyncOnSaveActionEntity.all().mapTo(HashSet()) { it.handler }

@ContributionPoint
fun ContributionScope.installOnSaveHandler(handler: AsyncOnSaveEventHandler, identifier: String) {
  new(AsyncOnSaveActionEntity) {
    it[AsyncOnSaveActionEntity.handlerAttr] = handler
    it[AsyncOnSaveActionEntity.identifierAttr] = identifier
  }
}

fun ContributionScope.saveDocumentQueue() {
  worker("process saving commands queue") {
    launchOnEachEntity(DocumentSavingQueue, SaveDocumentSaveDocumentQueueClosure1x1())
  }
}

private suspend fun savingQueue(document: DocumentEntity): DocumentSavingQueue =
  DocumentSavingQueue.documentAttr.entity(document) ?: change {
    // check again inside the transaction, another one may have created the queue meanwhile
    DocumentSavingQueue.documentAttr.entity(document) ?: new(DocumentSavingQueue) {
      it[DocumentSavingQueue.documentAttr] = document
      // Both channels are unlimited, so they buffer every queued command without a capacity bound.
      it[DocumentSavingQueue.savingCommandsChannelAttr] = Channel(Channel.UNLIMITED)
      it[DocumentSavingQueue.asyncOnSaveCommandsChannelAttr] = Channel(Channel.UNLIMITED)
    }
  }

internal suspend fun DocumentSavingQueue.consumeSavingCommands() {
  // collectLatest cancels a command still in progress when a newer one arrives. Failures are
  // logged instead of propagated.
  savingCommandsChannel.consumeAsFlow().collectLatest { saveCommand ->
    catching(
      SaveDocumentConsumeSavingCommandsClosure2x1(saveCommand, this@consumeSavingCommands)
    ).onFailure {
      logger.error(it) { "Failed to perform save document command: $saveCommand" }
    }
  }
}

internal suspend fun DocumentSavingQueue.consumeAsyncOnSaveCommands() {
  // The same latest-wins cancellation and logging apply to async on-save commands.
  asyncOnSaveCommandsChannel.consumeAsFlow().collectLatest { onSave ->
    catching(
      SaveDocumentConsumeAsyncOnSaveCommandsClosure2x1(this@consumeAsyncOnSaveCommands, onSave)
    ).onFailure {
      logger.error(it) { "Failed to perform async save document command: $onSave" }
    }
  }
}

//endregion
