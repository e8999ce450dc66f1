/*
 * Serves extract refactorings from an LSP server's code actions. A code action counts as an
 * extract of some type when its title appears in the extract-types map of the experimental
 * middleware's configuration. Available types and candidate expressions come from
 * findApplicableActions, which asks the server for selection ranges at a position and then
 * requests code actions for each enclosing range. applyExtract requests actions again for the
 * chosen range, turns each matching action's workspace edit into a diff, and scans the edit for
 * the inserted declaration so the response can put the caret on the new name. With no
 * configuration, no action matches.
 */
package fleet.workspace.lsp

import andel.text.Text
import andel.text.TextRange
import andel.text.isNotEmpty
import fleet.api.FileDescriptor
import fleet.api.LocationInFile
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.document.locationFileAddress
import fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction
import fleet.protocol.code.daemon.DaemonApi.NavigateAction
import fleet.protocol.code.daemon.DaemonApi.QuickFixResponse
import fleet.protocol.code.daemon.DaemonApi.RenameAction
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.ExtractTypeCacheHint
import fleet.protocol.code.snippets.PlacementSnippet
import fleet.workspace.lsp.api.LspExperimentalMiddleware
import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.CodeActionContext
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.WorkspaceEdit
import andel.text.textLines
import fleet.util.logging.KLoggers
import org.eclipse.lsp4j.SelectionRangeParams

/**
 * lspClient issues every request; lspExperimentalMiddleware supplies the title-to-type map and the
 * declaration prefixes used to find the extracted name.
 */
class LspExtractApi(val lspClient: LspLanguageClient, private val lspExperimentalMiddleware: LspExperimentalMiddleware) : ExtractApi {

  /**
   * Both selectionRange and codeAction support are required, because findExtractCodeActions walks
   * selection ranges before it requests actions; if either is missing, no types are returned. The
   * cache hint is NONE on every path.
   */
  override suspend fun getAvailableExtractTypes(position: SourcePosition): Pair<List<String>, ExtractTypeCacheHint> {
    val selectionRangeProvider = lspClient.serverCapabilities?.selectionRangeProvider
    if (selectionRangeProvider == null) {
      if (logger.isDebugEnabled) {
        logger.debug("Extract types can't be performed because selectionRange is not enabled in server capabilities.")
      }
      return emptyList<String>() to ExtractTypeCacheHint.NONE
    }

    val codeActionProvider = lspClient.serverCapabilities?.codeActionProvider
    if (codeActionProvider == null) {
      if (logger.isDebugEnabled) {
        logger.debug("Extract types can't be performed because codeAction is not enabled in server capabilities.")
      }
      return emptyList<String>() to ExtractTypeCacheHint.NONE
    }

    // The cast throws if position is not a LocationInFile.
    val location = position as LocationInFile
    val extractCodeActions = findExtractCodeActions(location)
    // Several enclosing ranges can offer the same extract, so types are deduplicated; actions
    // whose titles are not in the map are dropped.
    val extractTypes = extractCodeActions.mapNotNull { codeActionToExtractType(it.second) }.distinct()

    if (logger.isDebugEnabled) {
      logger.debug("Found available extract types: $extractTypes")
    }
    return extractTypes to ExtractTypeCacheHint.NONE
  }


  /**
   * A non-empty selection that itself offers the requested extract is returned unchanged as the
   * only candidate. Otherwise the candidates are the enclosing selection ranges around the
   * selection's start that offer it, innermost first.
   */
  override suspend fun getExpressions(selection: SymbolLocation, extractType: String): RpcResult<List<SymbolLocation>, String> {
    val document = lspClient.lookupApplicableDocument(selection)
                   ?: return RpcResult.failure("Unknown document")

    if (logger.isDebugEnabled) {
      logger.debug("Looking for expressions for ${selection.targetRange}")
    }
    if (selection.targetRange.isNotEmpty()) {
      if (logger.isDebugEnabled) {
        logger.debug("Selection is not empty")
      }
      val reqParams = CodeActionParams(
        TextDocumentIdentifier(document.uri),
        selection.targetRange.toLsp(document.text),
        CodeActionContext(emptyList())
      )
      // Holds extract types, not locations: the list is non-empty when any action for the exact
      // range maps to extractType. A null response counts as no match.
      val exactLocations = lspClient.newRequest().codeAction(reqParams)?.mapNotNull { it.get() as? CodeAction }?.mapNotNull { codeActionToExtractType(it) }?.filter { it == extractType } ?: emptyList()
      if (logger.isDebugEnabled) {
        logger.debug("Exact locations: $exactLocations")
      }
      if (exactLocations.isNotEmpty()) {
        if (logger.isDebugEnabled) {
          logger.debug("Exact location found, returning original selection")
        }
        return RpcResult.success(listOf(selection))
      }
    }
    if (logger.isDebugEnabled) {
      logger.debug("Finding other locations")
    }
    // Each candidate keeps the selection's other fields and takes the action's LSP range; ranges
    // that fail to convert to text offsets are dropped.
    return RpcResult.success(findExtractCodeActions(selection)
      .filter { (_, action) -> codeActionToExtractType(action) == extractType }
      .mapNotNull { (range, _) -> range.toTextRange(document.text) }
      .map { range -> selection.copy(range = range) }
      .also {
        if (logger.isDebugEnabled) {
          logger.debug("Found ${it.map { it.targetRange }}")
        }
      })
  }

