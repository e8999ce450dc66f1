package fleet.frontend.lang

import andel.editor.CaretId
import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.editor.toRange
import andel.intervals.Interval
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.LocalAnchor
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.model.components.editor.MarkupData

/**
 * Tracks which caret owns which matched-brace intervals, so that edits touching them can flag
 * those carets for recalculation.
 */
data class EditorBraceHighlighterEntity(override val eid: Int)
    : EditorComponentEntity<DocumentComponent>, DocumentMarkupEntity {

    data class UpdateEvent(
        val targetDocumentTimestamp: Long,
        val dbTimestampBeforeChange: Long
    )

    companion object : EntityType<EditorBraceHighlighterEntity>(
        EditorBraceHighlighterEntity::class,
        ::EditorBraceHighlighterEntity,
        EditorComponentEntity,
        DocumentMarkupEntity
    ), EditorComponentKey<DocumentComponent> {

        /**
         * This attribute is transient, so the flow lives only in memory and is not persisted with
         * the entity.
         */
        val OnCommitFlowAttr = requiredTransient<MutableSharedFlow<UpdateEvent>>("onCommitFlow")

        val AnchoredCaretsAttr = requiredTransient<Map<CaretId, TrackedCaretInfo>>("anchoredCarets")
    }

    override val editorKey: EditorComponentKey<DocumentComponent>
        get() = Companion

    @Suppress("UNCHECKED_CAST")
    override val key: DocumentComponentKey<DocumentComponent>
        get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>

    /**
     * The markup component from DocumentMarkupEntity is wrapped, so this entity can add its own
     * handling on top.
     */
    override fun asComponent(changeScope: ChangeScope): DocumentComponent =
        EditorBraceHighlighterEntityAsComponentClosure(
            super<DocumentMarkupEntity>.asComponent(changeScope),
            this,
            changeScope,
            this
        )

    val onCommitFlow: MutableSharedFlow<UpdateEvent> by OnCommitFlowAttr

    val anchoredCarets: Map<CaretId, TrackedCaretInfo> by AnchoredCaretsAttr

    data class TrackedCaretInfo(
        /**
         * Used to track the caret (and the corresponding intervals) to the respective place inside the document,
         * which survives the insertions/deletions from the document.
         */
        val anchor: LocalAnchor,

        /**
         * The ids of the intervals marking the matched braces of the caret.
         */
        val intervalIds: List<Long>,

        /**
         * Whether the interval locations of this caret need to be recalculated.
         */
        val toBeUpdated: Boolean
    )

    /**
     * Walks both ordered lists together and collects the carets whose braces range overlaps any of the affected ranges.
     */
    internal fun findAffectedBracesIntervals(
        affectedRanges: List<TextRange>,
        matchedBracesFullIntervals: List<Pair<CaretId, TextRange>>
    ): List<CaretId> {
        var bracesIdx = 0
        var rangesIdx = 0
        var caretsToRecalculateAcc: MutableList<CaretId> = mutableListOf()
        /**
         * Both lists must be sorted by start. Once either list is used up, nothing more can
         * overlap. With either list empty, the result is empty. Each caret is added at most once,
         * because the braces index always advances after a match.
         */
        while (rangesIdx < affectedRanges.size && bracesIdx < matchedBracesFullIntervals.size) {
            val range = affectedRanges[rangesIdx] // range to check against
            val (braceCaret, braceRange) = matchedBracesFullIntervals[bracesIdx] // braces range to check
            // Touching ends do not overlap, so a range ending exactly where the braces start is
            // skipped. A braces range ending exactly where a range starts still counts, because
            // the braces check below uses a strict comparison.
            if (range.end <= braceRange.start) { // the current range ends before the current braces range starts
                ++rangesIdx
                continue
            }
            if (braceRange.end < range.start) { // the current braces range ends before the current range starts
                ++bracesIdx
                continue
            }
            // The current braces range overlaps the current affected range.
            caretsToRecalculateAcc.add(braceCaret)
            // With affected range [5,10) and braces ranges [2,6) and [8,12), both carets are
            // collected while the range index stays at 0.
            ++bracesIdx
            // rangesIdx is kept, as the same range may overlap the next braces range too.
        }
        return caretsToRecalculateAcc
    }


    /**
     * Maps each tracked caret to the range covered by its brace intervals, skipping carets whose intervals are gone.
     */
    internal fun matchedBracesRangesToRespectiveCaretId(intervalMap: Map<Long, Interval<Long, out MarkupData>>): List<Pair<CaretId, TextRange>> =
        anchoredCarets
            .mapValues { (_, caretInfo) ->

                caretInfo.intervalIds
                    .mapNotNull { id ->
                        intervalMap[id]?.toRange()
                    }
                    // min start + max end, in case the intervals are inverted
                    .let {
                        // Both values are null only when none of the caret's intervals remain in
                        // the map. That caret is then dropped by the null filter below.
                        val start = it.minByOrNull { r -> r.start }?.start
                        val end = it.maxByOrNull { r -> r.end }?.end
                        if (start != null && end != null) {
                            TextRange(
                                start,
                                end
                            )
                        } else null
                    }
            }.filterValues { it != null }
            .mapValues { it.value!! }
            .toList()
            .sortedWith(EditorBraceHighlighterEntityMatchedBracesRangesToRespectiveCaretIdInlinedSortedByClosure())

}
