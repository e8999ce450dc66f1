// Stand-in for the Vim engine's motion.gn commands.
package com.maddyhome.idea.vim.action.motion.gn

import com.maddyhome.idea.vim.action.SimpleAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.TextObjectAction
import com.maddyhome.idea.vim.action.motion.search.LastSearch
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.globalOptions
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

/**
 * The match of the last search that `gn` ([direction] 1) or `gN` (-1) takes from [at], as Vim's :help gn tells: the one
 * under it, or else the next (previous) one, round the text's end when 'wrapscan' is on; null when there is none.
 */
private fun match(editor: VimEditor, at: Int, direction: Int): IntRange? {
  val matches = LastSearch.matches(editor)
  val round = injector.globalOptions().wrapscan
  return matches.firstOrNull { at in it }
    ?: if (direction > 0) matches.firstOrNull { it.first > at } ?: matches.firstOrNull()?.takeIf { round }
    else matches.lastOrNull { it.last < at } ?: matches.lastOrNull()?.takeIf { round }
}

/** `gn`, `gN` after an operator: the match that [match] takes (`dgn` deletes it, `cgn` changes it). */
abstract class GnTextObject(private val direction: Int) : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>? = match(editor, caret.getOffset(), direction)?.let { it.first to it.last + 1 }
}

class GnNextTextObject : GnTextObject(1)

class GnPreviousTextObject : GnTextObject(-1)

/**
 * `gn`, `gN`: visual mode selects the match that [match] takes, the caret at its end (`gN`: its start); with a selection
 * already made, the caret goes on to the end of the next match (the start of the previous one).
 */
abstract class VisualSelectSearch(private val direction: Int) : SimpleAction(Command.Type.MOTION) {
  override fun run(e: VimEditor, ctx: ExecutionContext, n: Int): Boolean {
    var done = false
    for (caret in e.carets()) {
      val at = caret.getOffset()
      if (e.mode is Mode.VISUAL) {
        val matches = LastSearch.matches(e)
        val m = (if (direction > 0) matches.firstOrNull { it.last > at } else matches.lastOrNull { it.first < at }) ?: continue
        Text.moveCaret(e, caret, if (direction > 0) m.last else m.first)
      }
      else {
        val m = match(e, at, direction) ?: continue
        e.mode = Mode.VISUAL(SelectionType.CHARACTER_WISE)
        Text.select(e, caret.moveToInlayAwareOffset(if (direction > 0) m.last else m.first), if (direction > 0) m.first else m.last, SelectionType.CHARACTER_WISE)
      }
      done = true
    }
    return done
  }
}

class VisualSelectNextSearch : VisualSelectSearch(1)

class VisualSelectPreviousSearch : VisualSelectSearch(-1)
