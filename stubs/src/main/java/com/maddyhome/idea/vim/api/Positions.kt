// Stand-in for the Vim engine's buffer and visual positions and their text helpers.
package com.maddyhome.idea.vim.api

/** A line and column in the document text. */
data class BufferPosition(val line: Int, val column: Int, val leansForward: Boolean = false)

/** A line and column on screen, after folds and soft wraps. */
data class VimVisualPosition(val line: Int, val column: Int, val leansRight: Boolean = false)

enum class LineDeleteShift { NO_NL, NL_ON_START, NL_ON_END }

/** Offset just after the last character of the line that holds [offset] (before its line break). */
fun VimEditor.getLineEndForOffset(offset: Int): Int = getLineEndOffset(offsetToBufferPosition(offset).line)

fun VimEditor.getLineStartForOffset(offset: Int): Int = getLineStartOffset(offsetToBufferPosition(offset).line)

/** Offset of the first non-blank character of [line], or its end when the line is blank. */
fun VimEditor.getLeadingCharacterOffset(line: Int, col: Int = 0): Int {
  val start = getLineStartOffset(line)
  val end = getLineEndOffset(line)
  val chars = text()
  var i = (start + col).coerceAtMost(end)
  while (i < end && (chars[i] == ' ' || chars[i] == '\t')) i++
  return i
}

fun VimEditor.getLineEndOffset(line: Int, allowEnd: Boolean): Int {
  val end = getLineEndOffset(line)
  return if (allowEnd || end == getLineStartOffset(line)) end else end - 1
}
