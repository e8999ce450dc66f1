/*
 * Converts between LSP values (zero-based line and character positions, file URIs, edits, symbol
 * and completion kinds) and the workspace's own offsets, file addresses, operations and icons.
 * Offsets are computed on Text views. File text comes from readFile, which checks documents
 * already loaded in the database before opening the file through the document service.
 * workspaceEditToGlobalDiff uses most of these helpers: it turns each edit into an Operation via
 * textEditToOperations and sorts the results into a GlobalDiff. operationToTextChangeEvent goes
 * the other way, from an Operation to change events for a server.
 */
package fleet.workspace.lsp

import andel.operation.Op
import andel.operation.Operation
import andel.operation.plus
import andel.text.LineColumnPosition
import andel.text.Text
import andel.text.TextRange
import andel.text.lastLine
import andel.text.line
import andel.text.textLine
import andel.text.textLines
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.codeinsight.GlobalDiff
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.api.workspace.document.VersionedOperation
import fleet.common.DocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.openTextDocument
import fleet.common.document.timestamp
import fleet.common.util.fileAddress
import fleet.util.logging.KLogger
import java.net.URI
import java.nio.file.Path
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionItemKind
import org.eclipse.lsp4j.CreateFile
import org.eclipse.lsp4j.DeleteFile
import org.eclipse.lsp4j.FileRename
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.RenameFile
import org.eclipse.lsp4j.RenameFilesParams
import org.eclipse.lsp4j.SymbolKind
import org.eclipse.lsp4j.TextDocumentContentChangeEvent
import org.eclipse.lsp4j.TextDocumentEdit
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.WorkspaceSymbolLocation

/**
 * Created on first use, which here is only the unreadable-file warning in textEditToOperations.
 */
private val logger by lazy { KLogger.logger("LSPClientProtocolExts") }

fun Position.toOffset(text: Text): Long {
  val textView = text.view()
  val lineOffset = textView.lineStartOffset(line.coerceAtMost(textView.lastLine).line)
  return (lineOffset + character).coerceAtMost(textView.charCount).toLong()
}

/**
 * Maps the offset to a line and column on the same text, then narrows them to the Int fields of an
 * LSP Position.
 */
private fun SourcePosition.toLsp(text: Text): Position =
  text.view().textLines().offsetToColumnPosition(offset).toLsp()

fun LineColumnPosition.toLsp(): Position =
  Position(this.line.toInt(), this.column.toInt())

/**
 * Throws IllegalStateException from pathToURI when the document has no file entity or that entity
 * has no address.
 */
fun DocumentEntity.uri(): String {
  val fileAddress = documentFileEntity?.fileAddress
  val path = fileAddress?.path
  return pathToURI(path)
}

fun FileAddress.uri(): String = pathToURI(path)
fun ProtocolPath.uri(): String = pathToURI(this)

/**
 * Normalizing drops "." and ".." segments, so two spellings of one path produce the same URI
 * string.
 */
private fun pathToURI(path: ProtocolPath?): String {
  checkNotNull(path) { "Document entity doesn't have a path to be converted to a URI" }
  return path.toNio()
    .normalize()
    .toUri()
    .toString()
}

/**
 * Both ends go through toOffset, so each end is clamped to the text independently.
 */
fun Range.toTextRange(text: Text): TextRange {
  val start = start.toOffset(text)
  val end = end.toOffset(text)
  return TextRange(start, end)
}

fun TextRange.toLsp(text: Text): Range =
  Range(
    text.view().textLines().offsetToColumnPosition(start).toLsp(),
    text.view().textLines().offsetToColumnPosition(end).toLsp()
  )

/**
 * The URI constructor throws on malformed strings, and Path.of(URI) throws for schemes with no
 * installed file system provider; neither exception is caught here.
 */
fun uriToPath(uri: String): ProtocolPath =
  ProtocolPath.fromNioPath(Path.of(URI(uri)))

fun uriToFileAddress(uri: String, hostId: HostId): FileAddress =
  FileAddress(hostId, uriToPath(uri))

private suspend fun readFile(location: Location, hostId: HostId): Text? {
  return readFile(uriToFileAddress(location.uri, hostId))

}

/**
 * Text held by a document entity already loaded in the database is used in preference to anything
 * the document service would read.
 */
suspend fun readFile(fileAddress: FileAddress): Text? {
  val contentAlreadyInMemory = entity(DocumentFileEntity.fileAddressAttr, fileAddress)
    ?.document
    ?.text
  if (contentAlreadyInMemory != null) return contentAlreadyInMemory
  // if text is not present in DB - just read file
  return DocumentService.workspaceDocumentService().openTextDocument(fileAddress) { doc -> doc.text }
}

/**
 * Half-open: the start is inside and the end is not, so an empty range (start equal to end)
 * contains no position.
 */
fun Range.contains(position: Position): Boolean {
  return start <= position && position < end
}

/**
 * Lines decide first; on the same line the result is the character difference, so only its sign is
 * meaningful: (3,2) against (3,7) gives -5.
 */
