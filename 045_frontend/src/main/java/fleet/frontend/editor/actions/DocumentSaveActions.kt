/*
 * Saves editor documents to disk. File-backed documents go through the file save hooks. A scratch
 * document first needs a save dialog to pick an address, is then bound to a new or existing file
 * entity, and is written through the document API. Entry points that use the dialog suspend on a
 * CompletableDeferred, which the dialog's cancel or save callback completes. saveAll starts one
 * saga per distinct file address, then prompts for scratches one at a time.
 */
package fleet.frontend.editor.actions

import andel.text.LineEnding

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.getBom
import fleet.api.name
import fleet.api.toJavaCharsetOrDefault
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.OTStorage
import fleet.common.document.documentCodeProfile
import fleet.common.document.documentFileEntity
import fleet.common.document.documentFileId
import fleet.common.document.editors
import fleet.common.document.isScratch
import fleet.common.document.maybeShared
import fleet.common.document.mediaType
import fleet.common.document.scratch
import fleet.common.document.suggestedName
import fleet.common.document.title
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.log
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.findDocumentApi
import fleet.frontend.document.saveFileInvokeHooks
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.editor.scratch.FileTypesReports
import fleet.frontend.fsd.showSaveFileDialog
import fleet.frontend.fus.ReportUtil
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.layout.window
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.frontend.util.fileError
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rebase.awaitLocalChangesSent
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.rpc.core.Blob

import java.nio.charset.Charset

import kotlinx.coroutines.CompletableDeferred

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

import org.jetbrains.annotations.TestOnly

/**
 * Only these two shapes are handled by saveDocument; any other document makes it throw.
 */
val DocumentEntity.isSavable get() = isScratch || documentFileEntity != null

/**
 * Tries, in order: the file's own name, a non-blank scratch suggestion, then the scratch title (or
 * "Untitled") shaped by the highest-priority file-name detection entry for the media type. For
 * example, title "notes" with an Extension matcher of "md" gives "notes.md", while a Name matcher
 * ignores the title.
 */
private fun suggestFileNameToSave(document: DocumentEntity): String {
  val fileAddressName = document.documentFileEntity?.fileAddress?.name
  if (fileAddressName != null) return fileAddressName

  val maybeScratchName = document.scratch?.suggestedName
  // isNullOrBlank makes an empty or whitespace-only suggestion fall through to the title.
  if (!maybeScratchName.isNullOrBlank()) return maybeScratchName

  val fileName = document.scratch?.title ?: "Untitled"
  val mediaTypeFileNameDetectionEntry =
    document.mediaType?.let { mediaType ->
      MediaTypeFileNameDetectionSharedEntity.mediaTypeAttr.entities(mediaType)
        ?.sortedByDescending { it.priority }
        ?.firstOrNull()
    }
  return when (val fileNameMatcher = mediaTypeFileNameDetectionEntry?.fileNameMatcher) {
    is FileNameMatcher.NameWithoutExtension -> fileNameMatcher.nameWithoutExtension
    is FileNameMatcher.Name -> fileNameMatcher.fileName
    is FileNameMatcher.Extension -> "${fileName}.${fileNameMatcher.extension}"
    null -> fileName
  }
}

/**
 * Shows the dialog even for file-backed documents, and suspends until one of the dialog callbacks
 * completes newFileAddress.
 */
suspend fun saveAsDocument(document: DocumentEntity, initialFileAddress: FileAddress? = null): FileAddress {
  val newFileAddress = CompletableDeferred<FileAddress>()
  withEntities(document) {
    val lastFocused = lastFocusedWindow()
    showSaveFileDialog(lastFocused, initialFileAddress, suggestFileNameToSave = suggestFileNameToSave(document), onCancel = {
      saveAsDocumentCancelled(newFileAddress)
    }, onSave = { fileAddress, charset ->
      saveAsDocumentSaved(document, newFileAddress, fileAddress, charset)
    })
  }
  return newFileAddress.await()
}

