/*
 * Converts between LSP protocol types and the editor's text and document model: LSP positions and
 * ranges to character offsets in a Text and back, URIs to paths and file addresses, and LSP
 * locations to symbol locations. Text is read from an already loaded document entity when there is
 * one, otherwise through the workspace document service. workspaceEditToGlobalDiff folds a
 * WorkspaceEdit into a GlobalDiff, first asking the server for the edits that go with any file
 * renames. It relies on textEditToOperations to turn edits into an Operation on the current text,
 * while operationToTextChangeEvent goes the other way. Symbol and completion kinds are also mapped
 * to icons.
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
import fleet.util.UID
import fleet.util.logging.KLogger
import java.net.URI
import java.nio.file.Path
import org.eclipse.lsp4j.CompletionItemKind
import org.eclipse.lsp4j.CreateFile
import org.eclipse.lsp4j.DeleteFile
import org.eclipse.lsp4j.FileRename
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.RenameFile
import org.eclipse.lsp4j.RenameFilesParams
import org.eclipse.lsp4j.ResourceOperation
import org.eclipse.lsp4j.SymbolKind
import org.eclipse.lsp4j.TextDocumentContentChangeEvent
import org.eclipse.lsp4j.TextDocumentEdit
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.WorkspaceSymbolLocation
import org.eclipse.lsp4j.jsonrpc.messages.Either

fun Position.toOffset(text: Text): Long? {
  val lspLine = line
  val textView = text.view()
  val docLine = lspLine.coerceAtMost(textView.lastLine).line
  val lineStart = textView.lineStartOffset(docLine)
  val lspColumn = character
  val absoluteOffset = lineStart + lspColumn
  return absoluteOffset.coerceAtMost(textView.charCount).toLong()
}

/**
 * Maps the offset to a line and column through the text's line index.
 */
private fun SourcePosition.toLsp(text: Text): Position = text.view().textLines().offsetToColumnPosition(offset).toLsp()

/**
 * Narrows the line and column to the Int fields that lsp4j positions use.
 */
fun LineColumnPosition.toLsp() = Position(line.toInt(), column.toInt())

/**
 * Throws through pathToURI when the document has no file entity or the file has no path.
 */
fun DocumentEntity.uri(): String = pathToURI(documentFileEntity?.fileAddress?.path)

fun FileAddress.uri(): String = pathToURI(path)
fun ProtocolPath.uri(): String = pathToURI(this)

/**
 * Normalizing removes "." and ".." segments before the file URI is built, so equal paths give
 * equal URI strings. A null at any step raises IllegalStateException.
 */
private fun pathToURI(path: ProtocolPath?): String = path?.toNio()?.normalize()?.toUri()?.toString()
                                                     ?: error("Document entity doesn't have a path to be converted to a URI")

/**
 * Each end is converted on its own, and a null from either one makes the whole result null.
 */
fun Range.toTextRange(text: Text): TextRange? {
  return TextRange(start = this.start.toOffset(text) ?: return null, end = this.end.toOffset(text) ?: return null)
}

/**
 * Inverse of toTextRange: each offset is mapped back to a zero-based line and column.
 */
fun TextRange.toLsp(text: Text): Range {
  return Range(
    text.view().textLines().offsetToColumnPosition(start).toLsp(),
    text.view().textLines().offsetToColumnPosition(end).toLsp()
  )
}

fun uriToPath(uri: String): ProtocolPath {
  // Path.of(URI) needs an absolute URI whose scheme has an installed file system provider.
  // Otherwise it throws, and the exception reaches the callers here.
  val path = Path.of(URI(uri))
  return ProtocolPath.fromNioPath(path)
}

fun uriToFileAddress(uri: String, hostId: HostId): FileAddress {
  return FileAddress(hostId, uriToPath(uri))
}

/**
 * Resolves the location's URI on the given host, then reads the file like any other file address.
 */
private suspend fun readFile(location: Location, hostId: HostId): Text? {
  val uri = location.uri
  val fileAddress = uriToFileAddress(uri, hostId)
  return readFile(fileAddress)
}

suspend fun readFile(fileAddress: FileAddress): Text? {
  // Text already held by a loaded document is preferred, so the result matches the current
  // document state rather than a fresh read.
  val contentAlreadyInMemory = entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.document?.text
  if (contentAlreadyInMemory != null) {
    // The document is already known, use its text.
    return contentAlreadyInMemory
  }
  else {
    // Otherwise open the document through the workspace document service.
    return openTextDocument(DocumentService.workspaceDocumentService(), fileAddress) { textResult -> textResult.text }
  }
}