operator fun Position.compareTo(other: Position): Int {
  return when {
    line < other.line -> -1
    line > other.line -> 1
    else -> character - other.character
  }
}

/**
 * The preview is the whole text of the range's start line, taken from the same text the range is
 * converted against.
 */
suspend fun toSourceLocationAndPreview(location: Location?, hostId: HostId): Pair<fleet.api.Location, String>? {
  location ?: return null
  val targetText = readFile(location, hostId) ?: return null
  val preview = targetText.view().textLine(location.range.start.line.line).toString()
  return SymbolLocation(uriToFileAddress(location.uri, hostId), location.range.toTextRange(targetText)) to preview
}

/**
 * A null host or a null location gives null rather than an error.
 */
suspend fun toSourceLocation(location: Location?, hostId: HostId?): fleet.api.Location? {
  hostId ?: return null
  return toSourceLocationAndPreview(location, hostId)?.first
}

fun WorkspaceSymbolLocation.toLocation(): Location =
  Location(uri, Range(Position(0, 0), Position(0, 0)))

suspend fun toSourceIntervalLocation(location: Location?, hostId: HostId): SymbolLocation? =
  toSourceIntervalLocationAndWholeText(location, hostId)?.first

suspend fun toSourceIntervalLocationAndWholeText(location: Location?, hostId: HostId): Pair<SymbolLocation, Text>? {
  location ?: return null
  val targetText = readFile(location, hostId) ?: return null
  return (SymbolLocation(uriToFileAddress(location.uri, hostId), location.range.toTextRange(targetText))) to targetText
}

/**
 * Rename operations are first sent to the server as willRenameFiles, and any edits it returns are
 * processed before the edit's own changes, in both the documentChanges pass and the changes pass.
 * Every map is keyed per file or document, so a later entry for the same key replaces an earlier
 * one. A text edit on a document loaded in the database becomes a versioned change on that
 * document; otherwise it becomes a plain file change.
 */
suspend fun workspaceEditToGlobalDiff(lspClient: LspLanguageClient, workspaceEdit: WorkspaceEdit?, hostId: HostId): GlobalDiff {
  workspaceEdit ?: return GlobalDiff.empty
  val changedFiles = mutableMapOf<FileAddress, Operation>()
  val addedFiles = mutableMapOf<FileAddress, String>()
  val removedFiles = mutableMapOf<FileAddress, String>()
  val renamedFiles = mutableMapOf<FileAddress, FileAddress>()
  val changedDocuments = mutableMapOf<DocId, VersionedOperation>()
  val renameFiles = workspaceEdit.documentChanges.orEmpty().mapNotNull { it.get() as? RenameFile }
  val willRenameFiles = renameFiles.map { FileRename(it.oldUri, it.newUri) }.toMutableList()
  // Skips the request when nothing is renamed; a null server result counts as no extra edits.
  val (renameDocumentChanges, renameChanges) = if (willRenameFiles.isNotEmpty()) {
    val result = lspClient.newRequest().willRenameFiles(RenameFilesParams(willRenameFiles))
    Pair(result?.documentChanges, result?.changes)
  }
  else Pair(null, null)

  (renameDocumentChanges.orEmpty() + workspaceEdit.documentChanges.orEmpty()).forEach {
    when (val either = it.get()) {
      is TextDocumentEdit -> {
        val fileAddress = uriToFileAddress(either.textDocument.uri, hostId)
        val op = textEditToOperations(fileAddress, either.edits)
        if (op != null) {
          val urlEntityId = entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.document
          val version = either.textDocument.version
          // An open document whose edit carries no version falls back to a plain file change.
          if (urlEntityId != null && version != null) {
            changedDocuments[urlEntityId.uid] = VersionedOperation(
              version,
              op
            )
          }
          else {
            changedFiles[fileAddress] = op
          }
        }
      }

      is CreateFile -> addedFiles[uriToFileAddress(either.uri, hostId)] = ""
      is DeleteFile -> {
        val fileAddress = uriToFileAddress(either.uri, hostId)
        removedFiles[fileAddress] = ""
      }

      is RenameFile -> {
        val oldFileAddress = uriToFileAddress(either.oldUri, hostId)
        val newFileAddress = uriToFileAddress(either.newUri, hostId)
        renamedFiles[oldFileAddress] = newFileAddress
      }

      else -> error("Unknown type of document change")
    }
  }

  (renameChanges.orEmpty() + workspaceEdit.changes.orEmpty()).forEach { (uri, edits) ->
    val fileAddress = uriToFileAddress(uri, hostId)
    val document = entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.document

    val op = textEditToOperations(fileAddress, edits)
    if (op != null) {
      if (document != null) {
        // The changes form carries no version, so the document's current timestamp is used as the
        // version.
        changedDocuments[document.uid] = VersionedOperation(
          document.timestamp,
          op
        )
      }
      else {
        changedFiles[fileAddress] = op
      }
    }
  }

  return GlobalDiff(
    addedFiles = addedFiles,
    removedFiles = removedFiles,
    renamedFiles = renamedFiles,
    changedFiles = changedFiles,
    changedDocuments = changedDocuments,
  )
}

