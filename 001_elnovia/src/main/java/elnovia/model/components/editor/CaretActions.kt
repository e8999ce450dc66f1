/*
 * Implements caret navigation, caret clicks, rectangular selection and delete-to-line-edge
 * commands for a multi-caret editor. The navigation overloads run inside a NAVIGATION command:
 * they apply a move function to every caret through moveAllCarets, then record one history place.
 * Clicks and rectangle drags build CaretPositions directly and pass them to moveCarets or
 * setCarets. Vertical moves keep a visual column (vCol), taken from the caret or measured by
 * offsetToVCol, and convert it back on the target layout line through vColToOffset; both prefer
 * viewport geometry and fall back to linesCache width measurement over inlays and folds.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorLayout
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.editor.addCaret
import andel.editor.addHistoryPlace
import andel.editor.move
import andel.editor.offsetOfWidth
import andel.editor.carets
import andel.editor.dropMultiCaret
import andel.editor.moveAllCarets
import andel.editor.moveCarets
import andel.editor.primaryCaret
import andel.editor.removeCaret
import andel.editor.setCarets
import andel.lines.LinesCache
import andel.operation.Operation
import andel.operation.plus
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.text.getLine
import andel.text.textAround
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines
import andel.undo.DeleteUndoGroupKey
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min
import fleet.compose.theme.text.characterIterators
import fleet.util.logging.KLoggers
import elnovia.ui.components.editor.IEditorViewport
import kotlin.math.max
import kotlin.math.min

/**
 * Hands move, expandSelection and the editor to a closure object applied to every caret;
 * addHistoryPlace runs once, after all carets have moved.
 */
fun MutableEditor.navigateAllCarets(
    move: (Caret, Boolean, Text, EditorLayout) -> Caret,
    expandSelection: Boolean = false
) {
    command(EditorCommandType.NAVIGATION) {
        moveAllCarets(
            CaretActionsNavigateAllCaretsClosure1x1(
                move,
                expandSelection,
                this@navigateAllCarets
            )
        )
        addHistoryPlace()
    }
}

/**
 * Same as the first overload, but also passes honorCamelHumps through to the move function.
 */
fun MutableEditor.navigateAllCarets(
    move: (Caret, Boolean, Boolean, Text, EditorLayout) -> Caret,
    honorCamelHumps: Boolean,
    expandSelection: Boolean = false
) {
    command(EditorCommandType.NAVIGATION) {
        moveAllCarets(
            CaretActionsNavigateAllCaretsClosure2x1(
                move,
                honorCamelHumps,
                expandSelection,
                this@navigateAllCarets
            )
        )
        addHistoryPlace()
    }
}

/**
 * The viewport may be null; it is only forwarded to the closure, and the vCol helpers below fall
 * back to linesCache measurement when it is absent.
 */
