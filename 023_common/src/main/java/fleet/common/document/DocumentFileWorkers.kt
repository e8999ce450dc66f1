/*
 * Runs one worker per document file that carries out load, save and move requests one at a time
 * through its channel, keeping the document entity in step with the file on disk.
 * runDocumentWorkers starts the request consumer together with loops that watch auto-save, the
 * file on disk, the charsets and the line separator; the file watcher and the read-charset watcher
 * ask for loads through performRequest rather than reading the file themselves. load reads the
 * file only when its hash, readonly flag or read charset differs from what the entity last
 * recorded. writeContent writes against an expected hash and falls back to load when the disk copy
 * has changed.
 */
package fleet.common.document

import andel.operation.deduce
import andel.text.LineEnding
import andel.text.Text
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsInfo
import fleet.api.IOError
import fleet.api.IOError.FileHashMismatch
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.fileAttributes
import fleet.api.fileAttributesOrNull
import fleet.api.fileHash
import fleet.api.getOrThrow
import fleet.api.isSuccess
import fleet.api.map
import fleet.api.name
import fleet.api.onFailure
import fleet.api.parent
import fleet.api.readFile
import fleet.api.stripBOM
import fleet.api.toJavaCharset
import fleet.api.toRpcResult
import fleet.api.writeFile
import fleet.api.workspace.DocumentLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.meta
import fleet.kernel.causal
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.collectLatestMatch
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.predicateQuery
import fleet.kernel.rete.queryNotNull
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import fleet.rpc.core.toData
import fleet.tracing.spannedScope
import fleet.util.async.awaitResult
import fleet.util.channels.channels
import fleet.util.logging.logger
import fleet.util.normalizeLineEndings

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

internal val log by lazy { logger<DocumentFileWorkerEntity>() }

suspend fun DocumentFileEntity.worker(document: DocumentEntity): DocumentFileWorkerEntity {
  val documentFile = this
  // Reuses an existing worker for this file, so repeated calls do not create a second worker
  // entity; a new one gets the channel its requests go through.
  return lookupOne(DocumentFileWorkerEntity::documentFile, documentFile) ?: change(DocumentFileWorkersWorkerClosure3(documentFile, document))
}

/**
 * All six loops are launched as children of this span's scope, so they run concurrently and stop
 * together.
 */
suspend fun runDocumentWorkers(documentFile: DocumentFileEntity, document: DocumentEntity) {
  val documentFileWorker = documentFile.worker(document)
  spannedScope("workers for ${documentFile.fileAddress.name}") {
    documentFileWorker.apply {
      // Only this loop carries out requests; the other loops put requests on the channel or start
      // their own work.
      launch { consumeWorkerChannel() }
      launch { autoSave() }
      // the file is watched at its address of the moment: moved (renamed or moved in the tree), it is watched anew there
      launch { queryAsFlow { documentFile.fileAddress }.collectLatest { watchFileChanges(it) } }
      launch { watchReadCharsets() }
      launch { watchWriteCharsets() }
      launch { watchLineSeparators() }
    }
  }
}

/**
 * Requests are handled in arrival order, one at a time, so a load never overlaps a save or a move
 * of the same file. Each request's result is completed here: null for a load, the save's error or
 * null, or the move's error or null.
 */
internal suspend fun DocumentFileWorkerEntity.consumeWorkerChannel() {
  spannedScope("process requests") {
    channel.consumeAsFlow().collect {
      val request = it.value
      // runCatching hands an exception to the waiting caller as a failed Result, so one failing
      // request does not end this loop.
      request.result.completeWith(runCatching {
        when (request) {
          is DocumentRequest.LoadRequest -> {
            load()
            null
          }
          is DocumentRequest.SaveRequest -> save(request.mode, request.ignoreConflicts)
          is DocumentRequest.MoveRequest -> move(request.fileAddr, request.force).errorOrNull()
        }
      })
    }
  }
}

/** [performRequest] of [worker], for callers that pass the worker first. */
@JvmName("performRequestOf")
suspend fun performRequest(worker: DocumentFileWorkerEntity, request: DocumentRequest): Result<IOError?> = worker.performRequest(request)

