/*
 * Drives in-editor text search: it opens a search session for an editor, tracks its query,
 * occurrence intervals, history and worker state as database entities, and moves carets to hits. A
 * search request goes through doSearch, which either starts a worker-creator saga at once or
 * queues one next creator, merging pending change operations, while document edits first shift the
 * known intervals and are logged in the state's edit log. Workers scan chunks produced by
 * rangesFlow with processOccurence, which converts plain or regex matches from processOccurrences
 * into intervals and applies them only while the session's query is still the current one. The
 * same matching code also backs the session-free commands that select, add or remove occurrences
 * around the carets, and a per-process history entity remembers the last query and replacement.
 */
package fleet.frontend.editor

import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.addCaret
import andel.editor.addHistoryPlace
import andel.editor.primaryCaret
import andel.editor.removeCaret
import andel.editor.setCaretAtOffset
import andel.editor.substring
import andel.intervals.Intervals
import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import andel.text.codepointClass
import andel.text.substring
import andel.text.textAroundOrNull
import andel.text.textLines

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.set

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.document.querySettingsKey
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.frontendPluginScope
import fleet.frontend.util.bombedCharSequence
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.transactor
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import fleet.util.async.conflateReduce
import fleet.util.logging.KLoggers
import fleet.util.nextLongValue
import fleet.util.singleOrNullOrThrow

import io.lacuna.bifurcan.LinearSet

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.components.TextInputData
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData

import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal val logger = KLoggers.logger(TextSearchSessionEntity::class)

/**
 * Throws if more than one search session points at this editor, otherwise returns the single one
 * or null.
 */
val EditorEntity.searchSession: TextSearchSessionComponentEntity?
  get() = lookup(TextSearchSessionComponentEntity::editor, this).singleOrNullOrThrow()

// region Initial creation
fun searchQueryForCaret(primaryCaret: Caret, text: Text): TextSearchQuery {
  // Falls back to an empty, case-insensitive, non-regex, non-word query when no history entity
  // exists yet.
  val baseQuery = lastQuery()
  // A selection replaces only the query text; the case, regex and words flags of the last query
  // are kept.
  return if (primaryCaret.hasSelection())
    baseQuery.copy(text = text.substring(primaryCaret.selection))
  else
    baseQuery
}

private fun lastQuery(): TextSearchQuery = TextSearchHistoryEntity.all().singleOrNullOrThrow()?.lastQuery ?: TextSearchQuery("", caseSensitive = false, regex = false, words = false)

/**
 * The history is a singleton created lazily on first write, starting with empty query and
 * replacement sets.
 */
private fun ChangeScope.searchHistory(): TextSearchHistoryEntity =
  TextSearchHistoryEntity.all().singleOrNullOrThrow() ?: TextSearchHistoryEntity.new {
    it[TextSearchHistoryEntity.previousQueriesAttr] = LinearSet()
    it[TextSearchHistoryEntity.previousReplacementsAttr] = LinearSet()
  }

fun ChangeScope.createEmptyTextSearchSession(
  editor: EditorEntity,
  query: TextSearchQuery,
  mode: SearchMode,
  findInputData: TextInputData,
  replacementInputData: TextInputData
): TextSearchSessionComponentEntity =
  new(TextSearchSessionComponentEntity) {
    it[DocumentMarkupEntity.DebugNameAttr] = "Search"
    it[DocumentMarkupEntity.LayerAttr] = 0
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = editor.document
    // The 25 is read by rangesFlow as a percentage of the document length to size each search
    // chunk.
    it[TextSearchSessionEntity.rangeThresholdAttr] = TextSearchRangeThreshold.DocumentLengthDependant(25)
    it[TextSearchSessionEntity.totalCountAttr] = 0L
    it[TextSearchSessionEntity.modeAttr] = mode
    it[TextSearchSessionEntity.findInputDataAttr] = findInputData
    it[TextSearchSessionEntity.replaceInputDataAttr] = replacementInputData
    it[TextSearchSessionEntity.searchStatusAttr] = TextSearchStatus.NOT_STARTED
    it[BaseTextSearch.queryAttr] = query
  }
// endregion

// region Checks
private fun ChangeScope.getOrCreateSearchState(searchSession: TextSearchSessionEntity, editor: TextSearchEditor): TextSearchStateEntity {
  // At most one state per session is looked up through the non-unique session attribute; a new one
  // starts with no workers, an empty edit log and no running or queued creator.
  val state = TextSearchStateEntity.searchSessionAttr.entityOnNonUniqueAttribute(searchSession) ?: TextSearchStateEntity.new {
    logger.trace { "Create search state for $searchSession" }
    it[TextSearchStateEntity.searchSessionAttr] = searchSession
    it[TextSearchStateEntity.searchWorkersAttr] = persistentListOf()
    it[TextSearchStateEntity.editLogAttr] = EditLog.empty()
    it[TextSearchStateEntity.lastEditorAttr] = editor
    it[TextSearchStateEntity.searchWorkerCreatorsAttr] = SearchWorkerCreators(null, null)
  }
  return state
}
// endregion

// region Searching
fun ChangeScope.researchAll(searchSession: TextSearchSessionEntity, query: TextSearchQuery, moveCaret: Boolean) {
  // This overload cannot create the state because it has no editor to store, so it requires a
  // previous call that supplied one.
  val state = requireNotNull(TextSearchStateEntity.searchSessionAttr.entityOnNonUniqueAttribute(searchSession)) {
    "No search state for $searchSession: cannot create without editor"
  }
  logger.debug { "Schedule research using last known editor: ${state.lastEditor}" }
  doSearch(searchSession, query, ChangeSearchOperation.InvalidateResults, moveCaret)
}