fun MutableEditor.navigateAllCarets(
    move: (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret,
    viewport: IEditorViewport?,
    expandSelection: Boolean = false
) {
    command(EditorCommandType.NAVIGATION) {
        moveAllCarets(
            CaretActionsNavigateAllCaretsClosure3x1(
                move,
                expandSelection,
                this@navigateAllCarets,
                viewport
            )
        )
        addHistoryPlace()
    }
}

/**
 * Moves the primary caret with move (never extending selection) and leaves a caret at its old
 * position, so repeating the action grows a column of carets.
 */
fun MutableEditor.addCaret(
    move: (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret,
    viewport: IEditorViewport?
) {
    command(EditorCommandType.NAVIGATION) {
        val caret = multiCaret.primaryCaret
        val oldPrimaryPosition = caret.position
        val newPrimary = move(caret, false, document.text, layout, viewport)
        // Looked up before moveCarets, because afterwards the moved primary itself would match; a
        // caret already at the target means no caret is re-added at the old position.
        val existing = carets.firstOrNull { it.offset == newPrimary.offset }
        moveCarets(listOf(newPrimary))
        if (existing == null) {
            addCaret(oldPrimaryPosition)
        }
        // The moved caret can be absent from carets, since the comparison uses equality; primary
        // status and the history place are set only when it is present.
        if (newPrimary in carets) {
            multiCaret.setPrimaryCaret(newPrimary)
            addHistoryPlace()
        }
    }
}

// Widens the scanned fragment in steps of 16 chars until a cluster boundary is found.
fun Text.previousGraphemeCluster(offset: Long): Long? {
    // Offsets are converted with toInt, so this works only for texts within Int range. Trace for
    // offset 5: start is 0, prevPreceding is 5, and a boundary at 4 is returned at once because
    // start is already 0.
    val text = view()
    for (len in 16..Int.MAX_VALUE step 16) {
        val start = if (offset >= len) offset - len else 0L
        val fragment = text.string(start.toInt(), offset.toInt())
        val iter = characterIterators.get()
        iter.setText(fragment)
        // On the first pass this is the fragment end. On later passes it is the fragment-relative
        // position of the previous fragment start plus one, so a boundary found there at index 0
        // is checked again with more context.
        val prevPreceding = (offset - start).toInt() - max(0, len - 17)
        val preceding = iter.preceding(prevPreceding)
        // -1 means the iterator found no boundary; an answer equal to the start point is treated
        // the same way.
        if (preceding == -1) return null
        if (preceding == prevPreceding) return null
        // A boundary at fragment index 0 may only reflect the cut, so the loop widens unless the
        // text start is reached.
        if (start <= 0 || preceding != 0) {
            return start + preceding
        }
    }
    return null
}

/**
 * Mirror of previousGraphemeCluster. Trace for offset 10 in a 100-char text: the fragment is
 * 10..26, following(0) finds 1, which is not 16, so 11 is returned.
 */
fun Text.nextGraphemeCluster(offset: Long): Long? {
    val text = view()
    for (len in 16..Int.MAX_VALUE step 16) {
        val end = min(offset + len, charCount)
        val s = text.string(offset.toInt(), end.toInt())
        val iter = characterIterators.get()
        iter.setText(s)
        // On the first pass this scans from index 0. Later passes start at len - 17, so the
        // previous pass's end boundary at index len - 16 is tested again with more text after it.
        val following = iter.following(max(0, len - 17))
        if (following == -1) return null
        // Offset at the end of the text gives an empty fragment; both results then mean there is
        // no next cluster.
        if (following == 0) return null
        // A boundary exactly at the fragment end may be caused by the cut, so the loop widens
        // unless the fragment already reaches charCount.
        if (end >= charCount || following != len) {
            return offset + following
        }
    }
    return null
}

/**
 * Picks the widest fold containing offset. For folds 10..20 and 12..15 at offset 13 it uses
 * 10..20, returning 10 when moving left and 20 otherwise; with no fold, offset is returned
 * unchanged.
 */
internal fun EditorLayout.adjustByFolding(offset: Long, movingLeft: Boolean): Long {
    val interval = folds.query(offset, offset).maxByOrNull { it.to - it.from }
    return if (interval != null) {
        if (movingLeft) interval.from
        else interval.to
    } else
        offset
}

/**
 * Both have the four-argument shape taken by the first navigateAllCarets overload.
 */
val left: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsLeftClosure

val right: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsRightClosure

/**
 * Moves by layout (visual) lines, not by text lines; deltaLines may be negative.
 */
internal fun jumpLines(
    deltaLines: Long,
    caret: Caret,
    expandSelection: Boolean,
    text: Text,
    layout: EditorLayout,
    viewport: IEditorViewport?
): Caret {
    val caretLine = layout.linesCache.line(caret.offset).lineIdx
    val targetLine = caretLine + deltaLines
    // Reusing a stored vCol keeps the column when passing through shorter lines; it is measured
    // only when the caret has none.
    val vCol = caret.vCol ?: layout.offsetToVCol(text, caret.offset, viewport)
    val newOffset =
        when {
            // Going above the first layout line clamps to offset 0, and going past the last line
            // clamps to the text end, instead of staying at the same column.
            targetLine < 0 -> 0L
            targetLine >= layout.linesCache.linesCount() -> text.charCount
            else -> offsetAtLayoutLine(text, targetLine, vCol, layout, viewport)
        }
    // The vCol is stored on the returned caret, so the next vertical move starts from the same
    // column.
    return caret.move(caret.position.move(newOffset, expandSelection), vCol)
}

/**
 * Counts deltaLines in text lines, then maps the target line's first char to its layout line, so
 * wrapped lines count as one.
 */
internal fun jumpHardLines(
    deltaLines: Long,
    caret: Caret,
    expandSelection: Boolean,
    text: Text,
    layout: EditorLayout,
    viewport: IEditorViewport?
): Caret {
    val lines = text.view().textLines()
    val caretLine = lines.atCharOffset(caret.offset).lineNumber
    val hardLine = caretLine + deltaLines
    val targetLine =
        when {
            hardLine < 0 -> 0L
            // linesCount() serves as a past-the-end marker and is turned into text.charCount
            // below.
            hardLine >= lines.size -> layout.linesCache.linesCount()
            else -> layout.linesCache.line(lines.get(hardLine).fromChar).lineIdx
        }
    val vCol = caret.vCol ?: layout.offsetToVCol(text, caret.offset, viewport)
    val newOffset =
        if (targetLine >= layout.linesCache.linesCount()) text.charCount
        else offsetAtLayoutLine(text, targetLine, vCol, layout, viewport)
    return caret.move(caret.position.move(newOffset, expandSelection), vCol)
}

val up: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret =
    CaretActionsUpClosure

val down: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret =
    CaretActionsDownClosure

val upHard: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret =
    CaretActionsUpHardClosure

val downHard: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret =
    CaretActionsDownHardClosure

val home: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsHomeClosure

val end: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsEndClosure

val expandSelectionLine: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsExpandSelectionLineClosure

val pageUp: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret =
    CaretActionsPageUpClosure

val pageDown: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret =
    CaretActionsPageDownClosure

val documentStart: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsDocumentStartClosure

val documentEnd: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsDocumentEndClosure

val selectAll: (Caret, Boolean, Text, EditorLayout) -> Caret =
    CaretActionsSelectAllClosure

/**
 * startOffset is already an offset while endPoint is resolved here. Lines are ordered top to
 * bottom whatever the drag direction, and the x range is taken as min/max of the two points.
 */
fun MutableEditor.selectRectangle(
    startOffset: Long, startPoint: DpOffset, endPoint: DpOffset, viewport: IEditorViewport
) {
    command(EditorCommandType.NAVIGATION) {
        val text = document.text
        val linesCache = layout.linesCache
        val left = min(startPoint.x, endPoint.x)
        val right = max(startPoint.x, endPoint.x)
        val leftToRight = startPoint.x <= endPoint.x
        val startLine = linesCache.line(startOffset)
        val endOffset = viewport.pointToOffset(endPoint).offset
        val endLine = linesCache.line(endOffset)
        val topLine = if (startLine.lineIdx < endLine.lineIdx) startLine else endLine
        val bottomLine = if (startLine.lineIdx > endLine.lineIdx) startLine else endLine
        // Each layout line from topLine up to bottomLine is mapped to one caret by the closure,
        // which receives the horizontal bounds in dp and the drag direction.
        val carets = linesCache.lines(topLine.from)
            .takeWhile(CaretActionsSelectRectangleCaretsClosure1x1(bottomLine))
            .map(
                CaretActionsSelectRectangleCaretsClosure1x2(
                    this@selectRectangle,
                    text,
                    left.value,
                    viewport,
                    right.value,
                    leftToRight
                )
            ).toList()
        // An empty result leaves the existing carets unchanged.
        if (carets.isNotEmpty()) {
            setCarets(carets)
        }
    }
}

fun MutableEditor.clickAtOffset(
    offset: Long,
    honorCamelHumps: Boolean? = null,
    expandSelection: ExpandSelectionMode = ExpandSelectionMode.NONE,
    originOffset: Long? = null,
    addCaretMode: Boolean = false,
    originalCaretPositions: List<CaretPosition> = emptyList(),
) {
    command(EditorCommandType.NAVIGATION) {
        // Add-caret mode cannot expand selection, and WORD mode needs honorCamelHumps, which is
        // dereferenced with !! below.
        require(!addCaretMode || expandSelection == ExpandSelectionMode.NONE)
        require(honorCamelHumps != null || expandSelection != ExpandSelectionMode.WORD)
        if (addCaretMode) {
            if (originOffset == null) {
                // A plain click in add mode toggles: it removes a caret already at offset, unless
                // that caret is the only one.
                val caretToRemove = carets.firstOrNull { it.position.offset == offset }
                if (caretToRemove != null && carets.size > 1) {
                    removeCaret(caretToRemove)
                } else {
                    addCaret(CaretPosition(offset))
                }
            } else {
                // Dragging in add mode selects origin..offset and absorbs every original caret
                // whose selection overlaps or touches it. For example, an original 5..8 and a drag
                // 7..12 become a single 5..12.
                var position =
                    CaretPosition(
                        offset,
                        min(originOffset, offset),
                        max(originOffset, offset)
                    )
                val newCarets = originalCaretPositions.mapNotNull { caret ->
                    if (caret.selectionEnd >= position.selectionStart && caret.selectionStart <= position.selectionEnd) {
                        position = position.copy(
                            selectionStart = min(position.selectionStart, caret.selectionStart),
                            selectionEnd = max(position.selectionEnd, caret.selectionEnd)
                        )
                        null
                    } else caret
                }
                setCarets(newCarets + listOf(position))
            }
        } else {
            // Without add mode, only the primary caret is kept before positioning it.
            dropMultiCaret()
            val caret = primaryCaret
            val position: CaretPosition
            // A drag in NONE mode, or any mode other than WORD and LINE, selects plainly from
            // origin to offset.
            if (originOffset != null && expandSelection != ExpandSelectionMode.WORD && expandSelection != ExpandSelectionMode.LINE) {
                position =
                    CaretPosition(offset, min(originOffset, offset), max(originOffset, offset))
            } else {
                // WORD and LINE extend from the drag origin, or from the current caret when not
                // dragging; the caret lands at the selection edge in the direction of movement.
                val oldOffset = originOffset ?: caret.position.offset
                val movingLeft = offset < oldOffset
                when (expandSelection) {
                    ExpandSelectionMode.WORD -> {
                        val min = min(offset, oldOffset)
                        val selectionStart =
                            textAround(
                                min,
                                document.text,
                                honorCamelHumps!!,
                                false
                            ).start
                        val selectionEnd =
                            textAround(
                                max(offset, oldOffset),
                                document.text,
                                honorCamelHumps,
                                false
                            ).end
                        position = CaretPosition(
                            if (movingLeft) selectionStart else selectionEnd,
                            selectionStart,
                            selectionEnd
                        )
                    }

                    ExpandSelectionMode.LINE -> {
                        val selectionStart = visualLineStart(min(offset, oldOffset), layout.linesCache)
                        val selectionEnd = visualLineEnd(max(offset, oldOffset), layout.linesCache)
                        position = CaretPosition(
                            if (movingLeft) selectionStart else selectionEnd,
                            selectionStart,
                            selectionEnd
                        )
                    }

                    else -> {
                        position = caret.position.move(offset, expandSelection != ExpandSelectionMode.NONE)
                    }
                }
            }
            val movement = position
            // The caret is moved only when its position actually changes.
            if (caret.position != movement) {
                logger.trace {
                    "Moving caret to $movement, offset: $offset, originOffset: $originOffset"
                }
                moveCarets(listOf(caret.move(movement)))
            }
        }
        // During a drag (originOffset set) no history place is recorded, so each drag update does
        // not add an entry.
        val draggingSelection = originOffset != null
        if (!draggingSelection) {
            addHistoryPlace()
        }
    }
}

/**
 * Takes a text line number and resolves it to the layout line holding that line's first char.
 */
fun offsetAtLine(
    text: Text,
    line: Long,
    vCol: Float,
    editorLayout: EditorLayout,
    viewport: IEditorViewport?
): Long {
    val lineStart = text.getLine(line).fromChar
    return offsetAtLayoutLine(
        text,
        editorLayout.linesCache.line(lineStart).lineIdx,
        vCol,
        editorLayout,
        viewport
    )
}

private fun offsetAtLayoutLine(
    text: Text,
    line: Long,
    vCol: Float,
    editorLayout: EditorLayout,
    viewport: IEditorViewport?
): Long {
    val linesCache = editorLayout.linesCache
    val targetLine = linesCache.nth(line)
    val lineEnd =
        if (text.view().charSequence().getOrNull(targetLine.to.toInt() - 1) == '\n') (targetLine.to - 1).coerceAtLeast(
            targetLine.from
        )
        else targetLine.to
    return editorLayout.vColToOffset(text, TextRange(targetLine.from, lineEnd), vCol, viewport)
}

/**
 * Start of the layout line containing caretOffset; used for LINE-mode selection.
 */
private fun visualLineStart(
    caretOffset: Long,
    linesCache: LinesCache
) = linesCache.line(caretOffset).from

/**
 * End of the layout line as stored in linesCache, unlike offsetAtLayoutLine, which trims a '\n'.
 */
private fun visualLineEnd(
    caretOffset: Long,
    linesCache: LinesCache
): Long {
    return linesCache.line(caretOffset).to
}

/**
 * With a viewport, the caret's on-screen x in dp is used. Otherwise the width from the layout line
 * start to offset is measured with no width limit, counting inlays and folds.
 */
fun EditorLayout.offsetToVCol(
    text: Text,
    offset: Long,
    viewport: IEditorViewport?
): Float {
    val linesCache = this.linesCache
    val line = linesCache.line(offset)
    return viewport?.offsetToPoint(offset)?.x?.value
        ?: linesCache.offsetOfWidth(
            text.view().charSequence(),
            TextRange(line.from, offset),
            Float.MAX_VALUE,
            inlays,
            folds
        ).width
}

/**
 * With a viewport, the point at vCol on the y of the range start is resolved back to an offset.
 * Otherwise the offset whose width from range.start reaches vCol is taken, bounded by range.
 */
internal fun EditorLayout.vColToOffset(
    text: Text,
    range: TextRange,
    vCol: Float,
    viewport: IEditorViewport?
): Long {
    val linesCache = this.linesCache
    return (viewport?.offsetToPoint(range.start)
        ?.let { viewport?.pointToOffset(DpOffset(vCol.dp, it.y)) }?.offset)
        ?: linesCache.offsetOfWidth(
            text.view().charSequence(),
            range,
            vCol,
            inlays,
            folds
        ).offset
}

/**
 * Every caret's delete is computed against the same original text and charCount; the operations
 * are combined with plus into one edit, passed to command with DeleteUndoGroupKey.
 */
fun MutableEditor.deleteToLineEnd() {
    command(
        EditorCommandType.EDIT,
        DeleteUndoGroupKey
    ) {
        val text = document.text
        val destination =
            carets.map { caret ->
                val caretOffset = caret.position.offset
                val caretLine = text.view().textLineAtOffset(caretOffset.toInt())
                val deleteTo =
                    if (caretOffset == caretLine.toChar) {
                        caretLine.next()?.fromChar ?: caretLine.toChar
                    } else {
                        caretLine.toChar
                    }
                Operation.deleteAt(
                    caretOffset,
                    text.view().string(caretOffset.toInt(), deleteTo.toInt()),
                    text.charCount
                )
            }
        val operation = destination.fold(Operation.empty()) { op1, op2 -> op1 + op2 }
        document.edit(operation)
    }
}

/**
 * Mirror of deleteToLineEnd: every operation is built from the original text, and they are applied
 * as one combined edit.
 */
fun MutableEditor.deleteToLineStart() {
    command(
        EditorCommandType.EDIT,
        DeleteUndoGroupKey
    ) {
        val text = document.text
        val destination =
            carets.map { caret ->
                val caretOffset = caret.position.offset
                val caretLine = text.view().textLineAtOffset(caretOffset.toInt())
                val from =
                    if (caretOffset == caretLine.fromChar) {
                        caretLine.prev()?.toChar ?: caretLine.fromChar
                    } else {
                        caretLine.fromChar
                    }
                Operation.deleteAt(
                    from,
                    text.view().string(from.toInt(), caretOffset.toInt()),
                    text.charCount
                )
            }
        val operation = destination.fold(Operation.empty()) { op1, op2 -> op1 + op2 }
        document.edit(operation)
    }
}

/**
 * Created on first use; it is only used for the trace message in clickAtOffset.
 */
private val logger by lazy { KLoggers.logger("CaretActions.kt") }
