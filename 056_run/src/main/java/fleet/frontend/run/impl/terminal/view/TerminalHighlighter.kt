package fleet.frontend.run.impl.terminal.view

import andel.intervals.Interval
import andel.lexer.LexRope
import andel.lexer.LexZipper
import andel.lexer.hasNext
import andel.lexer.lexemeCount
import andel.lexer.nextLeaf
import andel.text.TextRange
import andel.text.TextView
import andel.text.lineEndOffset
import fleet.frontend.run.impl.terminal.TerminalLexeme
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.SyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.close

/**
 * Builds a highlighter over the given lexeme store; the syntax state is passed through unchanged,
 * so highlighting never updates it.
 */
fun terminalHighlighter(lexemeStore: LexRope<TerminalLexeme>): ClosedSyntaxHighlighter<LexRope<TerminalLexeme>> = object : SyntaxHighlighter<LexRope<TerminalLexeme>, LexRope<TerminalLexeme>> {
  override fun init(syntax: LexRope<TerminalLexeme>): LexRope<TerminalLexeme> = syntax
  override fun highlightRange(
    state: LexRope<TerminalLexeme>,
    textView: TextView,
    range: TextRange,
  ): Pair<List<Interval<*, TextAttributesKey>>, LexRope<TerminalLexeme>> {
    // Only the line containing the range start is considered, so the extend-to-line-end check
    // applies to lexemes starting at that line's end.
    val lineNumber = textView.lineAt(range.start.toInt())
    val lineEnd = textView.lineEndOffset(lineNumber)
    val highlights = state
      .query(range.start, range.end)
      .map { (range, lexeme) ->
        Interval(
          0L,
          range,
          false,
          false,
          // lexemes sitting at the end of a line get their attributes stretched to the line end
          if (range.start == lineEnd || (range.end == textView.charCount && isLastTerminalTextEmptyAndFullLine(lexemeStore))) {
            lexeme.attributeKey.copy(extendToLineEndOnLineCorner = true)
          }
          else {
            lexeme.attributeKey
          },
        )
      }
    return highlights to state
  }
}.let { it.close(lexemeStore) }

// true when the last lexeme of the last chunk starts exactly at the chunk's end, i.e. it is empty
private fun isLastTerminalTextEmptyAndFullLine(lexemeStore: LexRope<TerminalLexeme>) : Boolean {
  // Assumes the store has at least one chunk; the last chunk decides whether the trailing lexeme
  // is empty.
  val lastChunk = lexemeStore.chunkAt(lexemeStore.metrics.chunkCount - 1)
  return lastChunk.lexemeStarts.lastOrNull() == lastChunk.charCount
}

internal fun LexRope<TerminalLexeme>.query(from: Long, to: Long): List<Pair<TextRange, TerminalLexeme>> {
  // An empty range yields no lexemes rather than a zero-width one.
  if (from == to) return emptyList()

  // Starts at the chunk containing from; lexemes before from in that chunk are still included
  // whole. Text past the lexemes (chars typed into the terminal's editor before its shell's next
  // screen update, such as into a new terminal that has no output yet) has none.
  var zipper: LexZipper<TerminalLexeme> = zipper().scanToCharIndex(index = from.toInt()) ?: return emptyList()
  val result = ArrayList<Pair<TextRange, TerminalLexeme>>()
  // acc.charCount is the absolute offset of the current chunk's start, so chunk-relative lexeme
  // offsets are added to it.
  while (zipper.acc.charCount < to) {
    val chunk = zipper.lexChunk
    val absoluteStart = zipper.acc.charCount
    for (i in 0 until chunk.lexemeCount) {
      val absoluteEnd = absoluteStart + chunk.lexemeEnd(i)
      // A lexeme ending at or past to is cut to end at to, and no later lexeme in the chunk is
      // read.
      if (absoluteEnd >= to) {
        // the last lexeme is clipped to the requested range
        val adjustedRange = TextRange(absoluteStart + chunk.lexemeStart(i), to)
        result += adjustedRange to (chunk.lexemes[i] as TerminalLexeme)
        break
      }
      else {
        val absoluteRange = TextRange(absoluteStart + chunk.lexemeStart(i), absoluteEnd)
        result += absoluteRange to (chunk.lexemes[i] as TerminalLexeme)
      }
    }

    // Stops after the last leaf even if to lies beyond the text.
    if (zipper.hasNext) {
      zipper = zipper.nextLeaf()
    }
    else {
      break
    }
  }
  return result
}