/** [worker] of [documentFile], for callers that pass the file first. */
@JvmName("workerOf")
suspend fun worker(documentFile: DocumentFileEntity, document: DocumentEntity): DocumentFileWorkerEntity = documentFile.worker(document)

/**
 * Suspends until consumeWorkerChannel has completed this request's result; a failure is logged and
 * still returned to the caller unchanged.
 */
suspend fun DocumentFileWorkerEntity.performRequest(request: DocumentRequest): Result<IOError?> {
  channel.send(causal(request))
  return request.result.awaitResult().onFailure {
    log.warn { "Failed to perform request `$request`. Cause: ${it.message}" }
  }
}

internal suspend fun DocumentFileWorkerEntity.load() = durable {
  val loadAddr = documentFile.fileAddress
  log.trace { "load from disk: documentId=${documentFile.uid} documentHash=${documentFile.hashToOverwrite.debugString()}, loadAddr=$loadAddr}" }

  // Suspends until the filesystem of the file's host is known.
  val fs = waitForNotNull { Filesystem.lookup(loadAddr.hostId) }

  // Each of these three metadata calls ends the load on failure, recording the error as the file's
  // loadError.
  val currentHash = fs.fs.fileHash(loadAddr.path).onFailure {
    handleLoadError(it)
    return@durable
  }

  val fileAttributes = fs.fs.fileAttributes(loadAddr.path).onFailure {
    handleLoadError(it)
    return@durable
  }

  val canonicalAddress = fs.fs.canonicalize(loadAddr.path).map { canonicalPath -> FileAddress(loadAddr.hostId, canonicalPath) }.onFailure {
    handleLoadError(it)
    return@durable
  }

  // Written only when it differs, so an unchanged address makes no change.
  if (documentFile.canonicalAddress != canonicalAddress) {
    change { documentFile.canonicalAddress = canonicalAddress }
  }

  // Nothing changed on disk: only refresh the entity state
  if (documentFile.readCharset == documentFile.lastReadCharset && document.writable == !fileAttributes.isReadonly && currentHash == documentFile.hashToOverwrite) {
    // Example: a save sets hashToOverwrite to the new hash and bumps writeCount; watchFileChanges
    // then asks for a load, the disk hash equals hashToOverwrite, and the load ends here, only
    // clearing loadError.
    change {
      documentFile.loadError = null
    }
    return@durable
  }

  val fileContent = fs.fs.readFile(loadAddr.path).onFailure {
    handleLoadError(it)
    return@durable
  }

  // Hashed from the bytes actually read, not reused from currentHash, so the stored hash matches
  // the text loaded even if the file changed between the two calls.
  val newFileHash = fileHash(fileContent)
  val charsetOverride = documentFile.readCharset
  // The BOM is kept apart from the text so writeContentInternal can put it back in front of the
  // bytes on save.
  val (newFileContentBytes, bom) = fileContent.stripBOM(charsetOverride.toJavaCharset())
  val newFileContent = newFileContentBytes.toString(charsetOverride.toJavaCharset())
  // Guessed before normalizing, since normalizing removes the separators it is guessed from;
  // writeContentInternal restores it on save.
  val lineEnding = guessOriginalLineEnding(newFileContent)
  val textValue = newFileContent.normalizeLineEndings()
  log.debug {
    "load CHANGE from disk : documentFileId=${documentFile.uid} at syncAddr=$loadAddr\n  difference: ${deduce(document.text.charSequence().toString(), textValue)}"
  }
  change {
    // The entity may have been deleted while the file was read; nothing is applied then.
    if (documentFile.exists()) {
      // Unsaved edits are not overwritten: the closure keeps them and records the disk text as a conflict.
      if (documentFile.isDirty) return@change DocumentFileWorkersLoadClosure2x5(this@load, newFileHash, textValue, fileAttributes, bom, lineEnding).invoke(this)
      // The disk text comes in as an edit of the document (its edit log, its editors' carets and layouts follow it),
      // with no edit left unsaved.
      reload(this, document, newFileHash, textValue)
      documentFile.fileBom = bom
      // the charset read is the one to write (a Reload in another encoding writes nothing until a save), as in the dirty case
      documentFile.lastReadCharset = documentFile.readCharset
      documentFile.writeCharset = documentFile.readCharset
      documentFile.savedLineSeparator = lineEnding
      documentFile.loadError = null
      document.writable = !fileAttributes.isReadonly
    }
  }
}

