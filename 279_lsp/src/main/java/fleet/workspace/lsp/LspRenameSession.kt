/*
 * Implements a rename session on top of a language server. getRenameTargets asks the server for
 * definitions and prepareRename, then stores a TargetContext under a fresh UID in targetContexts.
 * getRenamedUsages and rename both look up that context and send a rename request for the stored
 * position. getRenamedUsages sends a dummy name and reports only the edit locations, while rename
 * sends the real name and converts the edit into a GlobalDiff. getRenameTargets must therefore
 * succeed before either of the other calls, and it can run only while no target is stored.
 */
package fleet.workspace.lsp

import andel.editor.substring
import andel.text.textLines

import fleet.api.HostId
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.api.codeinsight.GlobalDiff
import fleet.common.document.documentFileEntity
import fleet.common.document.timestamp
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.Usage
import fleet.protocol.code.rename.RenameConflict
import fleet.protocol.code.rename.RenameSession
import fleet.protocol.code.rename.RenameTarget
import fleet.util.UID

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.PrepareRenameDefaultBehavior
import org.eclipse.lsp4j.PrepareRenameParams
import org.eclipse.lsp4j.PrepareRenameResult
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.RenameParams
import org.eclipse.lsp4j.TextDocumentPositionParams
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier

@ExperimentalCoroutinesApi
internal class LspRenameSession(private val lspClient: LspLanguageClient) : RenameSession {
  /**
   * Keeps the prepared document position and its host, so later calls repeat the server request at
   * the same place.
   */
  private class TargetContext(val location: TextDocumentPositionParams, val hostId: HostId)
  /**
   * Filled only by getRenameTargets and read by getRenamedUsages and rename; this class never
   * removes entries.
   */
  private val targetContexts = HashMap<UID, TargetContext>()


  override suspend fun getRenameTargets(sourcePosition: SourcePosition, allowResolve: Boolean): RpcResult<List<RenameTarget>, String> {
    /**
     * A session holds a single target set, so a second call after a target was stored throws
     * IllegalArgumentException.
     */
    require(targetContexts.isEmpty()) { "Panic! Rename session has already some targets defined" }
    val document = lspClient.lookupApplicableDocument(sourcePosition)
                   ?: return RpcResult.success(emptyList())
    if (lspClient.serverCapabilities?.renameProvider == null) {
      if (logger.isDebugEnabled) logger.debug("Rename will not be performed because renameProvider server capability is disabled")
      return RpcResult.success(emptyList())
    }
    /**
     * If the document has no file entity, the safe call yields null and the double-bang throws
     * NullPointerException.
     */
    val hostId = document.documentFileEntity?.fileAddress!!.hostId
    val text = document.text
    /**
     * Converts the flat offset into the line and column form that LSP positions use.
     */
    val position = text.view().textLines().offsetToColumnPosition(sourcePosition.offset)

    val uri = document.uri()
    /**
     * The document timestamp serves as the LSP version number, narrowed to Int.
     */
    val lspDocumentIdentifier = VersionedTextDocumentIdentifier(uri, document.timestamp.toInt())
    val lspPosition = Position(position.line.toInt(), position.column.toInt())
    /**
     * The server may answer with Locations or LocationLinks; both are reduced to uri and range
     * pairs, and a null answer means no targets.
     */
    val definitions = lspClient.newRequest().definition(DefinitionParams(lspDocumentIdentifier, lspPosition))?.let {
      if (it.isLeft) {
        it.left.map { it.uri to it.range }
      }
      else {
        it.right.map { it.targetUri to it.targetRange }
      }
    } ?: return RpcResult.success(emptyList())
    /**
     * Without allowResolve, the caret must lie inside a definition in the same document; for
     * example, a caret at 3:5 within a definition range 3:4–3:9 passes, while a caret on a usage
     * elsewhere returns no targets.
     */
    if (!allowResolve) {
      if (definitions.none { (defUri, defRange) -> defUri == uri && defRange.contains(lspPosition) }) {
        return RpcResult.success(emptyList())
      }
    }

    val textDocumentPosition = PrepareRenameParams(lspDocumentIdentifier, lspPosition)

    if (logger.isDebugEnabled) logger.debug("Preparing rename operation: $position")

    // A refusal of the server (no symbol there) comes back as its failure, with the server's reason.
    var refusal: String? = null
    /**
     * When there is no response and no error message was captured, the result is an empty success
     * rather than a failure.
     */
    val response = lspClient.newRequest().prepareRename(textDocumentPosition) { refusal = it.message }
                   ?: return refusal?.let { RpcResult.failure(it) } ?: RpcResult.success(emptyList())

    /**
     * The default-behavior answer gives no explicit range, so it is treated as having nothing to
     * rename.
     */
    val lspRange = when (val value = response.get()) {
      is Range -> value
      is PrepareRenameResult -> value.range
      is PrepareRenameDefaultBehavior -> return RpcResult.success(emptyList())
      else -> error("Got unreachable value from prepare rename")
    }!!
    /**
     * A range that does not map onto the current text yields no target.
     */
    val range = lspRange.toTextRange(text) ?: return RpcResult.success(emptyList())

    /**
     * The presented name is whatever text the range covers right now.
     */
    val symbolName = text.substring(range)

    val definition = SymbolDefinition(
      SymbolLocation(sourcePosition.file, range, null),
      SymbolDefinition.Presentation(null, symbolName),
    )
    val targetId = UID.random()
    if (logger.isDebugEnabled) logger.debug("Rename target $targetId is valid: $lspRange")
    val target = RenameTarget(
      id = targetId,
      definition = definition,
    )
    targetContexts[target.id] = TargetContext(textDocumentPosition, hostId = hostId)
    return RpcResult.success(listOf(target))
  }

