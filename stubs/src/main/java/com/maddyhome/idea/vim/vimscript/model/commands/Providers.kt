// Stand-in for the Vim engine's ex command providers.
package com.maddyhome.idea.vim.vimscript.model.commands

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.getLeadingCharacterOffset
import com.maddyhome.idea.vim.api.injector

/** Supplies ex commands by name. */
interface ExCommandProvider {
  fun getCommandNames(): Set<String>

  /** The command of this name, run on an editor. */
  fun getCommand(name: String): ((VimEditor, ExecutionContext) -> Unit)? = null
}

/**
 * The ex commands that the stand-in runs: writing the file (`:w`) or all files (`:wa`), closing it (`:q`), or both (`:wq`, `:x`),
 * and substituting ([Substitute], `:s/x/y/g`, `:%s/x/y/`).
 */
object EngineExCommandProvider : ExCommandProvider {
  private val write: (VimEditor, ExecutionContext) -> Unit = { editor, context -> injector.file.saveFile(editor, context) }
  private val writeAll: (VimEditor, ExecutionContext) -> Unit = { editor, context -> injector.file.saveFiles(editor, context) }
  private val quit: (VimEditor, ExecutionContext) -> Unit = { editor, context -> injector.file.closeFile(editor, context) }
  private val writeQuit: (VimEditor, ExecutionContext) -> Unit = { editor, context -> write(editor, context); quit(editor, context) }
  private val commands = mapOf("w" to write, "write" to write, "wa" to writeAll, "wall" to writeAll,
                               "q" to quit, "quit" to quit, "wq" to writeQuit, "x" to writeQuit, "xit" to writeQuit)

  override fun getCommandNames(): Set<String> = commands.keys

  override fun getCommand(name: String): ((VimEditor, ExecutionContext) -> Unit)? = commands[name] ?: Substitute.command(name)
}

/**
 * `:[range]s/pattern/replacement/[flags]`: in each line of the range (none: the caret's line; `%`: all; `.`, `$` or a
 * number, or two of them joined by `,`) the first match of the pattern (each one with the flag `g`; `i` ignores case,
 * `I` does not) is replaced; the caret goes to the first non-blank of the last line changed, and no match is an error,
 * as in Vim. The pattern is Vim's (magic): `\(` `\)` `\|` `\+` `\?` `\=` `\{` group, alternate and repeat, `\<` `\>` are
 * word bounds, and `(` `)` `|` `+` `?` `{` `}` are plain characters; in the replacement `&` and `\0` are the match, `\1` to
 * `\9` its groups and `\r` a line break.
 */
internal object Substitute {
  private val syntax = Regex("""^\s*([%.$]|\d+)?(?:,([.$]|\d+))?\s*s(?:ubstitute)?([^\w\s\\|"])(.*)$""")

  fun command(script: String): ((VimEditor, ExecutionContext) -> Unit)? {
    val match = syntax.matchEntire(script) ?: return null
    val (from, to, delimiter, rest) = match.destructured
    val parts = split(rest, delimiter[0])
    val pattern = parts.getOrNull(0)?.takeIf { it.isNotEmpty() } ?: return null
    val replacement = parts.getOrNull(1) ?: ""
    val flags = parts.getOrNull(2) ?: ""
    return { editor, _ -> run(editor, from, to, pattern, replacement, flags) }
  }

  /** The parts of [text] between unescaped [delimiter]s, the escape before a delimiter dropped. */
  private fun split(text: String, delimiter: Char): List<String> {
    val parts = mutableListOf(StringBuilder())
    var i = 0
    while (i < text.length) {
      val c = text[i]
      when {
        c == '\\' && i + 1 < text.length && text[i + 1] == delimiter -> { parts.last().append(delimiter); i++ }
        c == '\\' && i + 1 < text.length -> { parts.last().append(c).append(text[i + 1]); i++ }
        c == delimiter -> parts.add(StringBuilder())
        else -> parts.last().append(c)
      }
      i++
    }
    return parts.map { it.toString() }
  }

  private fun line(editor: VimEditor, spec: String, current: Int): Int = when (spec) {
    "." -> current
    "$" -> editor.lineCount() - 1
    else -> spec.toInt() - 1
  }

  private fun run(editor: VimEditor, from: String, to: String, pattern: String, replacement: String, flags: String) {
    val caret = editor.primaryCaret()
    val current = editor.offsetToBufferPosition(caret.getOffset()).line
    val (first, last) = when {
      from == "%" -> 0 to editor.lineCount() - 1
      from.isEmpty() -> current to current
      to.isEmpty() -> line(editor, from, current).let { it to it }
      else -> line(editor, from, current) to line(editor, to, current)
    }
    if (editor !is MutableVimEditor || first < 0 || last >= editor.lineCount() || first > last) {
      injector.messages.indicateError()
      return
    }
    val regex = try {
      Regex(javaPattern(pattern), if ('i' in flags && 'I' !in flags) setOf(RegexOption.IGNORE_CASE) else emptySet())
    }
    catch (e: IllegalArgumentException) {
      injector.messages.indicateError()
      return
    }
    var lastChanged = -1
    // from the last line up, so that the offsets of the lines above stay as they are
    for (l in last downTo first) {
      val start = editor.getLineStartOffset(l)
      val end = editor.getLineEndOffset(l)
      val text = editor.text().subSequence(start, end).toString()
      val matches = if ('g' in flags) regex.findAll(text).toList() else listOfNotNull(regex.find(text))
      if (matches.isEmpty()) continue
      val result = StringBuilder()
      var at = 0
      for (m in matches) {
        result.append(text, at, m.range.first).append(replace(m, replacement))
        at = m.range.last + 1
      }
      result.append(text, at, text.length)
      editor.replaceString(start, end, result.toString())
      if (lastChanged < 0) lastChanged = l + result.count { it == '\n' }
    }
    if (lastChanged < 0) {
      injector.messages.indicateError()
      return
    }
    editor.primaryCaret().moveToOffset(editor.getLeadingCharacterOffset(lastChanged))
  }

  /** Vim's magic pattern as a Java one. */
  private fun javaPattern(vim: String): String = buildString {
    var i = 0
    while (i < vim.length) {
      val c = vim[i]
      if (c == '\\' && i + 1 < vim.length) {
        val n = vim[++i]
        append(when (n) {
          '(', ')', '|', '+', '?', '{', '}' -> n.toString()
          '=' -> "?"
          '<', '>' -> "\\b"
          't' -> "\t"
          else -> "\\$n"
        })
      }
      else append(if (c in "()|+?{}") "\\$c" else c.toString())
      i++
    }
  }

  /** The [replacement] of [match], by Vim's rules. */
  private fun replace(match: MatchResult, replacement: String): String = buildString {
    var i = 0
    while (i < replacement.length) {
      val c = replacement[i]
      when {
        c == '&' -> append(match.value)
        c == '\\' && i + 1 < replacement.length -> {
          val n = replacement[++i]
          when {
            n.isDigit() -> append(match.groupValues.getOrNull(n - '0') ?: "")
            n == 'r' || n == 'n' -> append('\n')
            n == 't' -> append('\t')
            else -> append(n)
          }
        }
        else -> append(c)
      }
      i++
    }
  }
}
