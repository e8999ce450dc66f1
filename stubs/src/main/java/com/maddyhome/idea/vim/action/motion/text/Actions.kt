// Stand-in for the Vim engine's motion.text commands.
package com.maddyhome.idea.vim.action.motion.text

import com.maddyhome.idea.vim.action.MotionAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command

class MotionBigWordEndLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndLeft(e.text(), c.getOffset(), n, true)
}

class MotionBigWordEndRightAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndRight(e.text(), c.getOffset(), n, true)
}

class MotionBigWordLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordLeft(e.text(), c.getOffset(), n, true)
}

class MotionBigWordRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordRight(e.text(), c.getOffset(), n, true)
}

class MotionCamelEndLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndLeft(e.text(), c.getOffset(), n, false)
}

class MotionCamelEndRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndRight(e.text(), c.getOffset(), n, false)
}

class MotionCamelLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordLeft(e.text(), c.getOffset(), n, false)
}

class MotionCamelRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordRight(e.text(), c.getOffset(), n, false)
}

class MotionNthCharacterAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = (n - 1).coerceAtMost(e.text().length - 1)
}

class MotionParagraphNextAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.paragraph(e, c.getOffset(), n, 1)
}

class MotionParagraphPreviousAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.paragraph(e, c.getOffset(), n, -1)
}

/** `[]`: to the [count]th line before the caret's that starts with a `}` (or a form feed), or to the first line. */
class MotionSectionBackwardEndAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = section(e, c.getOffset(), n, -1, '}')
}

/** `[[`: to the [count]th line before the caret's that starts with a `{` (or a form feed), or to the first line. */
class MotionSectionBackwardStartAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = section(e, c.getOffset(), n, -1, '{')
}

/** `][`: to the [count]th line after the caret's that starts with a `}` (or a form feed), or to the last line. */
class MotionSectionForwardEndAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = section(e, c.getOffset(), n, 1, '}')
}

/** `]]`: to the [count]th line after the caret's that starts with a `{` (or a form feed), or to the last line's last character. */
class MotionSectionForwardStartAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = section(e, c.getOffset(), n, 1, '{')
}

/**
 * The start of the [count]th line from [from]'s in [direction] that starts a section as Vim's :help section tells (a
 * [brace] or a form feed in its first column); with fewer, the first line's start or the last line's (its last character
 * for `{`), -1 when the count's earlier ones are missing too.
 */
private fun section(editor: VimEditor, from: Int, count: Int, direction: Int, brace: Char): Int {
  val text = editor.text()
  val last = Text.lineCount(editor) - 1
  var line = Text.line(editor, from)
  for (i in 1..count) {
    do line += direction
    while (line in 0..last && editor.getLineStartOffset(line).let { it >= text.length || text[it] != brace && text[it] != '\u000C' })
    if (line !in 0..last) {
      if (i < count) return -1
      line = line.coerceIn(0, last)
      if (line == last && direction > 0 && brace == '{') return Text.lastChar(editor, line)
    }
  }
  return editor.getLineStartOffset(line)
}

/** `g)`: to the end (its last character) of the [count]th sentence that ends after the caret. */
class MotionSentenceNextEndAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = sentenceStop(e, c.getOffset(), n, 1) { it.last }
}

/** `)`: to the start of the [count]th sentence after the caret; past the last one, to the text's last character. */
class MotionSentenceNextStartAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = sentenceStop(e, c.getOffset(), n, 1) { it.first }
}

/** `g(`: to the end (its last character) of the [count]th sentence that ends before the caret. */
class MotionSentencePreviousEndAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = sentenceStop(e, c.getOffset(), n, -1) { it.last }
}

/** `(`: to the start of the [count]th sentence before the caret (of its own sentence first); before the first one, to the text's start. */
class MotionSentencePreviousStartAction : MotionAction() {
  override val jump: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = sentenceStop(e, c.getOffset(), n, -1) { it.first }
}

/**
 * The [count]th sentence start or end ([stop]) from [from] in [direction], going no further than the text's first or
 * last character; -1 when the caret is there already.
 */
private fun sentenceStop(editor: VimEditor, from: Int, count: Int, direction: Int, stop: (IntRange) -> Int): Int {
  val stops = sentences(editor).map(stop)
  val bound = if (direction > 0) Text.lastChar(editor, Text.lineCount(editor) - 1) else 0
  var at = from
  repeat(count) {
    at = (if (direction > 0) stops.firstOrNull { it > at } else stops.lastOrNull { it < at }) ?: bound
  }
  return if (at == from || (at - from) * direction < 0) -1 else at
}

/**
 * The sentences of the text, each as its first and last character, as Vim's :help sentence tells: in each paragraph (a
 * run of lines that are not blank) a sentence ends after a `.`, `!` or `?` and any `)`, `]`, `"` and `'` after it, where
 * a blank, a line break or the paragraph's end follows, and the next starts at the first non-blank after it; a blank line
 * after a paragraph (or at the text's start) is a sentence boundary, a stop of its own.
 */
private fun sentences(editor: VimEditor): List<IntRange> {
  val text = editor.text()
  val result = mutableListOf<IntRange>()
  val last = Text.lineCount(editor) - 1
  var line = 0
  while (line <= last) {
    if (Text.isBlank(editor, line)) {
      if (line == 0 || !Text.isBlank(editor, line - 1)) editor.getLineStartOffset(line).let { result += it..it }
      line++
      continue
    }
    var end = line
    while (end < last && !Text.isBlank(editor, end + 1)) end++
    val to = editor.getLineEndOffset(end)
    var i = editor.getLineStartOffset(line)
    while (true) {
      while (i < to && text[i].isWhitespace()) i++
      if (i >= to) break
      val start = i
      while (i < to) {
        if (text[i++] !in ".!?") continue
        while (i < to && text[i] in ")]\"'") i++
        if (i == to || text[i].isWhitespace()) break
      }
      var lastChar = i - 1
      while (lastChar > start && text[lastChar].isWhitespace()) lastChar--
      result += start..lastChar
    }
    line = end + 1
  }
  return result
}

class MotionUnmatchedBraceCloseAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, '}', 1)
}

class MotionUnmatchedBraceOpenAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, '{', -1)
}

class MotionUnmatchedParenCloseAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, ')', 1)
}

class MotionUnmatchedParenOpenAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.unmatched(e, c.getOffset(), n, '(', -1)
}

class MotionWordEndLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndLeft(e.text(), c.getOffset(), n, false)
}

class MotionWordEndRightAction : MotionAction() {
  override val inclusive: Boolean get() = true

  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordEndRight(e.text(), c.getOffset(), n, false)
}

class MotionWordLeftAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordLeft(e.text(), c.getOffset(), n, false)
}

class MotionWordRightAction : MotionAction() {
  override fun target(e: VimEditor, c: ImmutableVimCaret, n: Int, raw: Int): Int = Text.wordRight(e.text(), c.getOffset(), n, false)
}