suspend fun saveAll(windowEntity: WindowEntity): Unit = withEntities(windowEntity) {
  val currentUser = currentUser()
  val all = DocumentEntity.all().filter(DocumentEntity::isSavable)
  val (scratches, saveable) = all.partition { it.isScratch }
  // distinctBy keeps the first document per file address, so a file shared by several documents is
  // saved once. The partition then separates files that have at least one editor owned by the
  // current user.
  val (myFiles, others) = saveable
    .mapNotNull { document -> document.documentFileEntity?.let { it to document } }
    .distinctBy { (file, _) -> file.fileAddress }
    .partition { (_, document) -> document.editors.any { it.user == currentUser } }

  val frontendScope = findPluginScope(FrontendPlugin)
  // Each save runs in its own saga in the frontend plugin scope, so this loop does not wait for
  // the writes.
  for ((file, document) in myFiles)
    saga(frontendScope, document) { saveOwnedDocument(document, file) }
  for ((file, document) in others)
    saga(frontendScope, document) { saveForeignDocument(document, file) }

  // Scratches are handled one after another because each one may open its own save dialog.
  for (scratchDocument in scratches) {
    // Earlier iterations suspend, so a scratch may no longer exist when its turn comes.
    if (!exists(scratchDocument)) continue
    // A scratch with no editor in an owning tab, or whose tab has no window, is skipped.
    val layoutEntity = scratchDocument.editors.firstNotNullOfOrNull { it.layout?.ownerTab() } ?: continue
    val window = layoutEntity.window() ?: continue
    change {
      saveAllTab(layoutEntity, window)
    }
    // Checked again because the change above or the suspension may have removed the document.
    if (!exists(scratchDocument)) continue
    // A false result ends the loop, so the remaining scratches are not prompted.
    if (!saveDocument(scratchDocument)) break
  }
}

/**
 * For a file-backed document, this returns true as soon as the hooks are invoked, with a dirty
 * check and lazy save. For a scratch, the Boolean comes from the dialog callbacks through the
 * saved deferred.
 */
suspend fun saveDocument(document: DocumentEntity,
                         initialDirectoryAddressForSaveDialog: FileAddress? = null,
                         initialFilenameForSaveDialog: String? = null): Boolean {
  return withEntities(document) {
    val documentFileEntity = document.documentFileEntity
    if (documentFileEntity != null && !document.isScratch) {
      document.saveFileInvokeHooks(documentFileEntity, OpenMode.Create, dirtyCheck = true, lazySave = true)
      true
    }
    else if (documentFileEntity == null && document.isScratch) {
      val saved = CompletableDeferred<Boolean>()
      val lastFocused = lastFocusedWindow()
      // An explicit filename overrides the computed suggestion, and the directory is only the
      // dialog's starting address.
      showSaveFileDialog(lastFocused, initialDirectoryAddressForSaveDialog, suggestFileNameToSave = initialFilenameForSaveDialog ?: suggestFileNameToSave(document), onCancel = {
        saveDocumentCancelled(saved)
      }, onSave = { fileAddress, charset ->
        saveDocumentSaved(document, saved, fileAddress, charset)
      })
      saved.await()
    }
    else {
      // Reached for a scratch that already has a file entity, or for a non-scratch document
      // without one.
      throw IllegalArgumentException("Impossible document at ${documentFileEntity?.fileAddress}, isScratch=${document.isScratch}")
    }
  }
}

/**
 * Outcome of one save attempt started from the dialog. Retry carries whether to overwrite, and
 * Wait is returned when the user does not confirm replacing a file.
 */
internal sealed interface SaveDocumentDialogResult {
  object Success : SaveDocumentDialogResult
  data class Error(val error: ValidationError) : SaveDocumentDialogResult
  data class Retry(val overwrite: Boolean) : SaveDocumentDialogResult
  object Wait : SaveDocumentDialogResult
}

/**
 * FileAlreadyExists and FileHashMismatch both ask for confirmation; "Replace" gives
 * Retry(overwrite = true) and any other choice gives Wait. A null error gives Success. Any other
 * error is converted with fileError, passed to displayError and returned as Error.
 */
internal suspend fun handleSaveDialogResult(
  error: IOError?,
  fileAddress: FileAddress,
  displayError: suspend (ValidationError) -> Unit
): SaveDocumentDialogResult {
  return if (error is IOError.FileAlreadyExists || error is IOError.FileHashMismatch) {
    // joinToString uses its default ", " separator between path segments.
    val message = "File `${fileAddress.path.joinToString()}` already exists. Do you want to replace it?"
    val result = showAlertDialog("Replace Existing File", message, lastFocusedWindow(),
                                 arrayOf(AlertDialogAction.Cancel("Cancel"),
                                 AlertDialogAction.Confirm("Replace")))
    if (result.type == AlertDialogActionType.Confirm) SaveDocumentDialogResult.Retry(overwrite = true)
    else SaveDocumentDialogResult.Wait
  }
  else if (error == null) {
    SaveDocumentDialogResult.Success
  }
  else {
    val validationError = fileError(error)
    displayError(validationError)
    SaveDocumentDialogResult.Error(validationError)
  }
}

