/*
 * Keeps two things in step with the primary caret of each visible editor: a cursor markup that
 * holds identifier highlights from daemon services, and the offset stored on the editor's problems
 * view. The highlighting subscription debounces caret and text changes. It reuses the existing
 * highlight intervals when the text is unchanged and the caret still lies inside one of them;
 * otherwise updateCursorMarkup asks the services again and writes the result through
 * getOrCreateCursorMarker inside a change. findProblemsUnderCaret gathers diagnostics covering an
 * offset from backend daemon postlines and from frontend markup. guessVisibleRange bounds the
 * region sent to the services.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import andel.text.TextRange
import andel.text.textLines

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.api.FileDescriptor
import fleet.api.SymbolLocation
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.common.util.rebase
import fleet.frontend.FeatureFlags
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.ui.toProblems
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.getVisibleEditors
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.lang.CursorMarkup
import fleet.frontend.lang.findCursorMarkup
import fleet.frontend.lang.getSyntaxes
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
import fleet.util.logging.KLoggers
import fleet.util.nextLongValue
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.flow.debounce
import elnovia.model.editorScheme

/**
 * Number of lines taken on each side of the caret line when guessVisibleRange builds the range
 * passed to the services.
 */
private const val VISIBLE_LINE_RANGE = 50

/**
 * mapNotNull drops visible editors for which the mapping closure returns null, and a launch
 * happens for each remaining editor-and-services pair.
 */
suspend fun subscribeForHighlightingUnderCaret(pluginScope: PluginScope) {
  getVisibleEditors(each(DocumentEntity))
    .mapNotNull(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure2)
    .launchOnEach {
    val (editor, services) = it
    // The editor, its services and the plugin scope are handed to durable together, so each launch
    // carries everything the highlighting subscription needs.
    durable(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure3x1(editor, services, pluginScope))
  }
}

suspend fun subscribeForProblemUnderCaret() {
  getVisibleEditors(each(DocumentEntity))
    .filterNotNull()
    .launchOnEach { editor ->
      editor.subscribeForProblemUnderCaret()
    }
}

/**
 * A match exists only when the editor has a problems view whose currentOffset differs from the
 * caret. Returning null once they are equal means no further change is written after the view has
 * caught up. The 50 ms debounce collapses quick caret moves into one change for the last offset.
 */
private suspend fun EditorEntity.subscribeForProblemUnderCaret() {
  queryNotNull {
    val offset = multiCaret.primaryCaret.offset
    entity(ProblemsViewEntity.editorAttr, this@subscribeForProblemUnderCaret)?.let { problemsViewEntity ->
      if (problemsViewEntity.currentOffset == offset) {
        null
      }
      else {
        offset to problemsViewEntity
      }
    }
  }.matchesFlow().debounce(50).collectMatches { (offset, problemsViewEntity) ->
    change(DocumentHighlightUnderCaretSubscribeForProblemUnderCaretClosure5x1(this@subscribeForProblemUnderCaret, offset, problemsViewEntity))
  }
}

/**
 * UNUSED maps to Warning just like WARNING. Every other severity, WEAK_WARNING included, becomes
 * WeakWarning.
 */
fun DaemonApi.Severity.toDaemonInfoType(): DaemonInfoType {
  return when (this) {
    DaemonApi.Severity.ERROR -> DaemonInfoType.Error
    DaemonApi.Severity.WARNING -> DaemonInfoType.Warning
    DaemonApi.Severity.UNUSED -> DaemonInfoType.Warning
    else -> DaemonInfoType.WeakWarning
  }
}

/** [findProblemsUnderCaret] with the editor passed first. */
@JvmName("findProblemsUnderCaretOf")
fun findProblemsUnderCaret(
  editor: EditorEntity,
  offset: Long,
  filter: ((DaemonApi.Severity) -> Boolean)? = null,
): Set<Long> = editor.findProblemsUnderCaret(offset, filter)

/**
 * query(offset, offset) is a point query, so only postline intervals covering the caret offset are
 * kept, after the severity filter. The backend and frontend results are merged into a set, so
 * equal values appear once.
 */
