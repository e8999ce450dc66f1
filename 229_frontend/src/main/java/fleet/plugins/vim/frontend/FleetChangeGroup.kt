/*
 * Carries out Vim change operations in the Fleet editor: auto-indenting line ranges, reformatting
 * an offset range and typing one key. autoIndentRange uses toLineRanges to turn the range's offset
 * pairs into sorted, merged line spans. Inside one synchronousEdit block it then reindents them,
 * either span by span with a RangeIndenter or with per-line block reindent ops composed into one
 * edit. Afterwards it moves the caret to the leading character of the first span's first line.
 * type inserts the key through Fleet's typing path under the Vim undo group key, then runs the
 * registered typing hooks if anything was typed.
 */
package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.LineNumber
import andel.text.TextView
import andel.text.textLine
import andel.text.textLines
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimChangeGroupBase
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.getLeadingCharacterOffset
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.TextRange
import fleet.ast.getActualAstAtOffset
import fleet.frontend.code.formatter.api.reformatRange
import fleet.frontend.editor.actions.EditorTypingHookEntity
import fleet.frontend.editor.actions.TypingResult
import fleet.frontend.editor.actions.TypingHookArgumentsProviderImpl
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.editorconfig.getEditorConfig
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.indent.blockReindentOpsByFirstLine
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.lang.indent.reindentLines
import andel.undo.UndoGroupKey
import kotlinx.coroutines.runBlocking

class FleetChangeGroup : VimChangeGroupBase() {
  override fun autoIndentRange(editor: VimEditor, caret: VimCaret, context: ExecutionContext, range: TextRange) {
    require(editor is FleetMutableVimEditor)
    editor as FleetMutableVimEditor

    val rangeLines = toLineRanges(range, editor)
    synchronousEdit(editor) {
      // With no indenter the block returns without editing, but the caret move after the block
      // still runs.
      val indenter = getIndenter(document) ?: return@synchronousEdit
      val doc: TextView = document.text.view()
      if (indenter is RangeIndenter) {
        // The AST is looked up once, at the offset of the caret passed in, and is reused for every
        // span.
        val ast = getActualAstAtOffset(caret.offset.toLong()) ?: return@synchronousEdit
        for (r in rangeLines) {
          val lines = r.first.toLong()..r.second.toLong()
          // Caret lines are read from document.text on each iteration, after the previous span's
          // edit has been applied.
          val caretLines = multiCaret.carets.mapTo(mutableSetOf()) { caret: Caret ->
            document.text.view().textLines().atCharOffset(caret.offset).lineNumber
          }
          val reindentOp = reindentLines(caretLines, document.text, lines,
                                         getFileAddress(document), ast,
                                         document.getEditorConfig(), indenter)
          document.edit(reindentOp)
        }
      }
      else {
        // Each line's op is computed against the snapshot doc taken before any edit, and all ops
        // are composed and applied as a single edit.
        val ops = ArrayList<Operation>()
        for (r in rangeLines) {
          for (line in r.first..r.second) {
            val line = doc.textLine(LineNumber(line.toLong()))
            // Lines with no AST at their first character get no op.
            val ast = getActualAstAtOffset(line.fromChar)
            if (ast != null) {
              val op =
                blockReindentOpsByFirstLine(document.text, ast, indenter, line.range, document.getEditorConfig(),
                                            getFileAddress(document))
              ops.add(op)
            }
          }
        }
        val reindentOp = ops.composeAll()
        document.edit(reindentOp)
      }
    }
    // Throws if toLineRanges returned no spans, but toLineRanges always appends at least one span.
    val firstLine = rangeLines.first().first
    val offset = editor.getLeadingCharacterOffset(firstLine)
    caret.moveToOffset(offset)
  }

  /**
   * Converts each start/end offset pair to a pair of line numbers, sorts the pairs by start line
   * and merges spans that overlap or share a line. For example, (5,7), (1,3), (3,4) sort to (1,3),
   * (3,4), (5,7) and merge to (1,4), (5,7); (1,3) and (4,6) stay apart because 4 > 3. An empty
   * range makes first() throw.
   */
  private fun toLineRanges(range: TextRange, editor: FleetMutableVimEditor): List<Pair<Int, Int>> {
    val doc: TextView = editor.text.view()
    val lineRanges = range.startOffsets.indices.map { idx ->
      doc.lineAt(range.startOffsets[idx]).line.toInt() to doc.lineAt(range.endOffsets[idx]).line.toInt()
    }.toMutableList()
    lineRanges.sortBy { it.first }
    // join ranges that overlap and extend the current one
    val sameLineNo = mutableListOf<Pair<Int, Int>>()
    var current = lineRanges.first()
    (1..lineRanges.lastIndex).forEach { idx ->
      var next = lineRanges[idx]
      when {
        // A span starting within the current one is merged into it, keeping the larger end.
        next.first <= current.second -> current = current.first to maxOf(current.second, next.second)
        else -> {
          sameLineNo.add(current)
          current = next
        }
      }
    }
    // The span still open when the loop ends is appended here; with one input span the loop body
    // never runs, and only this line adds to the result.
    sameLineNo += current
    return sameLineNo
  }

  override fun processEnter(editor: VimEditor, caret: VimCaret, context: ExecutionContext) = TODOUNIT()

  /**
   * Blocks the calling thread until reformatRange finishes in the Vim plugin scope; nothing
   * happens when editorEntity is null.
   */
  override fun reformatCode(editor: VimEditor, start: Int, end: Int) {
    require(editor is FleetMutableVimEditor)
    editor as FleetMutableVimEditor
    editor.editorEntity?.let {
      runBlocking {
        reformatRange(it, andel.text.TextRange(start, end), vimPluginScope())
      }
    }
  }

  override fun type(vimEditor: VimEditor, context: ExecutionContext, key: Char) {
    require(vimEditor is FleetMutableVimEditor)
    vimEditor as FleetMutableVimEditor
    val editorEntity = vimEditor.editorEntity
    synchronousEdit(vimEditor) {
      // Smart typing handlers are off while a key mapping is being executed and when the editor
      // has no entity.
      val smartHandlers = editorEntity != null && !KeyHandler.instance.keyHandlerState.mappingState.isExecutingMap

      val result = type("$key", smartHandlers,
                        injector.fleet().undo.undoGroupKey as UndoGroupKey)

      // Hooks run only with an editor entity and only if at least one typing result is Typed.
      if (editorEntity != null && result.any { it == TypingResult.Typed }) {
        val event = TypingHookArgumentsProviderImpl(text = "$key", editor = editorEntity)
        // Hooks run in ascending priority order, each receiving the same event.
        EditorTypingHookEntity.all()
          .sortedBy { it.priority }
          .forEach {
            it.hook.onTyping(event)
          }
      }
    }
  }
}
