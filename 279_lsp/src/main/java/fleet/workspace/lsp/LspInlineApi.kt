/*
 * Implements inline refactoring on top of LSP code actions. An action counts as inline when its
 * kind is refactor.inline or its title is one of the middleware's configured inline action names.
 * canInline checks server capabilities and then looks for a matching action at the position.
 * applyInline requests code actions for the target range and keeps the inline ones, resolving any
 * action that arrives without an edit. It then wraps each workspace edit as a global diff
 * candidate.
 */
package fleet.workspace.lsp

import fleet.util.logging.KLoggers
import fleet.api.Location
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.common.document.locationFileAddress
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.extract.InlineApi
import fleet.protocol.code.extract.OccurrencesToChange
import fleet.protocol.code.extract.RefactoringResultCandidate
import fleet.workspace.lsp.api.LspExperimentalMiddleware
import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.CodeActionContext
import org.eclipse.lsp4j.CodeActionKind
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier

private val inlineApiLogger = KLoggers.logger(LspInlineApi::class)

class LspInlineApi(val lspClient: LspLanguageClient, private val lspExperimentalMiddleware: LspExperimentalMiddleware) : InlineApi {
  // Requires both selectionRange and codeAction providers; the position is then cast to
  // LocationInFile.
  override suspend fun canInline(position: SourcePosition): Boolean {
    val serverCapabilities = lspClient.serverCapabilities
    if (serverCapabilities?.selectionRangeProvider == null) {
      if (logger.isDebugEnabled) {
        logger.debug("Inline can't be performed because selectionRange is not enabled in server capabilities.")
      }
      return false
    }
    if (lspClient.serverCapabilities?.codeActionProvider == null) {
      if (logger.isDebugEnabled) {
        logger.debug("Inline can't be performed because codeAction is not enabled in server capabilities.")
      }
      return false
    }
    return findInlineCodeAction(position as LocationInFile) != null
  }

  override suspend fun applyInline(expression: SymbolLocation): List<RefactoringResultCandidate> {
    if (logger.isDebugEnabled) {
      logger.debug("Apply inline: ${expression.targetRange}")
    }
    // Returns an empty list if no applicable document is found or its file address gives no host
    // id.
    val applicableDocument = lspClient.lookupApplicableDocument(expression as Location) ?: return emptyList()
    val hostId = applicableDocument.locationFileAddress?.hostId ?: return emptyList()
    val textDocumentIdentifier = TextDocumentIdentifier(applicableDocument.uri())
    val lspRange = expression.targetRange.toLsp(applicableDocument.text)
    // The context carries an empty diagnostics list, so the server gets only the document and
    // range.
    val codeActionParams = CodeActionParams(textDocumentIdentifier, lspRange, CodeActionContext(emptyList()))
    return lspClient
      .newRequest()
      .codeAction(codeActionParams)
      ?.mapNotNull {
        // Entries that are plain Commands, not CodeActions, are dropped by the safe cast.
        it.get() as? CodeAction
      }
      ?.filter { codeActionIsInline(it) }
      ?.map { codeAction ->
        if (logger.isDebugEnabled) {
          logger.debug("Code action to be applied: $codeAction")
        }
        // Servers may omit the edit and only provide it on resolve
        val workspaceEdit = codeAction.edit ?: lspClient.newRequest().resolveCodeAction(codeAction)?.edit
        // Each matching inline action becomes its own candidate, applying to all occurrences
        // through one diff action.
        val globalDiff = workspaceEditToGlobalDiff(lspClient, workspaceEdit, hostId)
        RefactoringResultCandidate(
          OccurrencesToChange.All,
          DaemonApi.QuickFixResponse(
            actions = listOf(
              DaemonApi.ApplyDiffAction(globalDiff)
            )
          )
        )
      }
    ?: emptyList()
  }

  // The given location is returned as the only expression.
  override suspend fun getExpressions(sourceLocation: SymbolLocation): List<SymbolLocation> = listOf(sourceLocation)

  // Title matching is exact; when no configuration or name list is present, only the kind test can
  // succeed.
  private fun codeActionIsInline(codeAction: CodeAction): Boolean =
    lspExperimentalMiddleware.extractRefactoringConfiguration?.inlineActionNames?.contains(codeAction.title) == true ||
      codeAction.kind == CodeActionKind.RefactorInline

  // Takes the first matching action found for the selection, or null when none matches.
  private suspend fun findInlineCodeAction(selection: LocationInFile): Pair<Range, CodeAction>? =
    findApplicableActions(lspClient, selection) { codeActionIsInline(it) }.firstOrNull()
}
