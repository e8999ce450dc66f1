/*
 * Marks terminal lines that belong to a Java stack trace as foldable. A frame line "at name(ref)"
 * folds on its own. A "... N more" line folds only when the line before it is a frame.
 */
package fleet.language.java

import andel.text.TextLine

import fleet.frontend.run.api.terminal.TerminalFold
import fleet.frontend.run.api.terminal.TerminalFoldProcessor

class JavaStacktraceFoldProcessor : TerminalFoldProcessor {
  companion object {
    /**
     * Matches "at a.B.run(B.java:42)", but not "at a.B.run(Native Method)", because ref rejects
     * spaces.
     */
    private val stacktraceLinePattern = "at \\S+\\((?<ref>[^:\\s]+?(:\\d+)?)\\)".toRegex()
    private val ETC_PATTERN = "\\.\\.\\. \\d+ more".toRegex()
  }

  override fun isLineFoldable(line: TextLine): TerminalFold? {
    if (stacktraceLinePattern.containsMatchIn(line.asCharSequence())) {
      return TerminalFold(line.asCharSequence().toString(), true)
    }
    // A line with no predecessor returns null here, so a "... N more" line at the very top never
    // folds.
    val prevLine = line.prev() ?: return null
    if (ETC_PATTERN.containsMatchIn(line.asCharSequence())) {
      if (stacktraceLinePattern.containsMatchIn(prevLine.asCharSequence())) {
        return TerminalFold(line.asCharSequence().toString(), true)
      }
    }
    return null
  }
}
