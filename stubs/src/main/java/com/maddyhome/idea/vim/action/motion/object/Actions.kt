// Stand-in for the Vim engine's motion.object commands.
package com.maddyhome.idea.vim.action.motion.`object`

import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.TextObjectAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import fleet.plugins.vim.frontend.findMatchingPair

/** `iW`: the WORD at the caret (a run of non-blanks), or the blanks. */
class MotionInnerBigWordAction : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int> = Text.wordObject(editor, caret.getOffset(), true, false)
}

class MotionInnerBlockAngleAction : BlockObjectAction('<', '>', false)

class MotionInnerBlockBackQuoteAction : QuoteObjectAction('`', false)

class MotionInnerBlockBraceAction : BlockObjectAction('{', '}', false)

class MotionInnerBlockBracketAction : BlockObjectAction('[', ']', false)

class MotionInnerBlockDoubleQuoteAction : QuoteObjectAction('"', false)

class MotionInnerBlockParenAction : BlockObjectAction('(', ')', false)

class MotionInnerBlockSingleQuoteAction : QuoteObjectAction('\'', false)

class MotionInnerBlockTagAction : TagObjectAction(false)

class MotionInnerParagraphAction : ParagraphObjectAction(false)

class MotionInnerSentenceAction : SentenceObjectAction(false)

/** `iw`: the word at the caret, or the blanks (one word; a count is not read). */
class MotionInnerWordAction : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int> = Text.wordObject(editor, caret.getOffset(), false, false)
}

/** `aW`: the WORD at the caret with the blanks after it (or before it, when none follow). */
class MotionOuterBigWordAction : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int> = Text.wordObject(editor, caret.getOffset(), true, true)
}

class MotionOuterBlockAngleAction : BlockObjectAction('<', '>', true)

class MotionOuterBlockBackQuoteAction : QuoteObjectAction('`', true)

class MotionOuterBlockBraceAction : BlockObjectAction('{', '}', true)

class MotionOuterBlockBracketAction : BlockObjectAction('[', ']', true)

class MotionOuterBlockDoubleQuoteAction : QuoteObjectAction('"', true)

class MotionOuterBlockParenAction : BlockObjectAction('(', ')', true)

class MotionOuterBlockSingleQuoteAction : QuoteObjectAction('\'', true)

class MotionOuterBlockTagAction : TagObjectAction(true)

class MotionOuterParagraphAction : ParagraphObjectAction(true)

class MotionOuterSentenceAction : SentenceObjectAction(true)

/** `aw`: the word at the caret with the blanks after it (or before it, when none follow). */
class MotionOuterWordAction : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int> = Text.wordObject(editor, caret.getOffset(), false, true)
}

/**
 * `i(`, `a(` and the other brackets: the block whose brackets enclose the caret (or stand under it), found with the host's
 * bracket matcher; `a` takes the brackets too, `i` what is between them, without the line break after the opening one and
 * the blanks before a closing one that starts its line.
 */
abstract class BlockObjectAction(private val open: Char, private val close: Char, private val outer: Boolean) : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>? {
    val text = editor.text()
    val at = caret.getOffset().coerceAtMost(text.length - 1)
    if (at < 0) return null
    val start = text.subSequence(0, at + 1).reversed().findMatchingPair(at, close, open, -1) ?: return null
    val end = text.subSequence(start, text.length).findMatchingPair(start, open, close, 1) ?: return null
    if (outer) return start to end + 1
    val from = if (text.getOrNull(start + 1) == '\n') start + 2 else start + 1
    val lineStart = text.lastIndexOf('\n', end - 1) + 1
    return from to if (lineStart > from && text.subSequence(lineStart, end).isBlank()) lineStart else end
  }
}

/**
 * `i"`, `a"` and the other quotes, on the caret's line: the quoted text the caret is in or on (a quote is an opening one
 * when an even number of quotes stands before it), or else the first one after the caret; `a` takes the quotes too, with
 * the blanks after them (or before them, when none follow).
 */
abstract class QuoteObjectAction(private val quote: Char, private val outer: Boolean) : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>? {
    val text = editor.text()
    val at = caret.getOffset()
    val lineStart = Text.lineStart(editor, at)
    val lineEnd = Text.lineEnd(editor, at)
    val quotes = (lineStart until lineEnd).filter { text[it] == quote }
    val before = quotes.count { it < at }
    val first = when {
      before % 2 == 1 -> quotes[before - 1]
      else -> quotes.getOrNull(before)
    } ?: return null
    val last = quotes.getOrNull(quotes.indexOf(first) + 1) ?: return null
    if (!outer) return first + 1 to last
    var start = first
    var end = last + 1
    if (end < lineEnd && text[end].isWhitespace()) while (end < lineEnd && text[end].isWhitespace()) end++
    else while (start > lineStart && text[start - 1].isWhitespace()) start--
    return start to end
  }
}