/**
 * The error is stored only if the file entity still exists.
 */
private suspend fun DocumentFileWorkerEntity.handleLoadError(error: IOError) = change {
  if (documentFile.exists()) {
    documentFile.loadError = error
  }
}

/**
 * Renders the stored hash for trace logs, printing "null" when no hash is known.
 */
private fun Blob?.debugString(): String =
  if (this == null) "null"
  else BlobSerializer.toData(this)

/**
 * Writes only when ignoreConflicts is set, or when there is no conflict and there are unsaved
 * edits; otherwise nothing is written and null is returned. Example: after a load records a
 * conflict, a save without ignoreConflicts writes nothing and reports no error.
 */
internal suspend fun DocumentFileWorkerEntity.save(mode: OpenMode, ignoreConflicts: Boolean): IOError? = durable {
  if ((ignoreConflicts || documentFile.conflict == null && documentFile.isDirty())) {
    writeContent(documentFile.fileAddress, mode, ignoreConflicts)
  }
  else null
}

internal suspend fun DocumentFileWorkerEntity.move(newFileAddr: FileAddress, force: Boolean): RpcResult<Unit, IOError> {
  val address = documentFile.fileAddress
  // Moving onto the current address succeeds without touching the file.
  if (address == newFileAddr) return Unit.toRpcResult()
  val documentToOverwrite = lookupOne(DocumentFileEntity::fileAddress, newFileAddr)?.document
  // A target address already held by a document file fails the move unless force is set.
  if (documentToOverwrite != null && !force) {
    return RpcResult.failure(IOError.FileAlreadyExists("File $newFileAddr already exists"))
  }
  if (documentToOverwrite != null && documentToOverwrite != documentFile.document) {
    log.trace { "move : overwriting doc ${documentToOverwrite.uid} at $newFileAddr" }
    // delete the doc
    change {
      delete(documentToOverwrite)
    }
  }
  // Without force, New is used, so the write or move must not overwrite an existing file.
  val mode = if (force) OpenMode.Create else OpenMode.New

  val targetFs = waitForNotNull { Filesystem.lookup(newFileAddr.hostId) }
  // Another host or unsaved changes: write the content to the target, copy attributes and delete the source
  if (newFileAddr.hostId != documentFile.fileAddress.hostId || documentFile.isDirty()) {
    // A failed write ends the move before the source or the entity is touched.
    durable { writeContent(newFileAddr, mode, force) }?.let { return RpcResult.Failure(it) }
    val sourceFs = waitForNotNull { Filesystem.lookup(address.hostId) }
    val attrs = durable {
      // The last argument is whether both hosts report the same OS.
      sourceFs.fs.fileAttributesOrNull(
        address.path,
        true,
        (sourceFs.fsService.meta as FsInfo).os == (targetFs.fsService.meta as FsInfo).os
      )
    }
    attrs?.also { durable { targetFs.fs.writeFileAttributes(newFileAddr.path, false, it.nativeAttributes) } }
    // The entity moves to the new address before the source is deleted; the result of that delete
    // is not checked.
    change {
      if (this@move.exists()) {
        changeAddress(documentFile, newFileAddr, address)
      }
    }
    durable { sourceFs.fs.delete(address.path, false) }
    return Unit.toRpcResult()
  }
  // Same host and no unsaved edits: the filesystem moves the file, and the entity's address
  // changes only if the move succeeded.
  val result = durable { targetFs.fs.moveFile(documentFile.fileAddress.path, newFileAddr.path, mode) }
  if (result.isSuccess) {
    change {
      if (this@move.exists()) {
        changeAddress(documentFile, newFileAddr, address)
      }
    }
  }

  return result
}

/**
 * Applies a move only if the file entity still sits at prevAddress; otherwise it just logs. It
 * also points the document's shared opened file at the new address, deletes any deleted-document
 * record for it, and moves a profile location that is not imaginary and was at prevAddress.
 */