/**
 * Each edit's start and end offsets are computed against the unedited text, as LSP requires for a
 * list of edits on one document, and each replacement records the text it removes. The per-edit
 * operations are added together starting from an empty operation. An empty edit list therefore
 * yields an empty operation, and null means only that the file text could not be read.
 */
suspend fun textEditToOperations(fileAddress: FileAddress, edits: Collection<TextEdit>): Operation? {
  val fileText = readFile(fileAddress)
  if (fileText == null) {
    logger.warn { "Unable to read text for file ${fileAddress.uri()}" }
    return null
  }
  val ops = edits.map { edit ->
    val replaceStart = edit.range.start.toOffset(fileText)
    val replaceEnd = edit.range.end.toOffset(fileText)
    Operation.replaceAt(
      offset = replaceStart,
      replacedText = fileText.view().string(replaceStart.toInt(), replaceEnd.toInt()),
      insertedText = edit.newText,
      maxDocLength = fileText.charCount,
    )
  }
  return ops.fold(Operation.empty()) { acc, op -> acc + op }
}

/**
 * Pairs each op with its start offset in textBefore by summing lenBefore. For "hello world" with
 * Replace(1 char, "H"), Retain(5) and Replace(5 chars, "there"), the offsets are 0, 1 and 6.
 * Retains are dropped and events come out last-first, here 0:6-0:11 "there" and then 0:0-0:1 "H".
 * A client applying them in order therefore never sees positions shifted by an earlier event.
 */
fun operationToTextChangeEvent(textBefore: Text, operation: Operation): List<TextDocumentContentChangeEvent> {
  var processedOffset = 0L
  val ops = operation.ops.map { op ->
    val result = op to processedOffset
    processedOffset += op.lenBefore
    result
  }
  val textLines = textBefore.view().textLines()
  return ops.reversed().mapNotNull { (op, opStartOffset) ->
    when (op) {
      is Op.Retain -> null
      is Op.Replace -> TextDocumentContentChangeEvent(
        Range(
          textLines.offsetToColumnPosition(opStartOffset).toLsp(),
          textLines.offsetToColumnPosition(opStartOffset + op.lenBefore).toLsp()
        ),
        op.insert)
    }

  }
}

/**
 * Kinds without a case here map to null; Struct maps to record and Module to javaModule.
 */
fun SymbolKind.protocolIcon(): ProtocolIcon.Id? = when (this) {
  SymbolKind.Class -> StandardProtocolIcons.`class`
  SymbolKind.Method -> StandardProtocolIcons.method
  SymbolKind.Function -> StandardProtocolIcons.function
  SymbolKind.TypeParameter -> StandardProtocolIcons.parameter
  SymbolKind.Variable -> StandardProtocolIcons.variable
  SymbolKind.Interface -> StandardProtocolIcons.`interface`
  SymbolKind.Field -> StandardProtocolIcons.field
  SymbolKind.Constant -> StandardProtocolIcons.constant
  SymbolKind.Enum -> StandardProtocolIcons.enum
  SymbolKind.Struct -> StandardProtocolIcons.record
  SymbolKind.Module -> StandardProtocolIcons.javaModule
  SymbolKind.Property -> StandardProtocolIcons.property
  else -> null
}

/**
 * Uses the same kind-to-icon mapping as SymbolKind.protocolIcon, plus a Color case.
 */
fun CompletionItem.protocolIcon(): ProtocolIcon? =
  when (kind) {
    CompletionItemKind.Class -> StandardProtocolIcons.`class`
    CompletionItemKind.Method -> StandardProtocolIcons.method
    CompletionItemKind.Function -> StandardProtocolIcons.function
    CompletionItemKind.TypeParameter -> StandardProtocolIcons.parameter
    CompletionItemKind.Variable -> StandardProtocolIcons.variable
    CompletionItemKind.Interface -> StandardProtocolIcons.`interface`
    CompletionItemKind.Field -> StandardProtocolIcons.field
    CompletionItemKind.Constant -> StandardProtocolIcons.constant
    CompletionItemKind.Enum -> StandardProtocolIcons.enum
    CompletionItemKind.Struct -> StandardProtocolIcons.record
    CompletionItemKind.Module -> StandardProtocolIcons.javaModule
    CompletionItemKind.Property -> StandardProtocolIcons.property
    // Uses the documentation only when it is a plain string and strips every leading '#', so
    // "#ff0000" becomes "ff0000"; markup documentation or no documentation gives null.
    CompletionItemKind.Color -> documentation?.left?.trimStart('#')?.let { ProtocolIcon.Color(it) }
    else -> null
  }

/**
 * Null when the position carries no file address or no document file entity has that address.
 */
fun SourcePosition.findDocumentFile(): DocumentFileEntity? {
  val path = fileAddress ?: return null
  return entity(DocumentFileEntity.fileAddressAttr, path)
}

/**
 * Does the same lookup as the SourcePosition version, using the range's file address.
 */
fun SourceRange.findDocumentFile(): DocumentFileEntity? {
  val path = fileAddress ?: return null
  return entity(DocumentFileEntity.fileAddressAttr, path)
}