/**
 * `ip` and `ap`, whole lines: from the first line of the caret's paragraph (a run of non-blank lines) or run of blank lines,
 * `ip` takes [count] such runs, `ap` a paragraph with the blank lines after it (or, when none follow, those before it) or
 * blank lines with the paragraph after them, [count] times; null when the text has fewer.
 */
abstract class ParagraphObjectAction(private val outer: Boolean) : TextObjectAction() {
  override val linewise: Boolean get() = true

  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>? = range(editor, caret, 1)

  override fun range(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Pair<Int, Int>? {
    val last = Text.lineCount(editor) - 1
    fun blank(line: Int) = editor.text().subSequence(editor.getLineStartOffset(line), editor.getLineEndOffset(line)).isBlank()
    var first = Text.line(editor, caret.getOffset())
    while (first > 0 && blank(first - 1) == blank(first)) first--
    val runs = if (outer) 2 * count else count
    var end = first - 1
    var taken = 0
    while (taken < runs && end < last) {
      end++
      while (end < last && blank(end + 1) == blank(end)) end++
      taken++
    }
    if (taken < runs - (if (outer) 1 else 0)) return null
    if (taken < runs && !blank(first)) while (first > 0 && blank(first - 1)) first--
    return editor.getLineStartOffset(first) to minOf(editor.getLineEndOffset(end) + 1, editor.text().length)
  }
}

/**
 * `is` and `as` in the caret's paragraph (its lines that are not blank), which holds sentences (each ends after a `.`, `!`
 * or `?` and any `)`, `]`, `"` and `'` after it, where a blank, a line break or the paragraph's end follows) and the blanks
 * between them: `is` takes [count] of these runs from the caret's, `as` a sentence with the blanks after it (or, when
 * none follow, those before it) or blanks with the sentence after them, [count] times; null when the paragraph has fewer.
 */
abstract class SentenceObjectAction(private val outer: Boolean) : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>? = range(editor, caret, 1)

  override fun range(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Pair<Int, Int>? {
    val text = editor.text()
    val at = caret.getOffset()
    var first = Text.line(editor, at)
    var last = first
    if (Text.isBlank(editor, first)) return null
    while (first > 0 && !Text.isBlank(editor, first - 1)) first--
    while (last < Text.lineCount(editor) - 1 && !Text.isBlank(editor, last + 1)) last++
    val end = editor.getLineEndOffset(last)
    // where each run starts, and the paragraph's end
    val bounds = mutableListOf(editor.getLineStartOffset(first))
    var i = bounds[0]
    while (i < end) {
      if (text[i].isWhitespace()) while (i < end && text[i].isWhitespace()) i++
      else while (i < end) {
        if (text[i++] !in ".!?") continue
        while (i < end && text[i] in ")]\"'") i++
        if (i == end || text[i].isWhitespace()) break
      }
      bounds += i
    }
    val runs = if (outer) 2 * count else count
    var k = bounds.indexOfLast { it <= at }.coerceAtMost(bounds.size - 2)
    val taken = minOf(runs, bounds.size - 1 - k)
    if (taken < runs - (if (outer) 1 else 0)) return null
    val to = bounds[k + taken]
    if (taken < runs && !text[bounds[k]].isWhitespace() && k > 0) k--
    return bounds[k] to to
  }
}

/**
 * `it` and `at`: the [count]th innermost block of a `<name …>` tag and the `</name>` that matches it (names in any case)
 * around the caret or on its tags; `<name/>` tags, tags that nothing closes (`<br>`) and end tags that close no open one
 * are passed over; `at` takes the tags too, `it` what is between them.
 */
abstract class TagObjectAction(private val outer: Boolean) : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>? = range(editor, caret, 1)

  override fun range(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Pair<Int, Int>? {
    val at = caret.getOffset()
    val open = ArrayDeque<MatchResult>()
    val blocks = mutableListOf<Pair<MatchResult, MatchResult>>()
    for (tag in Regex("<(/?)([A-Za-z][\\w:.-]*)[^>]*?(/?)>").findAll(editor.text())) {
      if (tag.groupValues[3].isNotEmpty()) continue
      if (tag.groupValues[1].isEmpty()) { open.addLast(tag); continue }
      val i = open.indexOfLast { it.groupValues[2].equals(tag.groupValues[2], ignoreCase = true) }
      if (i < 0) continue
      blocks += open[i] to tag
      while (open.size > i) open.removeLast()
    }
    val (start, end) = blocks.filter { it.first.range.first <= at && at <= it.second.range.last }.sortedByDescending { it.first.range.first }.getOrNull(count - 1) ?: return null
    return if (outer) start.range.first to end.range.last + 1 else start.range.last + 1 to end.range.first
  }
}