fun ChangeScope.changeAddress(fileEntity: DocumentFileEntity, newFileAddr: FileAddress, prevAddress: FileAddress?) {
  if (fileEntity.exists() && prevAddress == fileEntity.fileAddress) {
    // Looked up before the address is assigned, so this finds any other file entity already at the
    // target, never this one.
    lookupOne(DocumentFileEntity::fileAddress, newFileAddr)?.let { delete(it) }
    fileEntity.fileAddress = newFileAddr
    fileEntity.document?.let { document ->
      val sharedOpenedFile = lookupOne(SharedOpenedFileEntity::documentEntity, document)
      if (sharedOpenedFile != null) {
        sharedOpenedFile.fileAddress = newFileAddr
      }
      lookupOne(DeletedDocumentEntity::lastFileAddress, newFileAddr)?.let { delete(it) }
      DocumentCodeProfileEntity.documentAttr.entity(document)?.let { profile ->
        if (profile.location?.imaginary == false && profile.location?.fileAddress == prevAddress) {
          profile.location = DocumentLocation(newFileAddr)
        }
      }
    }
  }
  else {
    logger<DocumentFileWorkerEntity>().info { "document was moved from $prevAddress while actual location of the document is ${fileEntity.fileAddress}" }
  }
}

/**
 * Converts the stored LF-only text back to the file's separator, encodes it, prepends the BOM and
 * writes with the expected hash. Example: "a\nb" with CRLF becomes "a\r\nb" before encoding.
 */
private suspend fun writeContentInternal(
  fsApi: FsApi,
  addr: FileAddress,
  text: Text,
  expectedHash: Blob?,
  mode: OpenMode = OpenMode.Create,
  originalLineSeparator: LineEnding,
  charset: DetectedCharset,
  bom: ByteArray?,
): RpcResult<Blob, IOError> {
  var textAsOfAction = text.charSequence().toString()
  if (originalLineSeparator != LineEnding.LF) {
    textAsOfAction = textAsOfAction.replace(LineEnding.LF.separator, originalLineSeparator.separator)
  }
  val contentBytes = textAsOfAction.toByteArray(charset.toJavaCharset())
  val fullContent = if (bom == null) contentBytes else bom + contentBytes
  // Missing parent directories are created first, so saving into a new folder works.
  addr.path.parent()?.let { fsApi.createDirectoryAll(it) }
  return fsApi.writeFile(addr.path, fullContent, expectedHash, mode)
}

private suspend fun DocumentFileWorkerEntity.writeContent(addr: FileAddress, mode: OpenMode, force: Boolean): IOError? {
  log.trace { "writeContent(documentFileId=${documentFile.uid} address=${documentFile.fileAddress} documentHash=${documentFile.hashToOverwrite.debugString()}," }
  val fs = waitForNotNull { Filesystem.lookup(addr.hostId) }
  // An OS separator is fixed to CRLF or LF by the target host's OS and stored, so later saves use
  // that value.
  if (documentFile.lineSeparator == LineEnding.OS) {
    change {
      documentFile.lineSeparator = if (fs.os == Os.Windows) LineEnding.CRLF else LineEnding.LF
    }
  }

  // Captured before the write so edits made while the write runs can be told apart from the saved
  // ones.
  val fileSaveEofMarker = documentFile.operationsSinceLastSave
  // A null expected hash turns off the check against the disk copy: with force, or with New, where
  // no earlier file is expected.
  val fileSaveForceHashToOverwrite = when {
    force -> null
    mode == OpenMode.Create -> documentFile.hashToOverwrite
    mode == OpenMode.Existing -> documentFile.hashToOverwrite
    mode == OpenMode.New -> null
    else -> documentFile.hashToOverwrite
  }

  val requestedWriteCharset = documentFile.writeCharset
  val writeResult = writeContentInternal(
    fs.fs,
    addr,
    document.text,
    fileSaveForceHashToOverwrite,
    mode,
    documentFile.lineSeparator,
    requestedWriteCharset,
    documentFile.fileBom
  )

  if (writeResult.isSuccess) {
    val newHash = writeResult.getOrThrow()
    change {
      documentFile.hashToOverwrite = newHash
      // The log becomes empty only if no edit arrived during the write; otherwise it is rebuilt
      // from the marker and the current log, so later edits are not dropped.
      documentFile.operationsSinceLastSave = with(documentFile.operationsSinceLastSave) {
        if (this == fileSaveEofMarker) OTStorage.empty else fileSaveEofMarker.rebase(this)
      }
      documentFile.saveError = null
      documentFile.conflict = null
      // Setting both charsets to the written one keeps watchReadCharsets from asking for a reload
      // after the save.
      documentFile.readCharset = requestedWriteCharset
      documentFile.lastReadCharset = requestedWriteCharset
      documentFile.savedLineSeparator = documentFile.lineSeparator
      // The bump reaches watchFileChanges at once, whose load then normally finds the disk hash
      // unchanged.
      documentFile.writeCount += 1L
    }
  }
  else {
    val e = writeResult.errorOrNull()!!
    // Requested write failed on hash mismatch. Reload the file from disk
    if (e is FileHashMismatch) {
      load()
    }
    else {
      // Any other write failure is recorded as the save error
      change {
        documentFile.saveError = e
      }
    }
  }

  return writeResult.errorOrNull()
}

