/*
 * Keeps placeholder folds in an editor's layout in step with the document. Three event streams
 * (text edits, folds that vanished from the layout, and caret moves) are merged into one worker
 * loop and handled one at a time. On an edit, the affected lines are rescanned and each candidate
 * is checked against the syntax tree before folds are added or removed. The highlighter's
 * `cachedFolds` set is the shared record of which fold ids it owns; navigation, activation and
 * dropping only act on ids found there. The selected flag on each fold follows the primary caret,
 * and next/previous navigation moves the caret from one owned fold to the next.
 */
package fleet.frontend.code.highlighting

import andel.CapturedTextRange
import andel.editor.EditLog
import andel.editor.replaceRange
import andel.editor.setCaretAtOffset
import andel.editor.toRange
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.operation.Op
import andel.operation.Operation
import andel.rebase
import andel.text.IntersectionType
import andel.text.Text
import andel.text.TextLine
import andel.text.TextRange
import andel.text.charSequence
import andel.text.intersect
import andel.text.intersectsNonStrict
import andel.text.textLines

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.SelectableFold
import fleet.frontend.editor.edit
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.asts
import fleet.kernel.change
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.rete.tokenSetsFlow
import fleet.util.incrementAndGet

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.sample
import kotlin.time.Duration.Companion.milliseconds
import java.util.concurrent.atomic.AtomicReference

/**
 * Turns document-change matches into placeholder events, throttled so that bursts of typing are
 * not processed one keystroke at a time.
 */
private fun PlaceholdersHighlighterEntity.documentChangedEvents(): Flow<PlaceholderEvent> {
    // Sampling at 100 ms and keeping only the newest 16 samples can drop events. That is harmless
    // because every event carries the whole edit log, and the collector slices the log from the
    // last timestamp it saw.
    val rawDocChanged = matchesFlow(query {
        DocumentChanged(editor.document.text, editor.document.editLog)
    }).map { it.value }.sample(100.milliseconds).buffer(16, BufferOverflow.DROP_OLDEST)
    return flow {
        // The collector's state starts as null inside `flow {}`, so each collection of the
        // returned flow gets its own fresh state.
        rawDocChanged.collect(DocumentChangedCollector(AtomicReference(null), this@documentChangedEvents, this))
    }
}

/**
 * Emits the ids that are in `cachedFolds` but missing from the layout's folds. For example, with
 * cached {1,2,3} and layout {2,3,7}, it emits FoldingsRemovedManually({1}). When the layout is
 * null the current set is empty, so every cached id is reported.
 */
private fun PlaceholdersHighlighterEntity.manuallyRemovedFoldings(): Flow<PlaceholderEvent> = tokenSetsFlow(query {
    editor.layout?.editorMarkup?.folds?.asIterable()?.map { it.id }
}).map { tokenSet ->
    tokenSet.asserted.flatMapTo(HashSet()) { it.value ?: emptyList() }
}.filter { currentFoldings ->
    (cachedFolds - currentFoldings).isNotEmpty()
}.map { currentFoldings ->
    FoldingsRemovedManually(cachedFolds - currentFoldings)
}

/**
 * Only the fact that the selection changed matters, so each match maps to the singleton event.
 * Sampling keeps at most one event per 100 ms window.
 */
private fun PlaceholdersHighlighterEntity.caretMovedEvents(): Flow<PlaceholderEvent> = matchesFlow(query {
    editor.multiCaret.primaryCaret.selection
}).map { CaretPositionChanged }.sample(100.milliseconds)


// Ranges of inserted text in the resulting document; pure deletions yield an empty range at their offset.
internal fun Operation.addedRangesOrRemovedOffsets(): Sequence<TextRange> = sequence {
    // `offset` is a position in the resulting text: a Retain advances it by its length, and a
    // Replace yields the inserted span and advances it by `lenAfter`. For example, [Retain 3,
    // Replace inserting "xy"] yields 3..5. Using `when` as an expression makes the compiler
    // require every Op case to be handled.
    var offset = 0L
    for (op in ops) {
        when (op) {
            is Op.Retain -> {
                offset += op.len
            }

            is Op.Replace -> {
                val startRange = TextRange(offset, offset + op.insert.length)
                yield(startRange)
                offset += op.lenAfter
            }
        }.let { }
    }
}