/**
 * Records the editor as the last one, so later calls without an editor reuse it.
 */
fun ChangeScope.researchAll(searchSession: TextSearchSessionEntity, editor: TextSearchEditor, query: TextSearchQuery, moveCaret: Boolean) {
  logger.debug { "Schedule research using explicit editor: $editor" }
  val state = getOrCreateSearchState(searchSession, editor)
  state[TextSearchStateEntity.lastEditorAttr] = editor
  doSearch(searchSession, query, ChangeSearchOperation.InvalidateResults, moveCaret)
}

fun ChangeScope.doSearch(searchSession: TextSearchSessionEntity,
                         editor: TextSearchEditor,
                         query: TextSearchQuery,
                         edits: Operation,
                         moveCaret: Boolean) {
  // Known intervals are shifted through the edits right away, so highlights stay aligned with the
  // new text before any worker rescans it.
  searchSession.searchIntervals?.also { oldIntervals ->
    logger.trace { "Adjust known occurrences" }
    val (intervals, size) = oldIntervals.editSearchIntervals(edits, searchSession.totalCount)
    with(searchSession) { setSearchIntervals(intervals) }
    searchSession[TextSearchSessionEntity.totalCountAttr] = size
  }
  val state = getOrCreateSearchState(searchSession, editor)

  // Each edit batch is appended under a fresh random id, so the edit log accumulates every change
  // since the state was created.
  state[TextSearchStateEntity.editLogAttr] = state.editLog.append(UID.random(), edits)
  state[TextSearchStateEntity.lastEditorAttr] = editor

  doSearch(searchSession, query, ChangeSearchOperation.DocumentChanged(edits), moveCaret)
}

/**
 * Drops the occurrences overlapped by replaced text and shifts the rest through [edits].
 * Returns the new intervals together with the adjusted occurrence count.
 */
internal fun Intervals<Long, out MarkupData>.editSearchIntervals(edits: Operation, size: Long): Pair<Intervals<Long, out MarkupData>, Long> {
  // Walks the operation with offset tracking the position in the old text: retained runs only
  // advance it, and each replaced run removes the intervals found in it before the remaining ones
  // are moved by edit.
  var newIntervals = this
  var offset = 0L
  var newSize = size
  for (op in edits.ops) {
    when (op) {
      is Op.Replace -> {
        // Example: Retain 10 then Replace with lenBefore 3 queries 11..13 and drops what it finds
        // there; an insertion with lenBefore 0 queries only the single point 11, because end is
        // clamped to start.
        val start = offset + 1
        val end = (offset + op.lenBefore).coerceAtLeast(start)
        val ids = newIntervals.query(start, end).map { it.id }.toList()
        // The count drops by one per removed id, so it stays in step with the intervals as long as
        // each id is counted once.
        newSize -= ids.size
        newIntervals = newIntervals.removeByIds(ids)
        offset += op.lenBefore
      }
      is Op.Retain -> offset += op.len
    }
  }
  return newIntervals.edit(edits) to newSize
}

private fun ChangeScope.doSearch(
  searchSession: TextSearchSessionEntity,
  query: TextSearchQuery,
  changeOperation: ChangeSearchOperation,
  moveCaret: Boolean
) {
  val state = requireNotNull(TextSearchStateEntity.searchSessionAttr.entityOnNonUniqueAttribute(searchSession)) {
    "No search state for $searchSession"
  }

  val oldSessionQuery = searchSession.query
  // Queries carry an order; a request older than the session's current query returns without
  // touching the session, history or workers.
  if (oldSessionQuery.order > query.order) {
    // Stale search, ignore it
    return
  }

  searchSession.query = query
  // Empty queries are skipped by appendSearchHistory, so clearing the field does not overwrite the
  // last query.
  appendSearchHistory(query)

  val pluginScope: PluginScope = frontendPluginScope()
  val creators = state.searchWorkerCreators
  // At most one creator runs and at most one waits; a new request while one runs replaces any
  // earlier waiting request rather than adding another.
  when (val oldWorkerCreator = creators.current) {
    null -> {
      logger.trace { "Start worker creator immediately" }
      // Nothing is currently running: start a new worker create process now.
      val creator =
        pluginScope.incrementallyCreateSearchWorkersAsync(state, oldSessionQuery, query, moveCaret, changeOperation)
      state[TextSearchStateEntity.searchWorkerCreatorsAttr] = SearchWorkerCreators(creator, null)
    }
    else -> {
      // There is a creator already running: queue up the next one, merging its operation with the already queued one.
      val collapsedChangeOperation: ChangeSearchOperation =
        creators.next?.second?.let { oldOperation ->
          when (oldOperation) {
            // Invalidation dominates: once a full rescan is pending, later edits need no separate
            // handling.
            ChangeSearchOperation.InvalidateResults -> ChangeSearchOperation.InvalidateResults
            is ChangeSearchOperation.DocumentChanged -> when (changeOperation) {
              ChangeSearchOperation.InvalidateResults -> ChangeSearchOperation.InvalidateResults
              is ChangeSearchOperation.DocumentChanged -> oldOperation.compose(changeOperation)
            }
          }
        } ?: changeOperation

      // The queued creator is kept as an unstarted lambda, so nothing is launched until it is
      // invoked; it captures the old query from this call.
      val next = {
        pluginScope.incrementallyCreateSearchWorkersAsync(state, oldSessionQuery, query, moveCaret, collapsedChangeOperation)
      }
      state[TextSearchStateEntity.searchWorkerCreatorsAttr] =
        SearchWorkerCreators(oldWorkerCreator, next to collapsedChangeOperation)
    }
  }
}