  /**
   * The flow is cold, so the rename request is sent only on collection and again on each
   * collection.
   */
  override suspend fun getRenamedUsages(targetId: UID): Flow<Usage> = flow {
    if (logger.isDebugEnabled) logger.debug("Fetching rename usages for $targetId")
    val context = checkNotNull(targetContexts[targetId]) { "Trying to get usages for nonexistent rename target $targetId" }
    // The new name is irrelevant here; only the locations of the resulting edits are used
    val workspaceEdit = lspClient.newRequest().rename(RenameParams(context.location.textDocument, context.location.position,
                                                                   "placeholder")) ?: run {
      if (logger.isDebugEnabled) logger.debug("No targets found for $targetId")
      return@flow
    }
    if (logger.isTraceEnabled) logger.trace("Rename targets found for $targetId: $workspaceEdit")

    // Entries on the right side, which are file create, rename or delete operations, are skipped;
    // only text edits become usages.
    for (either in workspaceEdit.documentChanges ?: emptyList()) {
      if (either.isLeft) {
        val document = either.left
        for (edit in document.edits) {
          Location(document.textDocument.uri, edit.range).toSourceIntervalLocation(context.hostId)?.let {
            // The usage line is the zero-based LSP line where the edit starts; edits whose
            // location cannot be mapped on this host are dropped.
            Usage(it, edit.range.start.line.toLong(), null, "", null, "-", null)
          }?.also {
            emit(it)
          }
        }
      }
    }
    // The plain changes map is read as well, covering servers that answer without documentChanges.
    for ((uri, edits) in workspaceEdit.changes ?: emptyMap()) {
      for (edit in edits) {
        Location(uri, edit.range).toSourceIntervalLocation(context.hostId)?.let {
          Usage(it, edit.range.start.line.toLong(), null, "", null, "-", null)
        }?.also {
          emit(it)
        }
      }
    }
  }

  override suspend fun getRenamePreview(
    targetId: UID,
    newName: String,
    usages: List<Usage>,
    resultChannel: SendChannel<GlobalDiff>,
  ) {
    TODO("Not yet implemented")
  }

  override suspend fun validateRenameName(targetId: UID, newName: String, conflicts: SendChannel<RenameConflict>) {
    // The channel is closed without sending anything, so collectors never see a conflict.
    conflicts.close()
  }

  override suspend fun clientDispose() {

  }

  /**
   * The server is asked again with the real name, so the edits may differ from those returned by
   * the usages step if the document changed in between. A name that the server refuses fails with
   * the server's reason.
   */
  override suspend fun rename(targetId: UID, newName: String): GlobalDiff {
    if (logger.isDebugEnabled) logger.debug("Applying rename for target $targetId")
    val context = checkNotNull(targetContexts[targetId]) { "Attempting to apply rename for non existing target $targetId" }
    if (logger.isDebugEnabled) logger.debug("Requesting rename for target $targetId: ${context.location}")
    var refusal: String? = null
    val workspaceEdit = lspClient.newRequest()
      .rename(RenameParams(context.location.textDocument, context.location.position, newName)) { refusal = it.message }
    // The refusal is raised as an IllegalStateException carrying the server's message, before any
    // conversion happens.
    refusal?.let { error(it) }
    if (logger.isDebugEnabled) logger.debug("Rename response: $workspaceEdit")
    // The stored host is used to resolve the edited URIs into workspace files.
    return lspClient.workspaceEditToGlobalDiff(workspaceEdit, context.hostId)
  }
}