internal suspend fun PlaceholdersHighlighterEntity.runWorker() {
    val highlighter = this
    // `collect` runs its handler for one event at a time, so a rescan finishes before the next
    // caret or fold event is applied.
    merge(documentChangedEvents(), manuallyRemovedFoldings(), caretMovedEvents()).collect { event ->
        when (event) {
            CaretPositionChanged -> {
                onCaretPositionChanged()
            }

            is FoldingsRemovedManually -> {
                // Forgets folds removed outside this code, so that navigation and activation stop
                // looking for them.
                change {
                    set(highlighter, PlaceholdersHighlighterEntity.cachedFoldsAttr, highlighter.cachedFolds - event.manuallyExpandedFoldingIds)
                }
            }

            is TextBodyChanged -> {
                applyDocumentChangedEvent(event)
            }
        }
    }
}


/**
 * Recomputes which of this highlighter's folds are selected, meaning those that touch the primary
 * selection, even non-strictly.
 */
private suspend fun PlaceholdersHighlighterEntity.onCaretPositionChanged() {
    change {
        editor.layout?.let { currentLayout ->
            val foldings = getOwnFoldings(currentLayout)
            val currentSelectedPlaceholders = foldings.filter { fold ->
                val foldData = fold.data as SelectableFold
                foldData.selected
            }
            val newSelectedFoldings = foldings.filter { fold ->
                fold.toRange().intersectsNonStrict(editor.multiCaret.primaryCaret.selection)
            }
            // Comparing the two lists skips the markup write when the selection set is unchanged.
            if (newSelectedFoldings != currentSelectedPlaceholders) {
                val ids = newSelectedFoldings.map { it.id }.toSet()
                // The rebuild covers every fold in the layout, not just this highlighter's, so any
                // fold whose id is not in `ids` ends up with `selected = false`.
                val newFoldings = currentLayout.editorMarkup.folds.asIterable().map { interval ->
                    val foldData = interval.data as SelectableFold
                    val isSelected = ids.contains(interval.id)
                    interval.copy(data = foldData.copy(selected = isSelected))
                }
                val newMarkup =
                    currentLayout.editorMarkup.copy(folds = Intervals.fromIntervals(newFoldings))
                set(currentLayout, EditorLayoutEntity.editorMarkupAttr, newMarkup)
            }
        }

    }
}

/**
 * Cached ids with no matching fold in the layout are skipped, so the result can be shorter than
 * `cachedFolds`.
 */
private fun PlaceholdersHighlighterEntity.getOwnFoldings(currentLayout: EditorLayoutEntity) =
    cachedFolds.mapNotNull(currentLayout.editorMarkup.folds::findById).map { fold ->
        @Suppress("UNCHECKED_CAST") fold as Interval<Long, SelectableFold>
    }


