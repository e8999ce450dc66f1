// Stand-in for the Vim engine's motion.mark commands.
package com.maddyhome.idea.vim.action.motion.mark

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimJumpServiceBase
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase

/**
 * The marks a–z set by `m` in each file (by its path), and its context mark (`'` or `` ` ``: where the caret was before the
 * latest jump): the line and column where they were set.
 */
internal object Marks {
  private val marks = HashMap<Pair<String?, Char>, BufferPosition>()

  private fun key(editor: VimEditor, mark: Char): Pair<String?, Char>? = when (mark) {
    in 'a'..'z', '\'' -> editor.path to mark
    '`' -> editor.path to '\''
    else -> null
  }

  fun set(editor: VimEditor, mark: Char, offset: Int): Boolean {
    marks[key(editor, mark) ?: return false] = editor.offsetToBufferPosition(offset)
    return true
  }

  /** Where [mark] stands in [editor]'s text (its line's first non-blank for [line]), or -1 when it is not set here. */
  fun offset(editor: VimEditor, mark: Char, line: Boolean): Int {
    val position = marks[key(editor, mark) ?: return -1] ?: return -1
    val l = position.line.coerceAtMost(editor.lineCount() - 1)
    return if (line) Text.firstNonBlank(editor, l) else minOf(editor.getLineStartOffset(l) + position.column, Text.lastChar(editor, l))
  }
}

/** `m` and a mark's name: sets the mark where the caret is. */
class MotionMarkAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.OTHER_READONLY
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val mark = (cmd.argument as? Argument.Character)?.character ?: return false
    return Marks.set(editor, mark, editor.primaryCaret().getOffset())
  }
}

/** `` ` `` (exactly, charwise) and `'` (the line's first non-blank, linewise) with a mark's name: to the mark, a jump unless [saves] is false (`` g` ``, `g'`). */
abstract class GotoMarkAction(private val line: Boolean, private val saves: Boolean = true) : MotionAction() {
  override val argumentType: Argument.Type get() = Argument.Type.CHARACTER

  override val linewise: Boolean get() = line

  override val jump: Boolean get() = saves

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = -1

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int, argument: Argument?): Int {
    val mark = (argument as? Argument.Character)?.character ?: return -1
    return Marks.offset(e, mark, line)
  }
}

class MotionGotoFileMarkAction : GotoMarkAction(line = false)

class MotionGotoFileMarkLineAction : GotoMarkAction(line = true)

class MotionGotoFileMarkLineNoSaveJumpAction : GotoMarkAction(line = true, saves = false)

class MotionGotoFileMarkNoSaveJumpAction : GotoMarkAction(line = false, saves = false)

class MotionGotoMarkAction : GotoMarkAction(line = false)

class MotionGotoMarkLineAction : GotoMarkAction(line = true)

class MotionGotoMarkLineNoSaveJumpAction : GotoMarkAction(line = true, saves = false)

class MotionGotoMarkNoSaveJumpAction : GotoMarkAction(line = false, saves = false)

/**
 * Ctrl+O ([direction] -1) and Ctrl+I or Tab (1): to the place [count] jumps older or newer in the jump list, as Vim's
 * :help CTRL-O tells; a place in another file opens it (the host's selectEditor) with the caret there.
 */
abstract class MotionJumpAction(private val direction: Int) : SimpleAction(Command.Type.MOTION) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    val jump = (injector.jumpService as? VimJumpServiceBase)?.jump(editor, direction * count) ?: return false
    val target = if (jump.filepath == (editor.path ?: "")) editor else injector.file.selectEditor(editor.projectId, jump.filepath, jump.protocol) ?: return false
    val line = jump.line.coerceAtMost(target.lineCount() - 1)
    target.primaryCaret().moveToOffset(minOf(target.getLineStartOffset(line) + jump.col, Text.lastChar(target, line)))
    return true
  }
}

class MotionJumpNextAction : MotionJumpAction(1)

class MotionJumpPreviousAction : MotionJumpAction(-1)