/**
 * Starts a saga that creates the search workers and returns a Deferred<Deferred<Unit>>:
 * the outer one is the worker creator, the inner one is the result it produces.
 */
private fun PluginScope.incrementallyCreateSearchWorkersAsync(
  state: TextSearchStateEntity,
  oldQuery: TextSearchQuery,
  query: TextSearchQuery,
  moveCaret: Boolean,
  changeOperation: ChangeSearchOperation
): Deferred<Deferred<Unit>> {
  // The creator runs as a named saga whose label includes the change operation.
  val creator = saga(name = "Text search worker creator: $changeOperation") {
    // round-trip through the transactor before the workers are created
    change { }
    withEntities(state) {
      TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2(state, changeOperation, query, oldQuery, moveCaret)(this)
    }
  }
  // Unwraps the saga's result, rethrowing its failure, so callers see an exception rather than a
  // failed result object.
  val out: Deferred<CompletableDeferred<Unit>> = async { creator.await().getOrThrow() }
  // The completion handler runs whether the creator succeeds, fails or is cancelled, and does its
  // follow-up work in a saga bound to the state entity.
  out.invokeOnCompletion {
    saga(state) {
      TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1(state, out)(this)
    }
  }
  return out
}

internal fun rangesFlow(
  query: TextSearchQuery,
  searchSession: TextSearchSessionEntity,
  text: Text,
  operation: ChangeSearchOperation
): Flow<LongRange> {
  // Example: a 200000-char text with 25 percent gives 2000 * 25 = 50000; texts under 4000 chars
  // with 25 percent get the 1000 minimum instead.
  val threshold: Long = when (val range = searchSession.rangeThreshold) {
    is TextSearchRangeThreshold.DocumentLengthDependant -> maxOf(text.charCount / 100 * range.percentage, 1000L)
    is TextSearchRangeThreshold.Explicit -> range.threshold
  }

  // find candidate ranges that intersect with edits
  val last = Ref.ObjectRef<LongRange>()
  // The range -1..-1 marks that no range is pending yet; the onCompletion step checks for it.
  last.element = LongRange(-1, -1)
  val ranges: Flow<LongRange> = when (operation) {
    is ChangeSearchOperation.DocumentChanged -> {
      // Only a plain query that equals the session's current one can rescan just the edited parts;
      // regex or changed queries rescan the whole text.
      if (!query.regex && query == searchSession.query) {
        flow {
          val queryLen = query.text.length
          var offset = 0L
          for (op in operation.value.ops) {
            // widen each replaced range so that matches crossing its start are found too
            when (op) {
              is Op.Replace -> {
                // Offsets here are in the new text, as they advance by lenAfter. Example: query of
                // length 3, Retain 10, Replace with lenAfter 2 emits 8..12, so a match starting
                // two chars before the edit is found.
                val start = (offset - (queryLen - 1)).coerceAtLeast(0)
                val end = offset + op.lenAfter
                emit(start..end)
                offset += op.lenAfter
              }
              is Op.Retain -> offset += op.len
            }
          }
        }
      }
      else {
        // Regex matches may span arbitrary text, so any edit rescans from 0 to the full length.
        flowOf(LongRange(0, text.charCount))
      }
    }
    ChangeSearchOperation.InvalidateResults -> flowOf(LongRange(0, text.charCount))
  }

  // join and split
  return flow {
    ranges.collect(splitByThresholdCollector(this, threshold, last))
  }.onCompletion {
    // The pending range is flushed only on normal completion; a failed or cancelled flow does not
    // emit it.
    if (it == null) {
      // flush the pending range
      val elem = last.element
      if (elem.first != -1L) {
        emit(elem)
      }
    }
  }.catch {
    // Errors are logged and swallowed, so the flow simply ends instead of failing its collector.
    logger.error(it)
  }
}

internal suspend fun FlowCollector<LongRange>.emitSplitByThreshold(threshold: Long, range: LongRange) {
  // Example: range 0..2500 with threshold 1000 emits 0..1000, 1001..2001 and 2002..2500; an empty
  // range, where first exceeds last, emits nothing.
  var st = range.first
  while (st <= range.last) {
    val end = minOf(st + threshold, range.last)
    emit(st..end)
    st = end + 1
  }
}