private suspend fun PlaceholdersHighlighterEntity.applyDocumentChangedEvent(event: TextBodyChanged) {
    // Without syntax trees no candidate can be validated, so the whole event is ignored.
    val asts = editor.document.asts?.map { it.getActualAst().root() } ?: return
    val lines = editor.document.text.view().textLines()
    val affectedLineNumbers = event.affectedRanges.map {
        it.rebase(editor.document.asDocument())
    }.flatMap { affectedRange ->
        val firstAtrStart = lines.offsetToLineNumber(affectedRange.start)
        if (affectedRange.isEmpty()) {
            listOf(firstAtrStart)
        } else {
            val lastAtrStart = lines.offsetToLineNumber(affectedRange.end)
            firstAtrStart..lastAtrStart
        }
    }.toSet()
    val linesToRescan = affectedLineNumbers.map(lines::get)
    val regionsOnLines = foldableRegionsOfLines(linesToRescan, asts)
    val layout = editor.layout!!
    // This highlighter's folds that touch any affected line survive only if they are still valid
    // placeholders. All other folds are kept as they are.
    val (existingFoldsToKeep, existingFoldsToRemove) = layout.editorMarkup.folds.query(0L, Long.MAX_VALUE).partition {
        val fromLineNumber = lines.offsetToLineNumber(it.from)
        val toLineNumber = lines.offsetToLineNumber(it.to)
        if (it.id in cachedFolds && (fromLineNumber..toLineNumber).any { lineNumber -> lineNumber in affectedLineNumbers }) {
            isValidPlaceholder(it.toRange(), asts)
        } else {
            true
        }
    }

    change {
        // Candidates are rebased again inside the transaction, so edits made since the scan are
        // taken into account. Candidates that collapse to an empty range are dropped, as are any
        // that overlap a fold being kept.
        val rebasedRegions = regionsOnLines.map { region ->
            RebasedFoldableRegion(
                region.range.rebase(editor.document.asDocument()),
                region.advertisedText
            )
        }.filterNot { it.range.isEmpty() }.filter { candidate ->
            existingFoldsToKeep.all { it.toRange().intersect(candidate.range).second == IntersectionType.None }
        }

        // Ids come from the shared `EditorLayoutEntity.nextId` counter. A new fold starts selected
        // only when the caret sits exactly at its start.
        val newFolds: List<Interval<Long, Fold>> = rebasedRegions.map { region ->
            val id = EditorLayoutEntity.nextId.incrementAndGet()
            val foldSelected =
                editor.multiCaret.primaryCaret.offset == region.range.start
            Interval(
                id,
                region.range,
                false,
                false,
                SelectableFold(
                    id,
                    region.advertisedText,
                    foldSelected,
                    info.getPlaceholderOnClickTrigger(),
                    info.getPlaceholderOnDoubleClickTrigger()
                )
            )
        }
        editor.layout!!.toggleFolds(this, newFolds, existingFoldsToRemove)
        // Updating `cachedFolds` in the same transaction as the fold toggle keeps the owned ids
        // matched with the layout: rejected ids go out and new ones come in.
        val newCachedFolds = cachedFolds.toMutableSet()
        newCachedFolds.removeAll(existingFoldsToRemove.map { it.id })
        newCachedFolds.addAll(newFolds.map { it.id })
        set(this@applyDocumentChangedEvent, PlaceholdersHighlighterEntity.cachedFoldsAttr, newCachedFolds)
    }


}


/**
 * Does nothing if the highlighter has been deleted or the editor has no existing layout. Otherwise
 * it selects the next owned fold and moves the caret there.
 */
suspend fun selectNextPlaceholder(highlighterEntity: PlaceholdersHighlighterEntity) {
    change {
        if (highlighterEntity.exists()) {
            val editorLayoutEntity = highlighterEntity.editor.layout?.takeIfExists()
            if (editorLayoutEntity != null) {
                highlighterEntity.upcomingPlaceholderRelativeToCaret(editorLayoutEntity, true)?.let { newSelectedId ->
                    setNewSelectedPlaceholder(newSelectedId, highlighterEntity, editorLayoutEntity)
                }
            }
        }
    }
}

/**
 * Mirrors `selectNextPlaceholder`, searching backwards from the caret.
 */
suspend fun selectPreviousPlaceholder(highlighterEntity: PlaceholdersHighlighterEntity) {
    change {
        if (highlighterEntity.exists()) {
            val editorLayoutEntity = highlighterEntity.editor.layout?.takeIfExists()
            if (editorLayoutEntity != null) {
                highlighterEntity.upcomingPlaceholderRelativeToCaret(editorLayoutEntity, false)?.let { newSelectedId ->
                    setNewSelectedPlaceholder(newSelectedId, highlighterEntity, editorLayoutEntity)
                }
            }
        }
    }
}

