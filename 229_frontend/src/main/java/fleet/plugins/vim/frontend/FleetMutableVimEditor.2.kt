package fleet.plugins.vim.frontend

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.editor.dropMultiCaret
import andel.editor.moveCarets
import andel.text.TextLine
import andel.text.line
import andel.text.textLine
import andel.text.textLineAtOffset

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DbContext
import com.maddyhome.idea.vim.api.injector

import fleet.kernel.saga
import fleet.kernel.transactor

import kotlinx.coroutines.runBlocking

/**
 * The edit is queued and runs later, so callers must not expect its effect on return.
 */
internal fun FleetMutableVimEditor.scheduleEdit(f: (MutableEditor) -> Unit) {
    pluginScope.saga {
        editorModel.mutate {
            f(it)
        }
    }
}

internal fun <T> FleetMutableVimEditor.synchronousEdit(
    commandType: EditorCommandType = EditorCommandType.EDIT,
    f: (MutableEditor) -> T,
): T = runBlocking {
    var result: T? = null
    val job = editorModel.mutate { editor ->
        editor.command(commandType, injector.fleet().undo.undoGroupKey) {
            result = f(editor)
        }
    }
    // Waiting here is required: result is only assigned inside the mutate block, so reading it
    // before the job finishes would hit the !! on null.
    job.join()
    // Make the edit's resulting db state visible to the calling thread
    DbContext.threadBound.set(pluginScope.coroutineContext.transactor.dbState.value)
    // The !! also throws if the command block never ran f, since result then stays null.
    result!!
}

internal fun FleetMutableVimEditor.moveCaretToLine(line: TextLine, preserveColumn: Boolean = true) {
    val caret = currentCaret() as FleetVimCaret
    val caretLine = text.view().textLineAtOffset(caret.caret.offset.toInt())
    val column = if (preserveColumn) {
        graphemeCount(caretLine.asCharSequence(), 0, (caret.caret.offset - caretLine.fromChar).toInt())
    }
    else {
        0
    }
    // The column is counted in graphemes, so the offset is capped at the line end when the target
    // line is shorter.
    val newOffset = (line.fromChar + graphemeOffset(line.asCharSequence(), column)).coerceAtMost(line.toChar)
    scheduleEdit {
        it.dropMultiCaret()
        it.moveCarets(listOf(caret.caret.copy(CaretPosition(newOffset))))
    }
}

internal fun FleetMutableVimEditor.scrollTo(line: TextLine, yKind: EditorScrollKind = EditorScrollKind.Exact, animate: Boolean = false) {
    scheduleEdit { editor ->
        editor.scrollTo(EditorScrollCommand(line.fromChar, line.toChar, EditorScrollKind.Exact, yKind, animate, (editor.scrollCommand?.timestamp ?: 0) + 1))
    }
}

internal fun FleetMutableVimEditor.withTargetLineToScrollTo(rawCount: Int, f: (FleetMutableVimEditor, TextLine) -> Boolean): Boolean {
    // A count past the end is clamped to one less than the line count; a count of 0 targets the
    // caret's own line.
    val count = rawCount.coerceAtMost(text.lineCount.toInt() - 1)
    val caret = currentCaret() as FleetVimCaret
    val caretLine = text.view().textLineAtOffset(caret.caret.offset.toInt())
    // Counts are 1-based, so count 3 selects line index 2.
    val targetLine = if (count == 0) caretLine else text.view().textLine((count - 1).line)
    return f(this, targetLine)
}

internal fun FleetMutableVimEditor.scrollRelative(count: Int, down: Boolean) {
    editorViewport ?: return
    val effectiveLineHeight = monospacedFontMetrics?.effectiveLineHeight ?: return
    // Probe half a line below the viewport top to find the first visible line
    val density = effectiveLineHeight / 2
    val firstVisibleLineOffset = editorViewport.pointToOffset(DpOffset(0.dp, density))
    val firstVisibleLine = text.view().textLineAtOffset(firstVisibleLineOffset.offset.toInt())
    val targetLineNumber = firstVisibleLine.lineNumber + when {
        down -> count + 1
        else -> -count + 1
    }
    val targetLine = text.view().textLine((targetLineNumber.coerceIn(0, text.lineCount - 1)).line)
    scrollTo(targetLine)
    val caret = currentCaret() as FleetVimCaret
    when {
        // Scrolling down pulls the caret to the start of the new top line only when the caret
        // would otherwise sit above it.
        down -> if (caret.caret.offset < targetLine.fromChar) {
            moveCaretToLine(targetLine, preserveColumn = false)
        }
        else -> {
            // The last visible line is the target top line plus the viewport's line count minus
            // two, clamped to the final line below.
            val lastVisibleLine = targetLine.lineNumber + editorViewport.linesCount() - 2
            val targetLastLine = text.view().textLine((lastVisibleLine.coerceAtMost(text.lineCount - 1)).line)
            // Scrolling up never leaves the caret below the viewport; it is pulled to the start of
            // the last visible line.
            if (caret.caret.offset > targetLastLine.toChar) {
                moveCaretToLine(targetLastLine, preserveColumn = false)
            }
        }
    }
}