internal suspend fun processOccurence(
  searchSession: TextSearchSessionEntity,
  editor: TextSearchEditor,
  query: TextSearchQuery,
  editLog: EditLog,
  range: LongRange,
  moveCaret: Boolean,
  searchStartOffset: Long
) {
  logger.trace { "Run search occurence worker for $editor in [$range]" }
  // The primary caret offset is captured first; caret moves are later made only if the caret is
  // still there, so a user who moved meanwhile is not overridden.
  val initialOffset = editor.multiCaret.primaryCaret.offset
  val text = editor.document.text
  val caretMoved = Ref.BooleanRef()

  flow {
    // The end is extended by the query length so a match that starts at the end of the range but
    // runs past it is still reported.
    text.processOccurrences(query, range.first, range.last + query.text.length, occurrenceBlock(this))
  }.conflateReduce { acc, next -> acc.addAll(next) }.onEach { occurrenceIntervals ->
    val newIntervals: Intervals<Long, *> = Intervals.fromIntervals(occurrenceIntervals)
    change(
      applySearchIntervalsChange(
        searchSession,
        query,
        moveCaret,
        caretMoved,
        editor,
        initialOffset,
        searchStartOffset,
        editLog,
        newIntervals,
        occurrenceIntervals
      )
    )
  }.collect()

  change {
    // If no batch moved the caret, it tries the first hit from the search start, then wraps to the
    // first hit from 0, and if both fail it collapses the selection.
    if (moveCaret && !caretMoved.element) {
      caretMoved.element = moveCaretToClosestResult(searchSession, editor, query, initialOffset, searchStartOffset)
      if (!caretMoved.element && !moveCaretToClosestResult(searchSession, editor, query, initialOffset, 0L)) {
        dropSelection(searchSession, editor, query, initialOffset)
      }
    }
  }
}

internal fun ChangeScope.changeIfActual(
  searchSession: TextSearchSessionEntity,
  query: TextSearchQuery,
  change: ChangeScope.(TextSearchStateEntity) -> Unit
) {
  // The state must exist even when the session is no longer actual, because it is looked up before
  // the actuality check.
  val searchState = TextSearchStateEntity.searchSessionAttr.entityOnNonUniqueAttribute(searchSession) ?: error(
    "No search state for $searchSession"
  )
  // A session is actual only while it exists and its query equals the one the caller searched for,
  // so results of superseded searches are dropped.
  if (isActualSession(searchSession, query)) {
    change(this, searchState)
  }
}

private fun ChangeScope.dropSelection(
  searchSession: TextSearchSessionEntity,
  editor: TextSearchEditor,
  query: TextSearchQuery,
  initialOffset: Long
) {
  // Only touch the carets if the session is still actual and the caret hasn't moved since the search started
  if (isActualSession(searchSession, query) && initialOffset == editor.multiCaret.primaryCaret.offset) {
    editor.mutate(EditorCommandType.NAVIGATION) {
      // Setting the caret at its own offset collapses the current selection onto it.
      setCaretAtOffset(primaryCaret.offset)
    }
  }
}

/**
 * Puts the caret to the nearest available occurrence after [offset]
 */
internal fun ChangeScope.moveCaretToClosestResult(
  searchSession: TextSearchSessionEntity,
  editor: TextSearchEditor,
  query: TextSearchQuery,
  initialOffset: Long,
  offset: Long
): Boolean {
  // Only touch the carets if the session is still actual and the caret hasn't moved since the search started
  if (isActualSession(searchSession, query) && initialOffset == editor.multiCaret.primaryCaret.offset) {
    val closestInterval =
      searchSession.searchIntervals?.query(offset, Long.MAX_VALUE)?.firstOrNull()
    if (closestInterval != null) {
      selectOccurrence(
        offset = closestInterval.to,
        start = closestInterval.from,
        end = closestInterval.to,
        editor = editor,
        addCaret = false,
        searchInProgress = searchSession.searchStatus == TextSearchStatus.IN_PROGRESS,
        EditorScrollKind.GoldenRatio
      )
      return true
    }
  }
  return false
}

private fun isActualSession(
  searchSession: TextSearchSessionEntity,
  query: TextSearchQuery
): Boolean = searchSession.exists() && query == searchSession.query

suspend fun selectNextOccurrence(
  searchSession: TextSearchSessionEntity,
  editor: TextSearchEditor,
  forward: Boolean,
  addCaret: Boolean
) {
  val caret = editor.multiCaret.primaryCaret
  val intervals = searchSession.searchIntervals ?: return
  val interval = if (forward) {
    // Forward starts one past the selection end, so the currently selected hit is skipped, and
    // wraps to the first interval when nothing follows.
    intervals.query(caret.position.selectionEnd + 1, Long.MAX_VALUE).firstOrNull()
                ?: intervals.query(0, Long.MAX_VALUE).firstOrNull()
  }
  else {
    // A selection at the very start has nothing before it (the query up to -1 finds nothing), so it
    // wraps to the last occurrence.
    intervals.queryReversed(0, caret.position.selectionStart - 1).firstOrNull()
                ?: intervals.queryReversed(0, Long.MAX_VALUE).firstOrNull()
  }
  if (interval != null) {
    val rangeToSelect = LongRange(interval.from, interval.to)
    change {
      selectOccurrence(
        offset = rangeToSelect.last,
        start = rangeToSelect.first,
        end = rangeToSelect.last,
        editor = editor,
        addCaret = addCaret && caret.hasSelection(),
        searchInProgress = searchSession.searchStatus == TextSearchStatus.IN_PROGRESS,
        EditorScrollKind.GoldenRatio
      )
    }
  }
}

suspend fun selectAllOccurrences(searchSession: TextSearchSessionEntity, editor: TextSearchEditor) {
  val intervals = searchSession.searchIntervals ?: return
  // Each occurrence becomes a caret at its end with the occurrence selected.
  val carets = intervals.query(0, Long.MAX_VALUE).map { CaretPosition(it.to, it.from, it.to) }.toList()
  change {
    if (carets.isNotEmpty()) {
      editor.mutate(EditorCommandType.NAVIGATION) {
        val newPrimaryCaret = multiCaret.setCarets(carets)
        multiCaret.setPrimaryCaret(newPrimaryCaret)
      }
    }
    // The session is deleted even when it had no occurrences and no carets were set.
    searchSession.delete()
  }
}