/**
 * Marks only the fold whose id equals `newId` as selected and clears the flag on every other fold.
 * If that fold exists, the caret moves to its start, and the rebuilt markup is then written back
 * to the layout.
 */
private fun ChangeScope.setNewSelectedPlaceholder(
    newId: Long, highlighterEntity: PlaceholdersHighlighterEntity, editorLayoutEntity: EditorLayoutEntity
) {
    val newFoldIntervals = Intervals.fromIntervals(
        editorLayoutEntity.editorMarkup.folds.asIterable().map { fold ->
            val oldFoldData = fold.data as SelectableFold
            val newFold = oldFoldData.copy(selected = newId == oldFoldData.id)
            fold.copy(data = newFold)
        })
    newFoldIntervals.findById(newId)?.let { selectedFold ->
        highlighterEntity.editor.edit(this) { setCaretAtOffset(selectedFold.from) }
    }
    set(
        editorLayoutEntity, EditorLayoutEntity.editorMarkupAttr,
        editorLayoutEntity.editorMarkup.copy(folds = newFoldIntervals)
    )
}

/**
 * Chooses the fold to move to. If the caret is inside an owned fold, the folds are cycled by start
 * offset with wrap-around. For example, with a@10, b@40 and c@70: forward from b gives c, forward
 * from c wraps to a, and backward from a gives c. Otherwise the closest fold in the direction of
 * travel is chosen, but only within a three-line window, and null is returned if there is none.
 */
private fun PlaceholdersHighlighterEntity.upcomingPlaceholderRelativeToCaret(
    editorLayoutEntity: EditorLayoutEntity, forward: Boolean
): Long? {
    val document = editor.document
    val allPlaceholders = cachedFolds.mapNotNull(editorLayoutEntity.editorMarkup.folds::findById)
    val caretOffset = editor.multiCaret.primaryCaret.offset
    val currentlySelectedPlaceholder = allPlaceholders.find { fold ->
        fold.toRange().contains(caretOffset)
    }
    if (currentlySelectedPlaceholder != null) {
        // With a single fold, `zipWithNext` returns an empty list and the `first`/`last` calls
        // below would throw, so the lone fold is returned as is.
        val newSelectedId = if (allPlaceholders.size == 1) {
            currentlySelectedPlaceholder.id
        } else {
            val pairedIds = allPlaceholders.sortedBy { it.from }.map { it.id }.zipWithNext()
            if (forward) {
                if (currentlySelectedPlaceholder.id == pairedIds.last().second) pairedIds.first().first
                else pairedIds.first { it.first == currentlySelectedPlaceholder.id }.second
            } else {
                if (currentlySelectedPlaceholder.id == pairedIds.first().first) pairedIds.last().second
                else pairedIds.first { it.second == currentlySelectedPlaceholder.id }.first
            }
        }
        return newSelectedId
    } else {
        val lines = document.text.view().textLines()
        val caretLineNumber = lines.offsetToLineNumber(caretOffset)
        // Moving backward can give a negative minimum line; it simply matches no fold.
        val (minLineNumber, maxLineNumber) = if (forward) {
            caretLineNumber to caretLineNumber + 2
        } else {
            caretLineNumber - 2 to caretLineNumber
        }
        val potentiallySuitablePlaceholders = allPlaceholders.filter {
            // only placeholders lying in the direction of travel from the caret
            if (forward) it.from > caretOffset
            else it.to < caretOffset
        }.filter {
            // only the caret line and the two lines in the direction of travel
            val lineNumber = lines.offsetToLineNumber(it.from)
            minLineNumber <= lineNumber && lineNumber <= maxLineNumber
        }
        // pick the one closest to the caret
        return if (forward) {
            potentiallySuitablePlaceholders.minByOrNull { it.from }?.id
        } else {
            potentiallySuitablePlaceholders.maxByOrNull { it.to }?.id
        }
    }
}


/**
 * Ignores ids this highlighter does not own, and does nothing if either entity no longer exists.
 */
