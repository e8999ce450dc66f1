package fleet.workspace.lsp

import andel.text.textLines

import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.util.logging.KLoggers

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.CodeActionContext
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.SelectionRangeParams
import org.eclipse.lsp4j.TextDocumentIdentifier

private val extractApiLogger = KLoggers.logger(LspExtractApi::class)

internal suspend fun LspLanguageClient.findApplicableActions(
  location: LocationInFile,
  isApplicable: (CodeAction) -> Boolean,
): List<Pair<Range, CodeAction>> {
  // Without a document the server can serve, there is nothing to query, so the result is an empty
  // list rather than an error.
  val applicableDocument = lookupApplicableDocument(location) ?: return emptyList()

  val lsp4jDocument = TextDocumentIdentifier(applicableDocument.uri())

  // Only SourcePosition and SymbolLocation carry an offset; any other location type fails fast
  // here.
  val offset = when (location) {
    is SourcePosition -> location.offset
    is SymbolLocation -> location.targetRange.start
    else -> error("Invalid location passed")
  }

  // LSP addresses text by line and column, so the flat offset is converted against the document's
  // current text.
  val position = applicableDocument.text.view().textLines().offsetToColumnPosition(offset).toLsp()

  val selectionRangeParams = SelectionRangeParams(lsp4jDocument, listOf(position))

  // Only one position is sent, so only the first result matters; a null or empty reply skips the
  // loop and returns nothing.
  var selectionRange = newRequest().selectionRange(selectionRangeParams)?.firstOrNull()

  val codeActions = mutableListOf<Pair<Range, CodeAction>>()

  // Walk from the innermost selection outwards, collecting actions for every enclosing range
  while (selectionRange != null) {
    selectionRange.range?.let { range ->
      val codeActionParams = CodeActionParams(lsp4jDocument, range, CodeActionContext(emptyList()))
      // Plain commands returned in place of code actions are dropped by the cast.
      newRequest().codeAction(codeActionParams)?.mapNotNull { action -> action.get() as? CodeAction }
        ?.filter(isApplicable)
        ?.map {
          range to it
        }?.let { codeActions.addAll(it) }
    }

    selectionRange = selectionRange.parent
  }

  // Nested ranges can offer the same action again; a range and title pair is kept once, the
  // innermost first.
  return codeActions.distinctBy { it.first to it.second.title }
}
