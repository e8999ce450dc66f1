package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.exists
import fleet.api.workspace.DocumentLocation
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.isDirty
import fleet.common.document.maybeShared
import fleet.common.topology.Filesystem
import fleet.frontend.document.plainSaveFile
import fleet.frontend.document.saveFileInvokeHooks
import fleet.frontend.fsd.showSaveFileDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import java.nio.charset.Charset
import kotlinx.coroutines.CompletableDeferred

/** The save dialog whose [onSave] gets the chosen address and the charset to write with. */
internal suspend fun showSaveFileDialog(
  windowEntity: WindowEntity,
  initialFileAddress: FileAddress?,
  suggestFileNameToSave: String,
  onCancel: () -> Unit,
  onSave: suspend (FileAddress, Charset?) -> ConfirmDialogCommand,
): Boolean =
  showSaveFileDialog(windowEntity, initialFileAddress, initialFilename = suggestFileNameToSave, onCancel = onCancel,
                     onConfirm = { fileAddress, _ -> onSave(fileAddress, null) })

/** Saves the scratch to [fileAddress], asking before it replaces a file; true once it is written. */
private suspend fun saveScratchConfirmingOverwrite(document: DocumentEntity, fileAddress: FileAddress): Boolean {
  // A file entity at the address without a document (kept when its document was reclaimed) gives it to the new one that
  // saveScratchDocument makes there, which our database would refuse beside it (DocumentFileEntity.fileAddress is unique)
  change { DocumentFileEntity.fileAddressAttr.entity(fileAddress)?.takeIf { it.document == null }?.let { maybeShared(it) { delete(it) } } }
  // A file on disk that no document holds is asked about, and removed on Replace, before the document is bound there: the
  // first load of the new file entity (whose document has nothing unsaved) would take the file's text for the document's
  val fs = Filesystem.lookup(fileAddress.hostId)?.fs
  if (DocumentFileEntity.fileAddressAttr.entity(fileAddress) == null && fs != null && fs.exists(fileAddress.path)) {
    if (handleSaveDialogResult(IOError.FileAlreadyExists("File $fileAddress already exists"), fileAddress) {} is SaveDocumentDialogResult.Wait) return false
    fs.delete(fileAddress.path, false)
  }
  var mode = OpenMode.New
  while (true) {
    val error = saveScratchDocument(document, fileAddress, mode)
    when (val result = handleSaveDialogResult(error, fileAddress) { change { createErrorNotification(it.message) } }) {
      SaveDocumentDialogResult.Success -> return true
      is SaveDocumentDialogResult.Retry -> mode = if (result.overwrite) OpenMode.Create else OpenMode.New
      else -> return false
    }
  }
}

internal fun saveAsDocumentCancelled(newFileAddress: CompletableDeferred<FileAddress>) {
  newFileAddress.cancel()
}