suspend fun PlaceholdersHighlighterEntity.activatePlaceholder(foldId: Long) {
    val highlighterEntity = this
    change {
        if (highlighterEntity.exists() && highlighterEntity.cachedFolds.contains(foldId)) {
            val editorLayoutEntity =
                highlighterEntity.editor.layout?.takeIfExists()
            if (editorLayoutEntity != null) {
                setNewSelectedPlaceholder(foldId, highlighterEntity, editorLayoutEntity)
            }
        }
    }
}


/**
 * Turns a placeholder into real text. The id is removed from the cache, the fold is removed from
 * the layout, and then the fold's range is replaced by its placeholder text. Nothing happens
 * unless the id is owned and its fold carries SelectableFold data.
 */
suspend fun PlaceholdersHighlighterEntity.dropPlaceholder(foldId: Long) {
    change {
        editor.layout?.let { currentLayout ->
            if (cachedFolds.contains(foldId)) {
                val placeholderFold = currentLayout.editorMarkup.folds.findById(foldId)
                val foldData = placeholderFold?.data as? Fold
                val selectableFold = foldData as? SelectableFold
                if (placeholderFold != null && selectableFold != null) {
                    set(this@dropPlaceholder, PlaceholdersHighlighterEntity.cachedFoldsAttr, cachedFolds - foldId)
                    currentLayout.toggleFolds(this, listOf(), listOf(placeholderFold))
                    editor.edit(this) {
                        replaceRange(placeholderFold.toRange(), selectableFold.placeholder)
                    }
                }

            }

        }
    }
}

fun PlaceholdersHighlighterEntity.mayAdvancePlaceholderForward(): Boolean {
    val layout = editor.layout
    // `hasPlaceholders` is checked first, so the search is skipped when the highlighter owns no
    // folds.
    return hasPlaceholders() && layout != null && upcomingPlaceholderRelativeToCaret(layout, true) != null
}

fun PlaceholdersHighlighterEntity.mayAdvancePlaceholderBackwards(): Boolean {
    val layout = editor.layout
    return hasPlaceholders() && layout != null && upcomingPlaceholderRelativeToCaret(layout, false) != null
}

private fun PlaceholdersHighlighterEntity.hasPlaceholders() = cachedFolds.isNotEmpty()


private fun PlaceholdersHighlighterEntity.foldableRegionsOfLines(
    lines: List<TextLine>, asts: List<SyntaxNode>
): List<PlaceholderHighlighterInfo.FoldableRegion> {
    // Collects each line's matches from `info` and keeps only those whose text is accepted for the
    // syntax leaf at their start.
    return lines.flatMap { line ->
        info.extractMatchesFromLine(line, editor.document.editLog)
    }.filter { isValidPlaceholder(it.range.range, asts) }
}


private fun PlaceholdersHighlighterEntity.isValidPlaceholder(
    range: TextRange,
    asts: List<SyntaxNode>
): Boolean {
    // Uses the first syntax tree that has a leaf at the range start. If no tree has one, the range
    // is rejected.
    return asts.asSequence().mapNotNull { ast ->
        ast.leafByOffset(range.start)
    }.firstOrNull()?.let { leaf ->
        val contents = editor.document.text.view().charSequence(range.start, range.end)
        info.isValidPlaceholder(contents, leaf.type)
    } ?: false
}

/**
 * Removes this editor highlighter's owned folds from the layout if a layout exists, then deletes
 * the highlighter. The deletion happens even when there is no layout.
 */
fun ChangeScope.cleanUpTheHighlighter(editor: EditorEntity) {
    val highlighting = entityOnNonUniqueAttribute(PlaceholdersHighlighterEntity.editorAttr, editor)
    val layout = editor.layout
    if (highlighting != null && layout != null) {
        layout.toggleFolds(this, listOf(),
            highlighting.cachedFolds.mapNotNull(layout.editorMarkup.folds::findById))
    }
    if (highlighting != null) {
        delete(highlighting)
    }
}