operator fun Range.contains(position: Position): Boolean {
  // Half-open: the start is included and the end is not, so an empty range contains no position.
  return start <= position && end > position
}

/**
 * Orders by line first, then by column difference. Only the sign matters: (2,5) against (2,3)
 * returns 2.
 */
operator fun Position.compareTo(other: Position): Int {
  val line = line
  val otherLine = other.line
  if (line < otherLine) return -1
  if (line > otherLine) return 1
  return character - other.character
}

/**
 * Gives null for a null location, an unreadable file or a range that cannot be converted.
 */
suspend fun toSourceLocationAndPreview(location: Location?, hostId: HostId): Pair<fleet.api.Location, String>? {
  if (location == null) return null
  val text = readFile(location, hostId) ?: return null
  val range = location.range.toTextRange(text) ?: return null
  // The preview is the full text of the line the range starts on, not just the ranged text.
  val preview = text.view().textLine(location.range.start.line.line).toString()
  val uri = location.uri
  return SymbolLocation(uriToFileAddress(uri, hostId), range, null) to preview

}

suspend fun toSourceLocation(location: Location?, hostId: HostId?): fleet.api.Location? {
  // A missing host means no file can be resolved, so the file is never read.
  if (hostId == null) return null
  return toSourceLocationAndPreview(location, hostId)?.first
}

fun WorkspaceSymbolLocation.toLocation(): Location {
  // A workspace symbol location carries only a URI, so a zero-length range at the file start
  // stands for the whole file.
  return Location(uri, Range(Position(0, 0), Position(0, 0)))
}

suspend fun toSourceIntervalLocation(location: Location?, hostId: HostId): SymbolLocation? {
  return toSourceIntervalLocationAndWholeText(location, hostId)?.first
}

/**
 * Also returns the full text so callers can work with the file content without reading it again.
 */
suspend fun toSourceIntervalLocationAndWholeText(location: Location?, hostId: HostId): Pair<SymbolLocation, Text>? {
  if (location == null) return null
  val text = readFile(location, hostId) ?: return null
  val uri = location.uri
  val range = location.range.toTextRange(text) ?: return null
  return SymbolLocation(FileAddress(hostId, uriToPath(uri)), range, null) to text
}

suspend fun workspaceEditToGlobalDiff(
  lspClient: LspLanguageClient,
  workspaceEdit: WorkspaceEdit?,
  hostId: HostId,
): GlobalDiff {
  // A null edit yields the empty diff.
  if (workspaceEdit == null) return GlobalDiff.empty
  val changedFiles = mutableMapOf<FileAddress, Operation>()
  val addedFiles = mutableMapOf<FileAddress, String>()
  val removedFiles = mutableMapOf<FileAddress, String>()
  val renamedFiles = mutableMapOf<FileAddress, FileAddress>()
  val changedDocuments = mutableMapOf<UID, VersionedOperation>()

  // Only RenameFile entries from documentChanges are sent in the willRenameFiles request; plain
  // changes cannot describe renames.
  val willRenameFiles = workspaceEdit.documentChanges
    .orEmpty()
    .mapNotNull { it.get() as? RenameFile }
    .map { FileRename(it.oldUri, it.newUri) }
    .toMutableList()

  // Ask the server for the edits that accompany the renames
  val (renameDocumentChanges, renameChanges) = if (willRenameFiles.isNotEmpty()) {
    val request = lspClient.newRequest()
    // The server's rename-related edits are processed before the edit's own. Map writes overwrite,
    // so for the same file or document a later entry replaces an earlier one instead of merging
    // with it.
    val response = request.willRenameFiles(RenameFilesParams(willRenameFiles))
    Pair(
      response?.documentChanges.orEmpty(),
      response?.changes.orEmpty()
    )
  }
  else Pair(emptyList(), emptyMap())

  (renameDocumentChanges + workspaceEdit.documentChanges.orEmpty()).forEach { it: Either<TextDocumentEdit, ResourceOperation> ->
    when (val change = it.get()) {
      is TextDocumentEdit -> {
        val uri = change.textDocument.uri
        val fileAddress = uriToFileAddress(uri, hostId)
        val upd = textEditToOperations(fileAddress, change.edits)

        // A null operation means the file could not be read, and that edit is dropped.
        if (upd != null) {
          val document = entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.document
          val version = change.textDocument.version
          // A versioned document change needs both a loaded document and a version from the
          // server. Otherwise the edit is recorded against the file address.
          if (document == null || version == null) {
            changedFiles[fileAddress] = upd
          }
          else {
            changedDocuments[document.uid] = VersionedOperation(version, upd)
          }
        }
      }
      is CreateFile -> {
        // New files are recorded with empty content.
        uriToFileAddress(change.uri, hostId).let { changedUri ->
          addedFiles[changedUri] = ""
        }
      }
      is DeleteFile -> {
        uriToFileAddress(change.uri, hostId).let { removedUri ->
          removedFiles[removedUri] = ""
        }
      }
      is RenameFile -> {
        val oldFileName = uriToFileAddress(change.oldUri, hostId)
        val newFileName = uriToFileAddress(change.newUri, hostId)
        renamedFiles[oldFileName] = newFileName
      }
      else -> {
        // Any ResourceOperation other than create, delete or rename aborts the whole conversion.
        error("Unknown type of document change")
      }
    }
  }
  ((renameChanges) + (workspaceEdit.changes ?: emptyMap())).forEach { (uri, textEdits) ->
    val fileAddress = uriToFileAddress(uri, hostId)
    // The plain changes map carries no versions, so loaded documents are stamped with their
    // current timestamp.
    val document = entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.document
    textEditToOperations(fileAddress, textEdits)?.let { upd ->
      if (document != null) {
        changedDocuments[document.uid] = VersionedOperation(document.timestamp, upd)
      }
      else {
        changedFiles[fileAddress] = upd
      }
    }
  }

  return GlobalDiff(addedFiles, removedFiles, renamedFiles, changedFiles, changedDocuments)
}

