package fleet.frontend.run.api.terminal

import andel.text.TextLine

/**
 * Responsible for folding lines into single [TerminalFold]
 * @see TerminalFold
 */
interface TerminalFoldProcessor {
  /**
   * Null means the line is not folded; implementations override to return a fold.
   */
  fun isLineFoldable(line: TextLine): TerminalFold? = null
}
