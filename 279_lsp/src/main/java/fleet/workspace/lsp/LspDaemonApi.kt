package fleet.workspace.lsp

import andel.text.Text
import andel.text.TextRange

import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.common.document.documentFileEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import fleet.util.incrementAndGet
import fleet.workspace.lsp.api.LspExperimentalMiddleware

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

import com.google.gson.JsonParser

import org.eclipse.lsp4j.CodeActionContext
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DocumentHighlightParams
import org.eclipse.lsp4j.ExecuteCommandParams
import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.TextDocumentIdentifier

/**
 * The daemon of a language server: the markup of a document is made of the diagnostics, code lenses,
 * inlay hints and semantic tokens the server gave for it, and its fixes are the server's code actions.
 */
class LspDaemonApi(
  val lspClient: LspLanguageClient,
  val experimentalMiddleware: LspExperimentalMiddleware,
) : DaemonApi {
  private class DocumentMarkup {
    val diagnostics = MarkupState<Diagnostic>()
    val lenses = MarkupState<CodeLens>()
    val inlayHints = MarkupState<InlayHint>()
    val semanticTokens = MarkupState<SemanticToken>()
  }

  private val markups = ConcurrentHashMap<UID, DocumentMarkup>()

  override suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonApi.DaemonSettings, visibleTextRanges: List<TextRange>) {
    logger.debug { "Daemon settings of $documentId are not used by ${lspClient.config.identifier}: $daemonSettings" }
  }

  /** An update each time the markup of the document gets newer: the subscriber then asks for its novelty. */
  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus>? =
    lspClient.documentStates.mapNotNull { it[documentId]?.noveltyId() }.distinctUntilChanged().map { DaemonStatus.UPDATE }

  override suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: DaemonApi.QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DaemonApi.DialogInfo>?,
  ): DaemonApi.QuickFixResponse? = quickFix.response

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.QuickFixResponseAction> = emptyList()

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {
    lspClient.commandUserId = userId
    val result = lspClient.newRequest().executeCommand(ExecuteCommandParams(command.command, command.arguments.map { JsonParser.parseString(it) }))
    logger.debug { "${command.command} gave $result" }
  }

  /**
   * The server's code actions for the range, given the diagnostics that overlap it: an action with an edit applies
   * its diff, a bare command is run by the server.
   */
  override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>): List<DaemonApi.QuickFix> {
    if (lspClient.serverCapabilities?.codeActionProvider == null) return emptyList()
    val document = lspClient.lookupApplicableDocument(sourceRange) ?: return emptyList()
    val hostId = document.documentFileEntity?.fileAddress?.hostId ?: lspClient.hostId
    val text = document.text
    val range = sourceRange.range.toLsp(text)
    val diagnostics = lspClient.documentState(document.uid)?.diagnostics?.elements.orEmpty().filter {
      val start = it.range.start.toOffset(text) ?: return@filter false
      val end = it.range.end.toOffset(text) ?: return@filter false
      start <= sourceRange.range.end && sourceRange.range.start <= end
    }
    val params = CodeActionParams(TextDocumentIdentifier(document.uri()), range, CodeActionContext(diagnostics))
    val actions = lspClient.newRequest().codeAction(params) ?: return emptyList()
    return actions.mapNotNull { either ->
      if (either.isLeft) {
        val command = either.left
        DaemonApi.QuickFix(command.title, null, DaemonApi.QuickFixResponse(
          actions = listOf(DaemonApi.LspCommandAction(command.command, command.arguments.orEmpty().map { it.toString() }))))
      }
      else {
        val action = either.right
        val resolved = if (action.edit == null && action.command == null) lspClient.newRequest().resolveCodeAction(action) ?: action else action
        val responseActions = listOfNotNull(
          resolved.edit?.let { DaemonApi.ApplyDiffAction(lspClient.workspaceEditToGlobalDiff(it, hostId)) },
          resolved.command?.let { DaemonApi.LspCommandAction(it.command, it.arguments.orEmpty().map { argument -> argument.toString() }) },
        )
        if (responseActions.isEmpty()) null
        else DaemonApi.QuickFix(resolved.title, null, resolved.toPriorityInt(), DaemonApi.QuickFixResponse(actions = responseActions))
      }
    }
  }

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> {
    if (lspClient.serverCapabilities?.documentHighlightProvider == null) return emptyList()
    val document = lspClient.lookupApplicableDocument(cursorLocation) ?: return emptyList()
    val text = document.text
    val position = TextRange(cursorLocation.range.start, cursorLocation.range.start).toLsp(text).start
    val highlights = lspClient.newRequest().documentHighlight(DocumentHighlightParams(TextDocumentIdentifier(document.uri()), position))
                     ?: return emptyList()
    return highlights.mapNotNull { highlight ->
      val range = highlight.range.toTextRange(text) ?: return@mapNotNull null
      DaemonApi.IdentifierHighlight(SymbolLocation(cursorLocation.fileDescriptor, range), highlight.kind?.toFleetKind() ?: DaemonApi.IdentifierHighlightKind.TEXT)
    }
  }

  private fun DocumentState.noveltyId(): Long =
    maxOf(diagnostics.generationId, lenses.generationId, inlayHints.generationId, semanticTokens?.generationId ?: 0L)

  /**
   * Waits until the markup of the document is newer than [lastSeenNoveltyId], then sends what changed in each kind
   * of markup since the last call.
   */
  override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): DaemonApi.MarkupNovelty {
    val documentStates = lspClient.documentStates.first { states ->
      val state = states[documentId]
      state == null || state.noveltyId() > lastSeenNoveltyId
    }
    val state = documentStates[documentId] ?: return DaemonApi.MarkupNovelty.empty
    val document = lspClient.lookupApplicableDocument(documentId) ?: return DaemonApi.MarkupNovelty.empty
    val text: Text = document.text
    val hostId = document.documentFileEntity?.fileAddress?.hostId ?: lspClient.hostId
    val markup = markups.computeIfAbsent(documentId) { DocumentMarkup() }
    val timestamp = state.documentTimestamp
    val batches = listOfNotNull(
      markup.diagnostics.update(state.diagnostics, timestamp) { it.toMarkup(lspClient, idCounter.incrementAndGet(), text, hostId) },
      markup.lenses.update(state.lenses, timestamp) { experimentalMiddleware.codeLens2Highlight(idCounter.incrementAndGet(), text, hostId, it) },
      markup.inlayHints.update(state.inlayHints, timestamp) { it.toMarkup(idCounter.incrementAndGet(), text) },
      state.semanticTokens?.let { tokens ->
        markup.semanticTokens.update(tokens, timestamp, LspDaemonApiGetMarkupNoveltyClosure17(text))
      },
    )
    // The ids of the highlights and removals just made are the newest of the counter: the novelty covers them.
    return DaemonApi.MarkupNovelty(
      noveltyId = idCounter.get(),
      documentTimestamp = timestamp,
      markupBatches = RpcFlow(flowOf(*batches.toTypedArray())),
      finished = true,
      invalidateOldMarkup = false,
    )
  }

  override suspend fun internalDumpState(documentId: UID): String =
    lspClient.documentState(documentId)?.toString() ?: "No state of document $documentId in ${lspClient.config.identifier}"
}