  /**
   * Offers exactly one target, the expression itself with an empty name, and no occurrences.
   */
  override suspend fun getTargetsAndOccurrences(expression: SymbolLocation, extractType: String): Pair<List<ExtractTarget>, List<SymbolLocation>> {
    if (logger.isDebugEnabled) {
      logger.debug("Getting target and occurrences: ${expression.targetRange}")
    }
    return listOf(ExtractTarget(expression, "")) to emptyList()
  }

  /**
   * The result is keyed by action title; associate keeps the last action when two actions share a
   * title.
   */
  override suspend fun applyExtract(expression: SymbolLocation, extractType: String, target: ExtractTarget): Map<String, QuickFixResponse> {
    if (logger.isDebugEnabled) {
      logger.debug("Apply extract: ${expression.targetRange} ${target.location.targetRange} $extractType")
    }
    // A missing document, file address or host id ends the call with an empty map.
    val document = lspClient.lookupApplicableDocument(target.location) ?: return emptyMap()
    val fileAddress = document.locationFileAddress ?: return emptyMap()
    val hostId = fileAddress.hostId ?: return emptyMap()

    val req = CodeActionParams(
      TextDocumentIdentifier(document.uri),
      target.location.targetRange.toLsp(document.text),
      CodeActionContext(emptyList())
    )
    // The edit ranges are converted to offsets against this file text when locating the new
    // declaration; a null result yields no segments.
    val dummy = readFile(fileAddress)
    return lspClient.newRequest().codeAction(req)?.mapNotNull { it.get() as? CodeAction }?.filter { codeActionToExtractType(it) == extractType }?.associate {
      if (logger.isDebugEnabled) {
        logger.debug("Code action to be applied: $it")
      }
      // Actions sent without an edit are resolved to obtain one.
      val workspaceEdit = it.edit ?: lspClient.newRequest().resolveCodeAction(it)?.edit
      val liveTemplateSegments = collectLiveTemplateSegments(workspaceEdit, dummy, document)
      val applyDiffAction = ApplyDiffAction(workspaceEditToGlobalDiff(lspClient, workspaceEdit, hostId))

      // Without a recognised declaration the caret goes to the target range; otherwise it goes to
      // the segment with index 1, the new name at its declaration, and a RenameAction follows.
      if (liveTemplateSegments.isEmpty()) {
        it.title to QuickFixResponse(actions = listOf(
          applyDiffAction,
          NavigateAction(target.location),
        ))
      }
      else {
        it.title to QuickFixResponse(actions = listOfNotNull(
          applyDiffAction,
          NavigateAction(target.location.copy(range = liveTemplateSegments.single { it.index == 1 }.textRange.range)),
          RenameAction
        ))
      }

    } ?: emptyMap()
  }