/**
 * Saves [document] as [fileAddress]; under its file's own name it is saved there. A file's document leaves the file
 * entity it had (with that file's worker) first: saveScratchDocument binds it to a new one, and a document has one at
 * most (DocumentFileEntity.document is unique); when it is not saved there, it is bound again to one as it had.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun saveAsDocumentSaved(document: DocumentEntity, newFileAddress: CompletableDeferred<FileAddress>,
                                         fileAddress: FileAddress, charset: Charset?): ConfirmDialogCommand {
  val file = document.documentFileEntity
  if (file != null && file.fileAddress == fileAddress) saveOwnedDocument(document, file)
  else {
    val bindAgain = file?.let { bindAgain(it) }
    file?.let { change { maybeShared(it) { delete(it) } } }
    var saved = false
    try {
      saved = saveScratchConfirmingOverwrite(document, fileAddress)
    }
    finally {
      // not saved there (the dialog stays; Replace's Cancel ends the wait with a CancellationException)
      if (!saved) bindAgain?.let { change { maybeShared(document, it) } }
    }
    if (!saved) return ConfirmDialogCommand.KEEP_OPEN
  }
  newFileAddress.complete(fileAddress)
  return ConfirmDialogCommand.CLOSE
}

/** Makes a file entity of [file]'s document like [file] (its address, unsaved edits, hash, charsets and separators). */
private fun bindAgain(file: DocumentFileEntity): SharedChangeScope.() -> Unit {
  val document = file.document
  val editLog = file.editLogEntity
  val address = file.fileAddress
  val canonical = file.canonicalAddress
  val conflict = file.conflict
  val unsaved = file.operationsSinceLastSave
  val savedSeparator = file.savedLineSeparator
  val separator = file.lineSeparator
  val readCharset = file.readCharset
  val lastReadCharset = file.lastReadCharset
  val writeCharset = file.writeCharset
  val bom = file.fileBom
  val hash = file.hashToOverwrite
  val writeCount = file.writeCount
  return {
    new(DocumentFileEntity::class) {
      this.document = document
      editLogEntity = editLog
      fileAddress = address
      canonicalAddress = canonical
      this.conflict = conflict
      operationsSinceLastSave = unsaved
      savedLineSeparator = savedSeparator
      lineSeparator = separator
      this.readCharset = readCharset
      this.lastReadCharset = lastReadCharset
      this.writeCharset = writeCharset
      fileBom = bom
      hashToOverwrite = hash
      this.writeCount = writeCount
    }
  }
}

internal fun saveDocumentCancelled(saved: CompletableDeferred<Boolean>) {
  saved.complete(false)
}

@Suppress("UNUSED_PARAMETER")
internal suspend fun saveDocumentSaved(document: DocumentEntity, saved: CompletableDeferred<Boolean>,
                                       fileAddress: FileAddress, charset: Charset?): ConfirmDialogCommand =
  if (saveScratchConfirmingOverwrite(document, fileAddress)) {
    saved.complete(true)
    ConfirmDialogCommand.CLOSE
  }
  else ConfirmDialogCommand.KEEP_OPEN

/** A document the current user edits is saved through the save hooks. */
internal suspend fun saveOwnedDocument(document: DocumentEntity, file: DocumentFileEntity) {
  document.saveFileInvokeHooks(file, OpenMode.Create, dirtyCheck = true, lazySave = true)
}

/** Another user's document is written as it is, without running this user's save hooks. */
internal suspend fun saveForeignDocument(document: DocumentEntity, file: DocumentFileEntity) {
  if (file.isDirty) plainSaveFile(document, file, OpenMode.Create, ignoreConflicts = false)
}

/** Shows the scratch's tab in [window], so the user sees what the save dialog is about. */
internal fun ChangeScope.saveAllTab(tab: LayoutEntity, window: WindowEntity) {
  show(tab, ShowOpts(windowEntity = window, requestFocus = true))
}

/**
 * Binds the existing file entity to the saved scratch [document], taking it from [previousDocument]: that one goes, with
 * the file's worker that holds it, as a document open at the target of a move does (DocumentFileWorkers move).
 */
internal fun SharedChangeScope.scratchToFileUpdateExistingFile(existingFile: DocumentFileEntity, document: DocumentEntity,
                                                              previousDocument: DocumentEntity) {
  delete(previousDocument)
  existingFile.document = document
  existingFile.editLogEntity = document.editLogEntity
}

/** The profile now locates the document by the file it was saved to. */
internal fun DocumentCodeProfileEntity.updateCodeProfileAfterSave() {
  document.documentFileEntity?.fileAddress?.let { location = DocumentLocation(it) }
}

/** A saved scratch is a file now: its scratch record goes. */
internal fun SharedChangeScope.markScratchSaved(scratch: ScratchDocumentEntity?) {
  if (scratch != null && scratch.exists()) delete(scratch)
}

/**
 * A failed save leaves the document without this file, so it stays a scratch that can be saved again: the entity goes
 * (with the workspace's worker of it, which holds the document too), so that the address is free for the next try
 * (Replace).
 */
internal fun DocumentFileEntity.markDocumentSaveFailed() {
  delete()
}
