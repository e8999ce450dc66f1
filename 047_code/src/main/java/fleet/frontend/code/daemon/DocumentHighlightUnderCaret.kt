/*
 * Keeps caret-driven state up to date for each visible editor: one subscription highlights usages
 * of the identifier under the primary caret, and another moves the problems view to the caret. The
 * highlighting flow debounces its query and skips updates while completion is shown. When the text
 * has changed, or the caret has left every stored usage, it asks the daemon services through
 * updateCursorMarkup, and getOrCreateCursorMarker writes the answer into one CursorMarkup per
 * document. When the caret only moves between stored usages, a local change runs and no service is
 * called. findProblemsUnderCaret merges daemon postlines and frontend problems at an offset into
 * one set.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import andel.text.TextRange
import andel.text.textLines
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileDescriptor
import fleet.api.SymbolLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.common.util.rebase
import fleet.frontend.FeatureFlags
import fleet.frontend.code.daemon.ui.toProblems
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.visibleEditors
import fleet.frontend.lang.CursorMarkup
import fleet.frontend.lang.findCursorMarkup
import fleet.frontend.lang.syntaxes
import fleet.frontend.lang.wordUnderCaret
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.asQuery
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.each
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryNotNull
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.client.durable
import fleet.rpc.core.AssumptionsViolatedException
import fleet.util.async.catching
import fleet.util.logging.logger
import fleet.util.nextLongValue
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.flow.debounce
import elnovia.model.editorScheme
import kotlin.math.max
import kotlin.math.min

private const val VISIBLE_LINE_RANGE = 50

/**
 * Each match from the mapping is destructured into an editor and its services, and launchOnEach
 * starts one durable job per match.
 */
suspend fun subscribeForHighlightingUnderCaret(pluginScope: PluginScope) {
  each(DocumentEntity).visibleEditors.mapNotNull(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure2).launchOnEach { (editor, services) ->
    durable(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure3x1(editor, services, pluginScope))
  }
}

suspend fun subscribeForProblemUnderCaret() {
  each(DocumentEntity).visibleEditors.filterNotNull().launchOnEach { editor ->
    subscribeForProblemUnderCaret(editor)
  }
}

/**
 * The query yields a pair only when the editor has a ProblemsViewEntity whose currentOffset
 * differs from the primary caret offset, so nothing is emitted once they agree. Debouncing by 50
 * ms merges rapid caret moves into one change.
 */
private suspend fun subscribeForProblemUnderCaret(editor: EditorEntity) {
  queryNotNull {
    val cursorOffset = editor.multiCaret.primaryCaret.offset
    entityOnNonUniqueAttribute(ProblemsViewEntity.editorAttr, editor)
      ?.takeIf { it.currentOffset != cursorOffset }
      ?.let { cursorOffset to it }
  }.matchesFlow().debounce(50).collectMatches { (cursorOffset, problemsViewEntity) ->
    change(DocumentHighlightUnderCaretSubscribeForProblemUnderCaretClosure5x1(editor, cursorOffset, problemsViewEntity))
  }
}

/**
 * UNUSED counts as Warning, and every severity other than ERROR, WARNING and UNUSED becomes
 * WeakWarning.
 */
fun DaemonApi.Severity.toDaemonInfoType() = when (this) {
  DaemonApi.Severity.ERROR -> DaemonInfoType.Error
  DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> DaemonInfoType.Warning
  else -> DaemonInfoType.WeakWarning
}

/**
 * Queries each daemon postline tree with the collapsed range (offset, offset), keeps intervals
 * that pass the closure built from filter, and appends frontend problems. Both sources are mapped
 * to Long values, and toSet removes duplicates. The result is empty when neither source has
 * anything at the offset.
 */
fun EditorEntity.findProblemsUnderCaret(
  offset: Long,
  filter: ((DaemonApi.Severity) -> Boolean)? = null,
): Set<Long> {
  val sequence = lookup(DocumentHighlightUnderCaretFindProblemsUnderCaretSequenceClosure, document)
    .mapNotNull { it.postlines }
    .asSequence()
    .flatMap { postlines ->
      (postlines.query(offset, offset) as Sequence<Interval<Long, DaemonDiagnosticsPostline>>)
        .filter(DocumentHighlightUnderCaretFindProblemsUnderCaretSequenceClosure3x1(filter))
    }
  // A missing lookup result or null intervals contributes an empty sequence instead of failing.
  val frontendProblems = lookupOne(DocumentHighlightUnderCaretFindProblemsUnderCaretFrontendProblemsClosure, document)
    ?.intervals
    ?.toProblems()
    ?.asSequence()
    ?: emptySequence()
  return sequence
    .map(DocumentHighlightUnderCaretFindProblemsUnderCaretClosure)
    .plus(frontendProblems.map(DocumentHighlightUnderCaretFindProblemsUnderCaretClosure2))
    .toSet()
}

/**
 * True for exactly four severities: ERROR, WARNING, WEAK_WARNING and UNUSED.
 */
private fun DaemonApi.Severity.isProblem(): Boolean =
  this == DaemonApi.Severity.ERROR
  || this == DaemonApi.Severity.WARNING
  || this == DaemonApi.Severity.WEAK_WARNING
  || this == DaemonApi.Severity.UNUSED

