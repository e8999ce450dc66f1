// Stand-in for the Vim engine's motion.visual commands.
package com.maddyhome.idea.vim.action.motion.visual

import com.maddyhome.idea.vim.action.ModeAction
import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import com.maddyhome.idea.vim.state.mode.selectionType

class VisualExitModeAction : ModeAction({ Mode.NORMAL() })

/** `gv`: the file's last visual selection comes back, of its type, with the caret at the end where it was. */
class VisualSelectPreviousAction : SimpleAction(Command.Type.MOTION) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    val (lead, at, type) = Text.lastVisual[e.path] ?: return false
    fun offset(p: BufferPosition) = p.line.coerceAtMost(e.lineCount() - 1).let { minOf(e.getLineStartOffset(it) + p.column, e.getLineEndOffset(it)) }
    e.mode = Mode.VISUAL(type)
    Text.select(e, e.primaryCaret().moveToInlayAwareOffset(offset(at)), offset(lead), type)
    return true
  }
}

/** `o` in visual mode (and `O`, with no block selections here): each caret goes to its selection's other end, which then stays. */
open class VisualSwapEndsAction : SimpleAction(Command.Type.MOTION) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    val type = e.mode.selectionType.takeIf { e.mode is Mode.VISUAL } ?: return false
    for (c in e.carets()) {
      val at = c.getOffset()
      Text.select(e, c.moveToInlayAwareOffset(Text.visualLead(e, c, type)), at, type)
    }
    return true
  }
}

class VisualSwapEndsBlockAction : VisualSwapEndsAction()

/** `v`, `V`: starts a visual selection of [selection] at the carets, makes an open one of that type, or ends it when it is of that type. */
abstract class VisualToggleModeAction(private val selection: SelectionType) : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    val mode = e.mode
    if (mode is Mode.VISUAL && mode.selectionType == selection) {
      e.mode = Mode.NORMAL()
      e.carets().forEach { it.removeSelection() }
      return true
    }
    val leads = e.carets().map { if (mode is Mode.VISUAL) Text.visualLead(e, it, mode.selectionType) else it.getOffset() }
    e.mode = Mode.VISUAL(selection)
    e.carets().zip(leads).forEach { (c, lead) -> Text.select(e, c, lead, selection) }
    return true
  }
}

class VisualToggleCharacterModeAction : VisualToggleModeAction(SelectionType.CHARACTER_WISE)

class VisualToggleLineModeAction : VisualToggleModeAction(SelectionType.LINE_WISE)