internal suspend fun DocumentFileWorkerEntity.autoSave() = spannedScope("auto save") {
  // Each new unsaved edit is a new match, saved after the document's auto-save delay when auto-save is on.
  queryNotNull(DocumentFileWorkersAutoSaveClosure2x1(this@autoSave))
    .matchesFlow()
    .debounce(DocumentFileWorkersAutoSaveClosure2x2)
    .collectLatestMatch(DocumentFileWorkersAutoSaveClosure2x3(this@autoSave))
}

internal suspend fun DocumentFileWorkerEntity.watchReadCharsets() = spannedScope("watch read charset") {
  // A changed read charset triggers a reload; that load sets lastReadCharset to the read charset,
  // which ends the mismatch.
  predicateQuery { documentFile.readCharset != documentFile.lastReadCharset }.collect { performRequest(DocumentRequest.LoadRequest()) }
}

internal suspend fun DocumentFileWorkerEntity.watchWriteCharsets() = spannedScope("watch write charset") {
  // A save follows only a write charset that differs from the one last read (not the value the document opened with).
  @Suppress("UNCHECKED_CAST")
  DocumentFileWorkersWatchWriteCharsetsInvokeSuspendInlinedFilterClosure2x1(
    (queryAsFlow(DocumentFileWorkersWatchWriteCharsetsClosure2x1(this@watchWriteCharsets)) as Flow<Pair<DetectedCharset, DetectedCharset>>)
      .distinctUntilChanged(DocumentFileWorkersWatchWriteCharsetsClosure2x2))
    .collectLatest(DocumentFileWorkersWatchWriteCharsetsClosure2x4(this@watchWriteCharsets))
}

internal suspend fun DocumentFileWorkerEntity.watchLineSeparators() = spannedScope("watch line separators") {
  // A save follows only a separator that differs from the one last saved.
  DocumentFileWorkersWatchLineSeparatorsInvokeSuspendInlinedFilterClosure2x1(
    queryAsFlow(DocumentFileWorkersWatchLineSeparatorsClosure2x1(this@watchLineSeparators)).distinctUntilChanged())
    .collectLatest(DocumentFileWorkersWatchLineSeparatorsClosure2x3(this@watchLineSeparators))
}

/**
 * Without a watch service for the host, nothing is watched. The watch is registered before the
 * first load so that changes made in between are not missed; then watch events and writeCount
 * changes are merged, conflated and debounced by 20 ms, so a burst of events leads to one load.
 */
internal suspend fun DocumentFileWorkerEntity.watchFileChanges(fileAddress: FileAddress) {
  spannedScope("watch file changes") {
    Filesystem.lookup(fileAddress.hostId)?.watch?.let { watchService ->
      val immediateEvents = channelFlow<Any> {
        queryAsFlow { documentFile.writeCount }.collect { send(it) }
      }
      val (sink, events) = channels<Any>(Channel.UNLIMITED)
      events.consume {
        watchService.watch(fileAddress.path, sink)
        performRequest(DocumentRequest.LoadRequest())
        merge(immediateEvents, events.consumeAsFlow())
          .conflate()
          .debounce(20.milliseconds)
          .collect { performRequest(DocumentRequest.LoadRequest()) }
      }
    }
  }
}