fun EditorEntity.findProblemsUnderCaret(
  offset: Long,
  filter: ((DaemonApi.Severity) -> Boolean)? = null,
): Set<Long> {
  val daemonEntities = entities(DocumentComponentEntity.documentAttr, document)
    .filterIsInstance<DocumentDaemonEntity>()
    .toSet()
  val postlines = daemonEntities.mapNotNull { it.postlines }
  val backendProblems = postlines.asSequence().flatMap {
    // The cast is unchecked: postlines are assumed to hold DaemonDiagnosticsPostline data keyed by
    // Long.
    @Suppress("UNCHECKED_CAST")
    (it.query(offset, offset) as Sequence<Interval<Long, DaemonDiagnosticsPostline>>)
      .filter(DocumentHighlightUnderCaretFindProblemsUnderCaretSequenceClosure2x1(filter))
  }
  // singleOrNullOrThrow yields null when there is no frontend markup and throws when there are
  // several. A missing markup or missing intervals gives an empty sequence.
  val frontendProblems =
    entities(DocumentComponentEntity.documentAttr, document)
      .filterIsInstance<DocumentFrontendMarkupEntity>().singleOrNullOrThrow()
      ?.intervals?.let { intervals -> toProblems(intervals).asSequence() }
    ?: emptySequence()

  return (backendProblems.map(DocumentHighlightUnderCaretFindProblemsUnderCaretClosure) +
          frontendProblems.map(DocumentHighlightUnderCaretFindProblemsUnderCaretClosure2)).toSet()
}

/**
 * True for exactly four severities, ERROR, WARNING, WEAK_WARNING and UNUSED; anything else is not
 * a problem.
 */
internal val DaemonApi.Severity.isProblem: Boolean
  get() = this == DaemonApi.Severity.ERROR
          || this == DaemonApi.Severity.WARNING
          || this == DaemonApi.Severity.WEAK_WARNING
          || this == DaemonApi.Severity.UNUSED

/**
 * When the text has changed since the last handled emission, the services are always asked again.
 * When the text is the same and the caret is still inside a highlight interval, no service call is
 * made. Only the postline is moved, and only if the interval under the caret has a different id
 * from the current postline.
 */
internal suspend fun EditorEntity.subscribeForHighlightingUnderCaret(services: List<DaemonApi>) {
  val changes = asQuery().map(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure5).matchesFlow()
  var prevText: Text? = null
  changes.debounce(50L).collectMatches { (offset, text, completionPopupShown) ->
    if (completionPopupShown) return@collectMatches
    if (text != prevText) {
      updateCursorMarkup(services)
    } else {
      val cursorMarkup = findCursorMarkup(document)
      val intervals = cursorMarkup?.intervals
      val prevPostlineResult = cursorMarkup?.postlines?.asIterable()?.singleOrNullOrThrow()
      // location is valid if it has
      // at least one intersecting highlight query range
      val locationIsValid = intervals?.query(offset, offset)?.firstOrNull()
      // With no markup, or a caret outside every interval, the stale markup is first handed to its
      // closure and then rebuilt from the services.
      if (locationIsValid == null) {
        if (cursorMarkup != null) {
          change(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x1(cursorMarkup))
        }
        updateCursorMarkup(services)
      }
      else if (prevPostlineResult != null && locationIsValid.id != prevPostlineResult.id) {
        change(DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure6x2(cursorMarkup, locationIsValid, prevPostlineResult))
      }
    }
    // Recorded after handling so that the next emission is compared against this one.
    prevText = text
  }
}

/**
 * Picks the first syntax tree that has a word under the caret. Without one the result is empty,
 * and the markup is still written with no intervals, which clears the highlights. Services are
 * tried in order and the first non-empty answer wins. A failing service is logged and skipped. An
 * AssumptionsViolatedException abandons the update and leaves the markup as it was.
 */