  /**
   * Finds the name introduced by an extract edit and returns its positions as snippet segments:
   * index 1 for the declaration, and index 2 for every other non-blank inserted text, which is
   * taken to begin with the name. Offsets are in the text as it stands after the edits.
   */
  private fun collectLiveTemplateSegments(workspaceEdit: WorkspaceEdit?, text: Text?, document: DocumentEntity): List<PlacementSnippet.Segment> {
    if (workspaceEdit == null || text == null) {
      return emptyList()
    }
    val result = mutableListOf<PlacementSnippet.Segment>()

    // Each document change is handled on its own, with currentOffset reset; changes that carry no
    // text document edit are skipped.
    for (edit in workspaceEdit.documentChanges ?: emptyList()) {
      var currentOffset = 0
      var declarationStart: String? = null
      // The first edit that starts with a configured declaration prefix introduces the extracted name
      val declaration = edit.left?.edits?.firstOrNull { edit2 ->
        val removeLeadingWhiteSpace = edit2.newText.takeWhile { it.isWhitespace() }
        // Example: with a prefix "val" and newText "  val foo = 1", the leading whitespace is "  "
        // and the trailing whitespace is " ", so declarationStart becomes "  val " and the name
        // read below is "foo".
        val declarationStartss = lspExperimentalMiddleware.extractRefactoringConfiguration?.declarationPrefixes?.firstOrNull { declarationPrefix ->
          edit2.newText.startsWith("$removeLeadingWhiteSpace${declarationPrefix}")
        }
        if (declarationStartss != null) {
          val trailingWhiteSpaces = edit2.newText.removePrefix("$removeLeadingWhiteSpace${declarationStartss}").takeWhile { it.isWhitespace() }
          declarationStart = "$removeLeadingWhiteSpace${declarationStartss}$trailingWhiteSpaces"
          return@firstOrNull true
        }
        return@firstOrNull false
      } ?: continue
      val statementStart = declarationStart ?: continue
      // Takes the identifier characters right after the declaration start; a blank name means this
      // change has no usable declaration.
      val declarationName = declaration.newText.substring(statementStart.length).takeWhile {
        it.isJavaIdentifierPart()
      }
      if (declarationName.isBlank()) {
        continue
      }
      edit.left?.edits?.forEach { textEdit ->
        val start = textEdit.range.start.toOffset(text)?.toInt() ?: return@forEach
        val end = textEdit.range.end.toOffset(text)?.toInt() ?: return@forEach
        // Example: an edit at offset 20 inserting "  val foo = 1", with currentOffset 0, gives
        // segment 1 at 26..29.
        if (textEdit.newText.startsWith(statementStart)) {
          result += PlacementSnippet.Segment(1, SourceRange(
            document.location() as FileDescriptor,
            TextRange(start + statementStart.length + currentOffset,
                      start + statementStart.length + currentOffset + declarationName.length)))
        }
        else if (!textEdit.newText.isBlank()) {
          result += PlacementSnippet.Segment(2, SourceRange(
            document.location() as FileDescriptor,
            TextRange(start + currentOffset,
                      start + currentOffset + declarationName.length)))
        }
        // Moves later edits into post-edit coordinates by the length change: replacing 10..15 with
        // "x" adds 1 - 5 = -4. This assumes the edits arrive in ascending order.
        currentOffset += textEdit.newText.length - end + start
      }
    }
    return result
  }

  /**
   * Returns null when no configuration exists or the title is not in the extract-types map; titles
   * must match exactly.
   */
  private fun codeActionToExtractType(codeAction: CodeAction): String? {
    return lspExperimentalMiddleware.extractRefactoringConfiguration?.extractTypes?.get(codeAction.title)
  }

  private suspend fun findExtractCodeActions(selection: LocationInFile): List<Pair<Range, CodeAction>> {
    return findApplicableActions(lspClient, selection) { codeActionToExtractType(it) != null }
  }
}

private val extractApiLogger = KLoggers.logger(LspExtractApi::class)

/**
 * Only the start of a SymbolLocation is used, and any other LocationInFile type fails with an
 * error. One position is sent, so only the first returned selection-range chain is followed.
 */
internal suspend fun LspLanguageClient.findApplicableActions(
  location: LocationInFile,
  isApplicable: (CodeAction) -> Boolean,
): List<Pair<Range, CodeAction>> {
  val applicableDocument = lookupApplicableDocument(location) ?: return emptyList()

  val lsp4jDocument = TextDocumentIdentifier(applicableDocument.uri())

  val offset = when (location) {
    is SourcePosition -> location.offset
    is SymbolLocation -> location.targetRange.start
    else -> error("Invalid location passed")
  }

  val position = applicableDocument.text.view().textLines().offsetToColumnPosition(offset).toLsp()

  val selectionRangeParams = SelectionRangeParams(lsp4jDocument, listOf(position))

  var selectionRange = newRequest().selectionRange(selectionRangeParams)?.firstOrNull()

  val codeActions = mutableListOf<Pair<Range, CodeAction>>()

  // Walk from the innermost selection outwards, collecting actions for every enclosing range
  while (selectionRange != null) {
    // A null range is skipped, but the walk still goes on to its parent.
    selectionRange.range?.let { range ->
      val codeActionParams = CodeActionParams(lsp4jDocument, range, CodeActionContext(emptyList()))
      newRequest().codeAction(codeActionParams)?.mapNotNull { action -> action.get() as? CodeAction }
        ?.filter(isApplicable)
        ?.map {
          range to it
        }?.let { codeActions.addAll(it) }
    }

    selectionRange = selectionRange.parent
  }

  // The same action offered twice for the same range is kept once; the same title on different
  // ranges stays, one entry per range.
  return codeActions.distinctBy { it.first to it.second.title }
}