/**
 * Every edit's offsets are measured in the unchanged text, and each replaceAt is built against the
 * original character count. The pieces are then combined with the andel plus operator, starting
 * from an empty operation. An empty edit list gives an empty operation, not null. Null is returned
 * only when the file cannot be read.
 */
suspend fun textEditToOperations(
  fileAddress: FileAddress,
  edits: Collection<TextEdit>,
): Operation? {
  val text = readFile(fileAddress)
  if (text == null) {
    protocolExtsLogger.warn { "Unable to read text for file ${fileAddress.uri()}" }
    return null
  }

  return edits.mapNotNull { edit ->
    val startOffset = edit.range.start.toOffset(text) ?: return@mapNotNull null
    val endOffset = edit.range.end.toOffset(text) ?: return@mapNotNull null

    // replaceAt takes the deleted text, not just its length, so the current content of the range
    // is read out.
    val strToReplace = text.view().string(startOffset.toInt(), endOffset.toInt())

    Operation.replaceAt(startOffset, strToReplace, edit.newText, text.charCount)
  }.fold(Operation.empty()) { acc, op ->
    acc + op
  }
}

/**
 * Walks the ops while summing each op's lenBefore, pairing every op with its start offset in
 * textBefore. For Retain(3), Replace(lenBefore 2, "xy"), Retain(4), the replace becomes range 3..5
 * with text "xy". Retained spans produce no event.
 */
fun operationToTextChangeEvent(textBefore: Text, operation: Operation): List<TextDocumentContentChangeEvent> {
  var processedOffset = 0L
  val textLines = textBefore.view().textLines()
  val opsWithOffsets = operation.ops.map {
    val res = Pair(it, processedOffset)
    processedOffset += it.lenBefore
    res
  }
  // Emit the changes from the end so that earlier offsets stay valid
  return opsWithOffsets.reversed().mapNotNull { (op, currentOffset) ->
    when (op) {
      is Op.Replace -> {
        TextDocumentContentChangeEvent(
          Range(
            textLines.offsetToColumnPosition(currentOffset).toLsp(),
            textLines.offsetToColumnPosition(currentOffset + op.lenBefore).toLsp()
          ),
          op.insert
        )
      }
      is Op.Retain -> null
    }
  }
}

/**
 * Kinds without a matching standard icon give null.
 */
fun SymbolKind.toProtocolIcon(): ProtocolIcon.Id? {
  return when (this) {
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
    else -> null
  }
}

/**
 * Same mapping as for symbol kinds, applied to completion item kinds; unmapped kinds give null.
 */
fun CompletionItemKind.toProtocolIcon(): ProtocolIcon.Id? {
  return when (this) {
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
    else -> null
  }
}

/**
 * Null when the position has no file address or no document file entity exists for it.
 */
fun SourcePosition.findDocumentFile(): DocumentFileEntity? {
  return fileAddress?.let { entity(DocumentFileEntity.fileAddressAttr, it) }
}

fun SourceRange.findDocumentFile(): DocumentFileEntity? {
  return fileAddress?.let { entity(DocumentFileEntity.fileAddressAttr, it) }
}

/**
 * Created on first use; textEditToOperations logs through it when a file's text cannot be read.
 */
private val protocolExtsLogger: KLogger by lazy(ProtocolExtsLoggerClosure2)
