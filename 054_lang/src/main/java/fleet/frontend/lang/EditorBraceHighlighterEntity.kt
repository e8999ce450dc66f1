/*
 * Flags carets whose brace-highlight markup is touched by a document edit, and signals each
 * commit. The component from asComponent wraps the markup component. On every non-identity edit it
 * merges each anchored caret's intervals into one span, matches those spans against the edit's
 * affected ranges, and sets toBeUpdated on the carets that overlap, then passes the edit on. After
 * a commit it emits an UpdateEvent into onCommitFlow.
 */
package fleet.frontend.lang

import andel.editor.CaretId
import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import andel.editor.toRange
import andel.intervals.Interval
import andel.operation.Operation
import andel.operation.isNotIdentity
import andel.operation.toAffectedRanges
import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.LocalAnchor
import fleet.common.document.getLocationFileAddress
import fleet.common.document.getTimestamp
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.getTimestamp

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.model.components.editor.MarkupData

internal interface EditorBraceHighlighterEntity : EditorComponentEntity<DocumentComponent>, DocumentMarkupEntity {
  companion object : EditorComponentKey<DocumentComponent>

  /**
   * Replaced as a whole map on every change, never mutated in place, so each update is a fresh
   * assignment to the entity.
   */
  var anchoredCarets: Map<CaretId, TrackedCaretInfo>

  var onCommitFlow: MutableSharedFlow<UpdateEvent>

  override val editorKey: EditorComponentKey<DocumentComponent>
    get() {
      return EditorBraceHighlighterEntity.Companion
    }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val entity = this
    val superComponent = super<DocumentMarkupEntity>.asComponent(changeScope)
    return object : DocumentComponent by superComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        val logger = getHighlighterLogger()

        // Intervals are read before the wrapped component applies the edit, so the spans keep
        // their pre-edit positions; if there are no intervals, nothing is flagged but the edit is
        // still forwarded.
        val currentIntervals = entity.intervals?.query(0, Long.MAX_VALUE)?.toList()
        if (currentIntervals != null && edit.isNotIdentity()) {
          if (logger.isTraceEnabled()) {
            logger.trace("edit# Processing edits $edit for file ${entity.editor.document.getLocationFileAddress()}, anchoredCarets=${entity.anchoredCarets} current intervals are $currentIntervals")
          }

          // Keyed by interval id so a caret's intervalIds can be resolved; ids with no current
          // interval are dropped later.
          val intervalMap = currentIntervals.associateBy { it.id }
          val matchedBracesFullIntervals = entity.matchedBracesRangesToRespectiveCaretId(intervalMap)

          val affectedRanges = edit.toAffectedRanges().toList()
          val caretsToRecalculate = findAffectedBracesIntervals(affectedRanges, matchedBracesFullIntervals)

          if (caretsToRecalculate.isNotEmpty()) {
            val mutableMap = entity.anchoredCarets.toMutableMap()
            caretsToRecalculate.forEach { caretId ->
              if (logger.isTraceEnabled()) {
                logger.trace("edit# setting caret $caretId to be updated")
              }
              // computeIfPresent skips carets that are no longer in the map instead of adding
              // them.
              mutableMap.computeIfPresent(caretId) { _, trackedCaretInfo -> trackedCaretInfo.copy(toBeUpdated = true) }
            }
            entity.anchoredCarets = mutableMap
          }
        }
        if (logger.isTraceEnabled()) {
          logger.trace("edit# done processing edits for file ${entity.editor.document.getLocationFileAddress()}")
        }

        // Called last so the overlap check above sees the old interval positions.
        superComponent.edit(before, after, edit)
      }

      override fun onCommit() {
        // The wrapped commit runs first, and the event is emitted only after it.
        superComponent.onCommit()
        val event = UpdateEvent(entity.editor.document.getTimestamp(), changeScope.dbBefore.getTimestamp())

        val logger = getHighlighterLogger()
        if (logger.isTraceEnabled()) {
          logger.trace("onCommit# emitting event $event, current carets = ${entity.editor.getMultiCaret().carets}")
        }
        // tryEmit does not suspend; its Boolean result is ignored.
        entity.onCommitFlow.tryEmit(event)
      }
    }
  }

  // Both lists are sorted by start; walks them together and collects carets whose brace ranges overlap an edit.
  private fun findAffectedBracesIntervals(
    affectedRanges: List<TextRange>,
    matchedBracesFullIntervals: List<Pair<CaretId, TextRange>>
  ): List<CaretId> {
    val caretsToRecalculateAcc = ArrayList<CaretId>()
    var bracesIdx = 0
    var rangesIdx = 0
    while (rangesIdx < affectedRanges.size && bracesIdx < matchedBracesFullIntervals.size) {
      val affectedRange = affectedRanges[rangesIdx]
      val matchedBracesFullInterval = matchedBracesFullIntervals[bracesIdx]
      val (braceCaret, braceRange) = matchedBracesFullInterval
      // The edit lies wholly before this span, so move to the next edit; for example, edit [2,5)
      // against span [5,9) does not overlap.
      if (affectedRange.end <= braceRange.start) {
        rangesIdx++
        continue
      }
      // Strict comparison, so a span ending exactly where the edit starts, such as [5,9) with an
      // edit at 9, still counts as touched.
      if (braceRange.end < affectedRange.start) {
        bracesIdx++
        continue
      }
      caretsToRecalculateAcc.add(braceCaret)
      // Only the span index advances, so one edit can flag several carets, and each caret is added
      // at most once.
      bracesIdx++
    }
    return caretsToRecalculateAcc
  }

  /**
   * Each caret's span runs from its smallest interval start to its largest interval end; for
   * example, [3,4) and [10,11) become [3,11). Carets with no resolvable interval are dropped, and
   * the result is sorted by start for the merge walk.
   */
  private fun matchedBracesRangesToRespectiveCaretId(intervalMap: Map<Long, Interval<Long, MarkupData>>) =
    anchoredCarets
      .mapValues { (_caretId, trackedCaretInfo) ->
        val realIntervalRanges = trackedCaretInfo.intervalIds
          .mapNotNull { id -> intervalMap[id]?.let { it.toRange() } }
        val start = realIntervalRanges.minByOrNull { it.start }?.start
        val end = realIntervalRanges.maxByOrNull { it.end }?.end
        if (start != null && end != null) TextRange(start, end) else null
      }
      .filterValues { it != null }
      .mapValues { it.value!! }
      .map { (caretId, range) -> caretId to range }
      .sortedBy { it.second.start }

  /**
   * intervalIds point into the markup intervals; toBeUpdated is set by edit when the span these
   * intervals cover is touched.
   */
  data class TrackedCaretInfo(
    val anchor: LocalAnchor,
    val intervalIds: List<Long>,
    val toBeUpdated: Boolean,
  )

  /**
   * @param targetDocumentTimestamp : update was persisted into this [Document]
   * @param dbTimestampBeforeChange : update was persisted in db from this timestamp
   */
  data class UpdateEvent(
    val targetDocumentTimestamp: Long,
    val dbTimestampBeforeChange: Long,
  )
}