private suspend fun subscribeForHighlightingUnderCaret(editor: EditorEntity, services: List<DaemonApi>) {
  // Local to this subscription and starts as null, so the first emission that is handled takes the
  // full update path.
  var prevText: Text? = null
  editor.asQuery().map(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure5)
    .matchesFlow()
    .debounce(50)
    .collectMatches { (cursorOffset, text, completionIsShown) ->
      if (completionIsShown) return@collectMatches
      // prevText is not updated while completion is shown, so text typed during completion
      // triggers a full update once completion closes.
      val isTextChanged = text != prevText
      if (isTextChanged) {
        updateCursorMarkup(editor, services)
      }
      else {
        val cursorMarkup = editor.document.findCursorMarkup()
        val intervals = cursorMarkup?.intervals
        // Throws if the markup holds more than one postline; getOrCreateCursorMarker builds at
        // most one, via fromSingle.
        val prevCursorUsage = cursorMarkup?.postlines?.asIterable()?.singleOrNullOrThrow()
        val cursorUsage = intervals?.query(cursorOffset, cursorOffset)?.firstOrNull()
        // The caret is outside every stored usage, so the old markup is changed first and then a
        // new query runs.
        if (cursorUsage == null) {
          if (cursorMarkup != null) {
            change(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x1(cursorMarkup))
          }
          updateCursorMarkup(editor, services)
        }
        else if (prevCursorUsage != null && cursorUsage.id != prevCursorUsage.id) {
          change(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x2(cursorMarkup, cursorUsage, prevCursorUsage))
        }
      }
      prevText = text
    }
}

/**
 * Uses the first syntax whose current AST yields a word under the caret; with none, an empty list
 * is stored. An AssumptionsViolatedException drops the update silently.
 */
private suspend fun updateCursorMarkup(editor: EditorEntity, services: List<DaemonApi>) {
  try {
    val wordUnderCaret = editor.document.syntaxes
      ?.map { it.getActualAst() }
      ?.firstOrNull { editor.wordUnderCaret(it) != null }
    val highlights: List<DaemonApi.IdentifierHighlight> = when {
      wordUnderCaret == null -> emptyList()
      else -> {
        val cursorOffset = editor.multiCaret.primaryCaret.offset
        // A collapsed range at the caret plus a window of about 100 lines around it.
        val location = SymbolLocation(
          editor.document.location() as FileDescriptor,
          TextRange(cursorOffset, cursorOffset),
          editor.document.text.guessVisibleRange(cursorOffset)
        )

        // the first service that reports a non-empty result wins
        services.firstNotNullOfOrNull {
          // A failure is logged and treated as null, just as an empty list is, so the next service
          // is tried.
          catching {
            it.highlightIdentifier(location).takeUnless(List<DaemonApi.IdentifierHighlight>::isEmpty)
          }.onFailure { ex ->
            logger<DaemonApi>().warn(ex)
          }.getOrNull()
        } ?: emptyList()
      }
    }
    // An empty list is written too, replacing stale highlights.
    change { getOrCreateCursorMarker(editor, highlights) }
  } catch(ex: AssumptionsViolatedException) {
    return
  }
}

/**
 * Each highlight becomes an interval over its rebased targetRange, with a fresh id, both greedy
 * flags false, and the identifierUnderCaret style.
 */
private fun ChangeScope.getOrCreateCursorMarker(editorEntity: EditorEntity, result: List<DaemonApi.IdentifierHighlight>): CursorMarkup {
  val intervals = Intervals.keepingCollapsed().fromIntervals(result.map {
    val rebasedResult = it.symbolLocation.rebase()
    Interval(
      nextLongValue(),
      rebasedResult.targetRange.start,
      rebasedResult.targetRange.end,
      false,
      false,
      editorScheme.identifierUnderCaret
    )
  })

  // Built only when the flag is on and the caret lies in some interval. It copies that interval's
  // range and id and carries the total highlight count, so three usages give
  // IdentifierUsagesPostline(3).
  val usagesPostLine =
    if (FeatureFlags.showIdentifierUsagesPostline) {
      intervals.query(editorEntity.multiCaret.primaryCaret.offset, editorEntity.multiCaret.primaryCaret.offset)
        .firstOrNull()
        ?.let {
          Intervals.keepingCollapsed().fromSingle(
            it.from,
            it.to,
            it.id,
            IdentifierUsagesPostline(result.count()),
            it.greedyLeft,
            it.greedyRight
          )
        }
    } else null

  // The same initializer updates an existing markup or creates a new one, so each document keeps
  // one CursorMarkup.
  val constructor: CursorMarkup.() -> Unit = {
    document = editorEntity.document
    editor = editorEntity
    this.intervals = intervals
    this.postlines = usagesPostLine
    layer = -100
    debugName = "Selection under cursor"
  }
  return editorEntity.document.findCursorMarkup()?.apply(constructor)
    ?: new(CursorMarkup::class, defaultPart, constructor)
}

private fun Text.guessVisibleRange(offset: Long): TextRange {
  val lines = view().textLines()
  val lineByOffset = lines.atCharOffset(offset)
  val startLine = max(lineByOffset.lineNumber - VISIBLE_LINE_RANGE, 0L)
  val endLine = min(lineByOffset.lineNumber + VISIBLE_LINE_RANGE, lineCount - 1L)
  return TextRange(lines[startLine].fromChar, lines[endLine].toCharExcludingSeparator)
}