/**
 * Returns null on success or the IOError. The first change binds the scratch to a file entity. A
 * new entity is created when the address has none, when its entity has no document, or when it
 * already belongs to this document. Otherwise, OpenMode.New returns FileAlreadyExists without
 * writing, and other modes merge the scratch into the existing file's document.
 */
internal suspend fun saveScratchDocument(document: DocumentEntity, fileAddress: FileAddress, mode: OpenMode): IOError? {
  val scratch = document.scratch
  // Always the default charset; no charset chosen in the dialog reaches this function.
  val charset = DetectedCharset.DEFAULT.toJavaCharsetOrDefault()
  val (documentFile, roundtripError) = change {
    val existingFile = DocumentFileEntity.fileAddressAttr.entity(fileAddress)
    val existingFileDocument = existingFile?.document
    if (existingFile == null || existingFileDocument == null || existingFileDocument == document) {
      maybeShared(document) { createDocumentFileEntity(document, fileAddress, charset, null) to null }
    }
    else {
      if (mode == OpenMode.New) {
        existingFile to IOError.FileAlreadyExists("File $fileAddress already exists")
      }
      else {
        maybeShared(existingFileDocument) {
          scratchToFileUpdateExistingFile(existingFile, document, existingFileDocument)
        }
        existingFile to null
      }
    }
  }
  if (roundtripError != null) {
    return roundtripError
  }
  // The API is looked up from the file entity, so the entity must be created before this call.
  val api = findDocumentApi(documentFile)
  val documentFileId = documentFile.documentFileId()
  // the workspace saves the text it has: the file entity and the edits made here go to it first
  awaitLocalChangesSent()
  // ignoreConflicts = true makes the workspace write its text even when the file changed on disk.
  val error = api.save(documentFileId, mode, ignoreConflicts = true)
  change {
    // The document may have been removed while save was suspended, so no state is recorded for it
    // in that case.
    if (exists(document)) {
      if (error == null) {
        log(FileTypesReports.extensionDefinedEvent, FileTypesReports.Source.SCRATCH, ReportUtil.getFileType(fileAddress), FileTypesReports.Origin.SAVED_AS_FILE)
        document.documentCodeProfile?.let { documentProfile ->
          maybeShared(documentProfile) { documentProfile.updateCodeProfileAfterSave() }
        }
        // Only on success is the scratch marked saved and the code profile updated; on failure,
        // the file entity is marked as failed instead.
        shared { markScratchSaved(scratch) }
      }
      else {
        maybeShared(document) { documentFile.markDocumentSaveFailed() }
      }
    }
  }
  return error
}

@TestOnly
internal suspend fun saveScratchTo(document: DocumentEntity, fileAddress: FileAddress, mode: OpenMode = OpenMode.Create) {
  val error = saveScratchDocument(document, fileAddress, mode)
  if (error != null) {
    throw IllegalArgumentException("Unexpected error while saving: $error")
  }
}

/**
 * The new entity shares the document's edit log and starts with no pending operations, OS line
 * endings, default read and write charsets, a BOM taken from the charset, and a write count of
 * zero.
 */
internal fun SharedChangeScope.createDocumentFileEntity(document: DocumentEntity, fileAddress: FileAddress, charset: Charset, hashToOverwrite: Blob?): DocumentFileEntity = new(DocumentFileEntity::class) {
  this.document = document
  this.editLogEntity = document.editLogEntity
  this.fileAddress = fileAddress
  this.fileBom = getBom(charset)
  this.operationsSinceLastSave = OTStorage.empty
  this.lineSeparator = LineEnding.OS
  this.savedLineSeparator = LineEnding.OS
  this.readCharset = DetectedCharset.DEFAULT
  this.lastReadCharset = DetectedCharset.DEFAULT
  this.writeCharset = DetectedCharset.DEFAULT
  // A null hash is stored as an empty Blob rather than null.
  this.hashToOverwrite = hashToOverwrite ?: Blob(ByteArray(0))
  this.writeCount = 0L
}
