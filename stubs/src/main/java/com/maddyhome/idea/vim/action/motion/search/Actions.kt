// Stand-in for the Vim engine's motion.search commands.
package com.maddyhome.idea.vim.action.motion.search

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.action.ex.ExEntryAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.globalOptions
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.history.VimHistory

/** The last search's pattern and direction (1 forward, -1 backward), which `n` and `N` repeat. */
internal object LastSearch {
  var pattern: String? = null
  var direction: Int = 1

  /** Start of the [count]th match of the last pattern from [from] in [direction], going round the text's end; -1 if none. */
  fun find(editor: VimEditor, from: Int, count: Int, direction: Int): Int {
    val options = injector.globalOptions()
    val regex = regex() ?: return -1
    val starts = regex.findAll(editor.text()).map { it.range.first }.toList()
    if (starts.isEmpty()) return -1
    var at = from
    repeat(count) {
      val next = if (direction > 0) starts.firstOrNull { it > at } else starts.lastOrNull { it < at }
      at = next ?: if (!options.wrapscan) return -1 else if (direction > 0) starts.first() else starts.last()
    }
    return at
  }

  /** The matches of the last pattern that hold characters (`gn`), as the ranges of their characters. */
  fun matches(editor: VimEditor): List<IntRange> = regex()?.findAll(editor.text())?.map { it.range }?.filterNot { it.isEmpty() }?.toList().orEmpty()

  /** The last pattern as a regex, ignoring case as 'ignorecase' and 'smartcase' say; null when there is none or it makes no regex. */
  private fun regex(): Regex? {
    val pattern = pattern ?: return null
    val options = injector.globalOptions()
    val ignoreCase = options.ignorecase && !(options.smartcase && pattern.any { it.isUpperCase() })
    return runCatching { Regex(javaRegex(pattern), if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet()) }.getOrNull()
  }

  /** A Vim pattern ('magic': `\(`, `\|`, `\+`, `\?`, `\{`, `\<`, `\>` are special, their bare characters are not) as a Java regex. */
  private fun javaRegex(pattern: String): String = buildString {
    var i = 0
    while (i < pattern.length) {
      val c = pattern[i]
      if (c == '\\' && i + 1 < pattern.length) {
        val n = pattern[++i]
        append(when (n) { '<', '>' -> "\\b"; '=' -> "?"; in "()|+?{}" -> n.toString(); else -> "\\$n" })
      }
      else append(if (c in "()|+?{}") "\\$c" else c.toString())
      i++
    }
  }
}

/** Runs the search typed in the `/` or `?` command line, an empty pattern repeating the last one: moves the carets to the next match. */
fun searchFromCommandLine(editor: VimEditor, pattern: String, direction: Int): Boolean {
  if (pattern.isNotEmpty()) {
    LastSearch.pattern = pattern
    injector.historyGroup.addEntry(VimHistory.Type.Search, pattern)
  }
  LastSearch.direction = direction
  var found = false
  for (caret in editor.carets()) {
    val offset = LastSearch.find(editor, caret.getOffset(), 1, direction)
    if (offset < 0) continue
    if (caret.isPrimary()) injector.jumpService.saveJumpLocation(editor)
    Text.moveCaret(editor, caret, offset)
    found = true
  }
  if (!found) injector.messages.indicateError()
  return found
}

class GotoDeclarationAction : UnsupportedAction(Command.Type.MOTION)

class SearchAgainNextAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = LastSearch.find(e, c.getOffset(), n, LastSearch.direction)
}

class SearchAgainPreviousAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = LastSearch.find(e, c.getOffset(), n, -LastSearch.direction)
}

/** `/` opens the command line for a pattern searched forward on Enter. */
class SearchEntryFwdAction : ExEntryAction("/")

/** `?` opens the command line for a pattern searched backward on Enter. */
class SearchEntryRevAction : ExEntryAction("?")

/**
 * `*`, `#` (the whole word) and `g*`, `g#`: search for the word under the caret, or the next one on its line, forward or
 * backward from its start, as `/` and `?` do; `n` and `N` repeat it.
 */
abstract class SearchWordAction(private val direction: Int, private val whole: Boolean) : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int {
    val text = e.text()
    val lineEnd = Text.lineEnd(e, c.getOffset())
    fun isWord(i: Int) = text[i].isLetterOrDigit() || text[i] == '_'
    var start = (c.getOffset() until lineEnd).firstOrNull { isWord(it) } ?: return -1.also { injector.messages.indicateError() }
    while (start > 0 && isWord(start - 1)) start--
    val word = text.substring(start, (start until lineEnd).firstOrNull { !isWord(it) } ?: lineEnd)
    LastSearch.pattern = if (whole) "\\<$word\\>" else word
    LastSearch.direction = direction
    injector.historyGroup.addEntry(VimHistory.Type.Search, LastSearch.pattern!!)
    return LastSearch.find(e, start, n, direction)
  }
}

class SearchWholeWordBackwardAction : SearchWordAction(-1, true)

class SearchWholeWordForwardAction : SearchWordAction(1, true)

class SearchWordBackwardAction : SearchWordAction(-1, false)

class SearchWordForwardAction : SearchWordAction(1, false)