private suspend fun EditorEntity.updateCursorMarkup(services: List<DaemonApi>) {
  try {
    val syntaxes = getSyntaxes(document)
    val asts = syntaxes?.map { it.getActualAst() }

    val ast = asts?.find { wordUnderCaret(it) != null }

    val result = if (ast != null) {
      val offset = multiCaret.primaryCaret.offset
      // The caret is sent as an empty range at its offset, together with a bounded range of
      // surrounding lines.
      val symbolLocation = SymbolLocation(
        location(document) as FileDescriptor,
        TextRange(offset, offset),
        guessVisibleRange(document.text, offset)
      )
      services.firstNotNullOfOrNull { service ->
        catching {
          service.highlightIdentifier(symbolLocation).takeIf { result -> result.isNotEmpty() }
        }.onFailure { exception ->
          KLoggers.logger(DaemonApi::class).warn(exception)
        }.getOrNull()
      } ?: emptyList()
    } else emptyList()

    change {
      getOrCreateCursorMarker(this@updateCursorMarkup, result)
    }
  }
  catch (e: AssumptionsViolatedException) {}
}

/**
 * Every highlight gets a fresh id from nextLongValue, so ids differ on each rebuild. The postline
 * copies the id of the interval under the caret, which lets the id comparison in
 * subscribeForHighlightingUnderCaret detect a caret move to another occurrence. Its data carries
 * the number of highlights.
 */
private fun ChangeScope.getOrCreateCursorMarker(
  editorEntity: EditorEntity,
  result: List<DaemonApi.IdentifierHighlight>,
): CursorMarkup {

  val factory = Intervals.keepingCollapsed()
  val intervals = factory.fromIntervals(
    result.map {
      val rebasedResult = it.symbolLocation.rebase() as SymbolLocation
      Interval(
        nextLongValue(),
        rebasedResult.targetRange.start,
        rebasedResult.targetRange.end,
        false,
        false,
        editorScheme.identifierUnderCaret
      )
    }
  )

  val postlines =
    if (FeatureFlags.showIdentifierUsagesPostline) {
      val offset = editorEntity.multiCaret.primaryCaret.offset
      intervals.query(offset, offset).firstOrNull()?.let {
        Intervals.keepingCollapsed().fromSingle(
          from = it.from,
          to = it.to,
          id = it.id,
          data = IdentifierUsagesPostline(result.size),
          greedyLeft = it.greedyLeft,
          greedyRight = it.greedyRight
        )
      }
    } else null

  val existingMarkup = findCursorMarkup(editorEntity.document)

  // The update branch and the creation branch set the same six attributes. Keep them identical so
  // a reused markup looks the same as a new one.
  return if (existingMarkup != null) {
    existingMarkup.set(DocumentComponentEntity.documentAttr, editorEntity.document)
    existingMarkup.set(EditorComponentEntity.editorAttr, editorEntity)
    existingMarkup.set(DocumentMarkupEntity.intervalsAttr, intervals)
    existingMarkup.set(DocumentMarkupEntity.postlinesAttr, postlines)
    existingMarkup.set(DocumentMarkupEntity.layerAttr, -100)
    existingMarkup.set(DocumentMarkupEntity.debugNameAttr, "Selection under cursor")
    existingMarkup
  } else {
    withDefaultPart(defaultPart) {
      new(CursorMarkup) {
        it.set(DocumentComponentEntity.documentAttr, editorEntity.document)
        it.set(EditorComponentEntity.editorAttr, editorEntity)
        it.set(DocumentMarkupEntity.intervalsAttr, intervals)
        it.set(DocumentMarkupEntity.postlinesAttr, postlines)
        it.set(DocumentMarkupEntity.layerAttr, -100)
        it.set(DocumentMarkupEntity.debugNameAttr, "Selection under cursor")
      }
    }
  }
}

private fun guessVisibleRange(text: Text, offset: Long): TextRange {
  val textLines = text.view().textLines()
  val currentLine = textLines.atCharOffset(offset).lineNumber
  val startLineNumber = (currentLine - VISIBLE_LINE_RANGE).coerceAtLeast(0)
  val endLineNumber = (currentLine + VISIBLE_LINE_RANGE).coerceAtMost(text.lineCount - 1)

  val startLine = textLines[startLineNumber]
  val endLine = textLines[endLineNumber]

  return TextRange(startLine.fromChar, endLine.toCharExcludingSeparator)
}