internal suspend fun selectAllOccurrences(editor: EditorEntity) {
  val caret: Caret = editor.multiCaret.primaryCaret
  val text: Text = editor.document.text

  // Registered as cancellable before the scan, and deleted in the same change that applies the
  // result.
  val editorCancellableSaga = registerAsEditorCancellableSaga(editor)

  // Uses the selection, or else the word or camel hump around the caret; when neither exists
  // nothing happens.
  val queryRange = when {
    caret.hasSelection() -> caret.selection
    else -> textAroundOrNull(caret, editor.document.text,
                             querySettingsKey(EditorSettingsKeys.honorCamelHumps, editor.document))
  } ?: return

  // The caret keeps its place relative to the query start. Example: selection 10..15 with the
  // caret at 15 gives 5, so an occurrence at 40..45 gets its caret at 45.
  val relativeCaretOffset = caret.offset - queryRange.start

  val caretPositions = mutableListOf<CaretPosition>()
  // The query is always plain and case-sensitive, regardless of the search flags in history.
  val query = TextSearchQuery(text.substring(queryRange), caseSensitive = true, regex = false, words = false)
  text.processOccurrences(query) {
    caretPositions.add(CaretPosition(it.first + relativeCaretOffset, it.first, it.last))
    // Returning true keeps the scan going, so every occurrence in the text is collected.
    true
  }
  change {
    editorCancellableSaga.delete()
    editor.navigate(this) {
      val newPrimaryCaret = multiCaret.setCarets(caretPositions)
      multiCaret.setPrimaryCaret(newPrimaryCaret)
    }
  }
}

internal suspend fun selectNextOccurrence(editor: EditorEntity, forward: Boolean, addCaret: Boolean) {
  val editorCancellableSaga = registerAsEditorCancellableSaga(editor)
  // Uses the last caret rather than the primary one, so repeated additions continue from the most
  // recently added occurrence.
  val caret = editor.multiCaret.carets.last()
  val text = editor.document.text
  val (offset, rangeToSelect) = nextOccurrencePair(editor, caret, text, forward, addCaret)

  if (rangeToSelect == null) {
    return
  }

  change {
    editorCancellableSaga.delete()
    // Adding carets scrolls with padding; plain jumps center the hit using the golden ratio.
    val kind = if (addCaret) EditorScrollKind.Padded(1, 2) else EditorScrollKind.GoldenRatio
    selectOccurrence(
      offset = offset ?: rangeToSelect.last,
      start = rangeToSelect.first,
      end = rangeToSelect.last,
      editor = TextSearchEditor(editor, ignoreClosedDocument = true),
      addCaret = addCaret && caret.hasSelection(),
      searchInProgress = false,
      kind
    )
  }
}

/**
 * If [addCaret] is true and [caret] has a selection, looks for the next occurrence of the selected text
 * that isn't selected by another caret yet; without a selection, returns the word or camel hump around the caret.
 *
 * Otherwise, looks for the next occurrence of the latest search query in the global history or,
 * if it is empty and [caret] has a selection, of the selected text.
 * If there is nothing to look for, returns the word or camel hump around the caret.
 */
private suspend fun nextOccurrencePair(editor: EditorEntity, caret: Caret, text: Text, forward: Boolean, addCaret: Boolean): Pair<Long?, LongRange?> =
  if (addCaret) {
    if (!caret.hasSelection()) {
      selectTextAroundCaret(caret, editor)
    }
    else {
      val query = TextSearchQuery(text.substring(caret.selection))
      // Maps each caret's selection range to the caret, so a found range can be checked against
      // existing selections.
      val existingOccurrences = editor.multiCaret.carets.associateBy { LongRange(it.selection.start, it.selection.end) }
      var occurrence = findOccurrence(text, query, caret, forward)
      // skip occurrences already selected by other carets
      while (existingOccurrences.containsKey(occurrence) && existingOccurrences[occurrence] != caret) {
        // Continues searching from the caret that already owns this occurrence, moving past it in
        // the same direction.
        occurrence = findOccurrence(text, query, existingOccurrences[occurrence]!!, forward)
      }

      if (occurrence != null && (!existingOccurrences.containsKey(occurrence) || existingOccurrences[occurrence] != caret)) {
        (caret.offset - caret.selection.start + occurrence.first) to occurrence
      }
      else {
        null to null
      }
    }
  }
  else {
    val lastQuery = lastQuery()
    val query = if (lastQuery.text.isEmpty() && caret.hasSelection()) {
        lastQuery.copy(text = text.substring(caret.selection))
      }
      else {
        lastQuery
      }
    if (query.text.isEmpty()) {
      selectTextAroundCaret(caret, editor)
    }
    else {
      val occurrence = findOccurrence(text, query, caret, forward)

      val offset = occurrence?.let {
        when {
          // With a selection the caret's relative offset is kept but clamped to the hit's end;
          // without one the caret goes to the hit's end.
          caret.hasSelection() -> (caret.offset - caret.selection.start + it.first).coerceAtMost(it.last)
          else -> it.last
        }
      }
      offset to occurrence
    }
  }

private fun selectTextAroundCaret(caret: Caret, editor: EditorEntity): Pair<Long, LongRange?> {
  // The range is null when there is no word or camel hump at the caret; the caret offset is
  // returned either way.
  val range = textAroundOrNull(caret, editor.document.text, querySettingsKey(EditorSettingsKeys.honorCamelHumps, editor.document))?.let { LongRange(it.start, it.end) }
  return caret.offset to range
}

internal fun ChangeScope.unselectOccurrence(
  editor: EditorEntity
) {
  editor.navigate(this) {
    // With one caret the selection collapses to its start; with several, the primary caret is
    // removed and another becomes primary.
    if (multiCaret.carets.size == 1) {
      setCaretAtOffset(primaryCaret.position.selectionStart)
    }
    else {
      removeCaret(primaryCaret)
    }
    addHistoryPlace()
    editor.layout?.run {
      // Scrolls to the selection of whichever caret is primary after the removal.
      scrollTo(this, this@navigate.primaryCaret.selection.start, this@navigate.primaryCaret.selection.end, EditorScrollKind.Gravitate, EditorScrollKind.Smallest, true)
    }
  }
}

private fun ChangeScope.selectOccurrence(
  offset: Long,
  start: Long,
  end: Long,
  editor: TextSearchEditor,
  addCaret: Boolean,
  searchInProgress: Boolean,
  scrollKind: EditorScrollKind
) {
  editor.mutate(EditorCommandType.NAVIGATION) {
    if (addCaret) {
      // The added caret becomes primary, so the next add or remove works from it.
      multiCaret.setPrimaryCaret(
        this.addCaret(CaretPosition(offset, start, end))
      )
    }
    else {
      setCaretAtOffset(offset, start, end)
    }
    val caret = multiCaret.primaryCaret
    val text = document.text

    // Animated scroll is used for short documents, or when the search is finished
    // and the hit is close to the caret.
    val animate = when {
      // Documents shorter than this constant always animate; larger ones never animate while the
      // search is running.
      text.charCount < 0x0001_8_6a0 -> true
      searchInProgress -> false
      else -> {
        val lines = text.view().textLines()
        val currentOffset = caret.offset
        val currentLine = lines.atCharOffset(currentOffset)
        val currentLineOffset = currentOffset - currentLine.fromChar

        val targetLine = lines.atCharOffset(start)
        val targetLineOffset = start - targetLine.fromChar

        val totalLineDistance = abs(targetLine.lineNumber - currentLine.lineNumber) + abs(targetLineOffset - currentLineOffset)
        totalLineDistance < 0x0000_0_064
      }
    }

    // Recording a history place lets back navigation return to the caret position before the jump.
    addHistoryPlace()

    scrollTo(
      EditorScrollCommand(
        start,
        end,
        EditorScrollKind.Gravitate,
        scrollKind,
        animate,
        nextLongValue()
      )
    )
  }
}

private fun ChangeScope.appendSearchHistory(query: TextSearchQuery) {
  if (query.text.isNotEmpty()) {
    logger.trace { "Append $query to history" }
    val history = searchHistory()
    history[TextSearchHistoryEntity.lastQueryAttr] = query
    // The current query text is added to the set of previous queries.
    history[TextSearchHistoryEntity.previousQueriesAttr] = history.previousQueries.add(query.text)
  }
}

fun ChangeScope.updateLastReplacement(replacement: String) {
  if (replacement.isNotEmpty()) {
    searchHistory()[TextSearchHistoryEntity.lastReplacementAttr] = replacement
  }
}

fun ChangeScope.appendReplacementHistory(replacement: String) {
  if (replacement.isNotEmpty()) {
    val history = searchHistory()
    // Skips adding when the replacement equals the set's first element.
    if (history.previousReplacements.firstOrNull() != replacement)
      history[TextSearchHistoryEntity.previousReplacementsAttr] = history.previousReplacements.add(replacement)
  }
}
// endregion

// region Open/Close
/**
 * Does nothing for a null or already deleted search session.
 */
fun ChangeScope.discardSearch(searchSession: TextSearchSessionEntity?) {
  if (searchSession == null) return

  if (searchSession.exists()) {
    val state = TextSearchStateEntity.searchSessionAttr.entityOnNonUniqueAttribute(searchSession)

    if (state != null) {
      // Only the running creator is cancelled; the queued one is a lambda that has not been
      // started yet.
      state.searchWorkerCreators.current?.cancel()
      state.searchWorkers.forEach { it.deferred.cancel() }
    }

    searchSession.delete()
  }
}
// endregion

// region Navigation
fun TextSearchQuery.pattern(): Regex? {
  val patternOptions = mutableSetOf<RegexOption>()
  if (!caseSensitive) {
    patternOptions += RegexOption.IGNORE_CASE
  }
  // MULTILINE is always on, so ^ and $ match at line boundaries; an invalid regex yields null
  // instead of throwing.
  patternOptions += RegexOption.MULTILINE
  return runCatching { Regex(text, patternOptions) }.getOrNull()
}

/**
 * The returned matcher takes a start index and returns a range whose last value is exclusive, one
 * past the final matched char.
 */
private fun buildMatcher(query: TextSearchQuery, text: CharSequence, onSOE: (Regex?) -> Unit): (Int) -> IntRange =
  if (!query.regex) {
    { startIndex -> nextOccurrence(text, query.text, startIndex, query.caseSensitive) }
  }
  else {
    val pattern = query.pattern();
    { startIndex ->
      try {
        // A null pattern, from an invalid regex, finds nothing and ends the scan.
        pattern?.find(text, startIndex)
      }
      catch (e: IndexOutOfBoundsException) {
        logger.error(e) { "Cannot find match from offset $startIndex\nQuery: $query\nText: $text." }
        null
      }
      catch (soe: StackOverflowError) {
        // A stack overflow in the regex engine is reported through the callback with the pattern
        // and treated as no match.
        onSOE(pattern)
        null
      }?.groups?.get(0)?.range?.let { IntRange(it.first, it.last + 1) } ?: IntRange.EMPTY
    }
  }

private fun nextOccurrence(text: CharSequence, needle: String, startIndex: Int, caseSensitive: Boolean): IntRange {
  // When indexOf finds nothing it returns -1, giving a range starting at -1; processOccurrences
  // stops on it because -1 falls outside its start range.
  val index = text.indexOf(string = needle, startIndex = startIndex, ignoreCase = !caseSensitive)
  return IntRange(index, index + needle.length)
}

suspend fun Text.processOccurrences(
  query: TextSearchQuery,
  startOffset: Long = 0,
  endOffset: Long? = null,
  block: suspend (LongRange) -> Boolean
) {
  val charSequence = bombedCharSequence()

  val textLen = charSequence.length.toLong()
  // The end is clamped to the text length. Example: with 100 chars and endOffset 150 the scan ends
  // at 100.
  val actualEndOffset = endOffset?.coerceAtMost(textLen) ?: textLen
  val startRange = startOffset..<actualEndOffset
  // The start range excludes the end offset while the end range includes it, because match.last is
  // exclusive; a match covering 98..100 in a 100-char text is accepted.
  val endRange = startOffset..actualEndOffset
  val kernel = transactor()
  val nextOccurrence = buildMatcher(query, charSequence) { pattern ->
    kernel.changeAsync(TextSearchProcessOccurrencesMatcherClosure1x1(pattern))
  }
  var match = nextOccurrence(startOffset.toInt())

  while (!match.isEmpty() && match.first in startRange && match.last in endRange) {
    // Yielding on each match lets a cancelled worker stop between matches.
    yield()
    if (match.first < match.last) {
      // With words on, a match counts only if both of its edges are word boundaries.
      val ok = !query.words || isWord(charSequence, match.first, match.last)
      if (ok) {
        // The callback returns false to stop the scan early; ranges passed to it have an exclusive
        // end.
        if (!block(match.first.toLong()..match.last.toLong())) {
          return
        }
      }
      match = nextOccurrence(match.last)
    }
    else {
      // An empty match, as from a regex such as ^, is skipped and the scan resumes one char later
      // so it cannot loop at the same index.
      match = nextOccurrence(match.first + 1)
    }
  }
}

/**
 * [Text.processOccurrences] for a text given as the first argument: scans [text] from
 * [firstLineToProcess] (a char offset) up to [lastLineOffset], or to its end when that is null.
 */
@JvmName("processOccurrencesIn")
suspend fun processOccurrences(
  text: Text,
  query: TextSearchQuery,
  firstLineToProcess: Long = 0,
  lastLineOffset: Long? = null,
  block: suspend (LongRange) -> Boolean
) {
  text.processOccurrences(query, startOffset = firstLineToProcess, endOffset = lastLineOffset, block = block)
}

private suspend fun findOccurrence(text: Text, query: TextSearchQuery, caret: Caret, forward: Boolean): LongRange? =
  when {
    forward -> findNextOccurrence(text, query, caret)
    else -> findPrevOccurrence(text, query, caret)
  }

private suspend fun findNextOccurrence(text: Text, query: TextSearchQuery, caret: Caret): LongRange? {
  var range: LongRange? = null
  // Each scan stops at its first hit. The order is: after the selection, then from 0 up to the
  // selection start, then, with a selection, the whole text, which can return the selected range
  // itself.
  text.processOccurrences(query, startOffset = caret.selection.end) {
    range = it
    false
  }

  if (range == null) text.processOccurrences(query, endOffset = caret.selection.start) {
    range = it
    false
  }

  if (range == null && caret.hasSelection()) text.processOccurrences(query) {
    range = it
    false
  }

  return range
}

private suspend fun findPrevOccurrence(text: Text, query: TextSearchQuery, caret: Caret): LongRange? {
  var range: LongRange? = null

  // The callback keeps returning true so range ends as the last hit before the selection start;
  // failing that, the last hit from the selection start onward is taken as the wrap-around.
  text.processOccurrences(query, endOffset = caret.selection.start) {
    range = it
    true
  }

  if (range == null) text.processOccurrences(query, startOffset = caret.selection.start) {
    range = it
    true
  }

  // The final scan stops at the first hit, so with a selection it returns the first occurrence in
  // the text.
  if (range == null && caret.hasSelection()) text.processOccurrences(query) {
    range = it
    false
  }

  return range
}

private fun isWord(charSequence: CharSequence, start: Int, end: Int): Boolean {
  // A boundary is where the code point class changes between neighbours; both sides are lowercased
  // first, so a change of case alone is not a boundary. Text start and end always count as
  // boundaries.
  val isWordStart = start == 0 || codepointClass(Character.toLowerCase(Character.codePointAt(charSequence, start - 1))) != codepointClass(Character.toLowerCase(Character.codePointAt(charSequence, start)))
  val isWordEnd = end == charSequence.length || codepointClass(Character.toLowerCase(Character.codePointAt(charSequence, end - 1))) != codepointClass(Character.toLowerCase(Character.codePointAt(charSequence, end)))
  return isWordStart && isWordEnd
}
// endregion

// region Actions
fun ContributionScope.editorSearchActions() = actions {
  action(EditorSearchActionId.Open.id, "Find", TextSearchEditorSearchActionsClosure1x1(this@editorSearchActions))
  action(EditorSearchActionId.OpenWithReplace.id, "Replace", TextSearchEditorSearchActionsClosure1x2(this@editorSearchActions))
  action(EditorSearchActionId.Close.id, "Clear Search", TextSearchEditorSearchActionsClosure1x3(this@editorSearchActions))

  action(EditorSearchActionId.SelectNextOccurrence.id, "Find Next", TextSearchEditorSearchActionsClosure1x4)
  action(EditorSearchActionId.SelectPrevOccurrence.id, "Find Previous", TextSearchEditorSearchActionsClosure1x5)

  action(EditorSearchActionId.SelectAllOccurrences.id, "Select All Occurrences", TextSearchEditorSearchActionsClosure1x6)

  action(EditorSearchActionId.AddNextOccurenceToSelection.id, "Add Next Occurrence to Selection", TextSearchEditorSearchActionsClosure1x7)
  action(EditorSearchActionId.AddPrevOccurenceToSelection.id, "Add Previous Occurrence to Selection") {
    shortcut(CommonTrigger.AddPrevOccurrence)
    allowSupervisor()
    callback(TextSearchEditorSearchActionsClosure1x8x1(required(FleetDataKeys.lastEditorEntity)))
  }
  action(EditorSearchActionId.RemovePreviousOccurenceFromSelection.id, "Remove Previous Occurrence from Selection") {
    shortcut(CommonTrigger.UnselectOccurrence)
    allowSupervisor()
    val editorEntity = required(FleetDataKeys.lastEditorEntity)
    callback {
      val editor = getValue(editorEntity)
      // The removal runs in a change launched on the callback's coroutine scope, so the callback
      // returns at once.
      coroutineScope.launch { change { unselectOccurrence(editor) } }
    }
  }
}
// endregion

// region Helpers
internal fun ChangeScope.runTextSearch(editor: EditorEntity, mode: SearchMode): TextSearchSessionEntity {
  val primaryCaret = editor.multiCaret.primaryCaret
  val query = searchQueryForCaret(primaryCaret, editor.document.text)

  // An open session is reused: its mode is switched and its find text is selected, and the input
  // is replaced only when the query derived from the caret differs.
  val session = editor.searchSession?.also {
    it[TextSearchSessionEntity.modeAttr] = mode
    it[TextSearchSessionEntity.findInputDataAttr] = it.findInputData.selectAll()
    if (it.query != query) {
      it[TextSearchSessionEntity.findInputDataAttr] = createTextInputData(query.text, true, mode = TextInputMode.MultiLine(minLines = 1))
    }
  } ?: run {
    // A new session's replace field starts with the last remembered replacement, or empty when
    // there is none.
    val lastReplacement = searchHistory().lastReplacement ?: ""
    createEmptyTextSearchSession(
      editor,
      query,
      mode,
      createTextInputData(query.text, true, mode = TextInputMode.MultiLine(minLines = 1)),
      createTextInputData(lastReplacement, mode = TextInputMode.MultiLine(minLines = 1))
    )
  }
  // Focus moves to the search panel before the search is scheduled.
  editor.layout?.let { it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.SearchPanel }
  // Passing the editor explicitly creates the search state if needed; moveCaret is false so
  // opening the panel does not jump the caret.
  researchAll(session, TextSearchEditor(editor, ignoreClosedDocument = true), query, moveCaret = false)
  return session
}

/**
 * Returns the value next to [currentQueryInHistory] in [queryHistory] in the given direction, wrapping around.
 * Returns the last value if [currentQueryInHistory] is null or not in the history.
 */
fun nextHistoryValue(currentQueryInHistory: String?, queryHistory: List<String>, forward: Boolean): String =
  if (currentQueryInHistory != null) {
    val index = queryHistory.indexOf(currentQueryInHistory)
    if (forward) {
      when {
        index == queryHistory.size - 1 -> queryHistory.first()
        index != -1 -> queryHistory[index + 1]
        else -> queryHistory.last()
      }
    }
    else {
      when {
        index == 0 -> queryHistory.last()
        index != -1 -> queryHistory[index - 1]
        else -> queryHistory.last()
      }
    }
  }
  else {
    queryHistory.last()
  }


fun historyCallback(
  entity: BaseTextSearch,
  textInputData: StateCell<TextInputData>,
  pluginScope: PluginScope,
  queryHistory: List<String>,
  forward: Boolean,
  searchFn: (String) -> Unit = {}
) {
  // The current entry is read from the entity and is null until a history step has set it.
  val currentQueryInHistory = entity.currentQueryInHistory
  if (queryHistory.isNotEmpty()) {
    val newValue = nextHistoryValue(currentQueryInHistory, queryHistory, forward)
    // Stepping to the same value, as in a one-entry history, does nothing.
    if (currentQueryInHistory == newValue) {
      return
    }
    textInputData.update { it.clearAndTypeIn(newValue) }
    searchFn(newValue)
    // The entity is updated asynchronously and only if it still exists, since the search may close
    // before the change runs.
    pluginScope.changeAsync {
      if (entity.exists()) {
        entity.currentQueryInHistory = newValue
      }
    }
  }
}
// endregion
