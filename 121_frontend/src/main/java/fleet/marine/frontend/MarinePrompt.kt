/*
 * Models a terminal prompt as a read-only, multi-line, soft-wrapped editor paired with a lexeme
 * rope used for highlighting. EMPTY is the starting value, and from builds a prompt from terminal
 * lines. The text property reads the prompt back as a plain String.
 */
package fleet.marine.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.lexer.LexRope
import andel.text.Text
import andel.text.charSequence
import fleet.api.exec.Line
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.toLexChunk

data class MarinePrompt(val editorState: SimpleEditorState, val syntax: LexRope<TerminalLexeme>) {
  companion object {
    val EMPTY: MarinePrompt = MarinePrompt(
      simpleEditor(oneLine = false, readOnly = true, softWrap = TerminalState.softWrapBuilder),
      LexRope.trivial(0, lexeme = TerminalLexeme.DEFAULT)
    )

    fun from(lines: List<Line>): MarinePrompt {
      // Starts from EMPTY's zero-length trivial rope and appends each line's lex chunk at the
      // tail, in list order.
      val syntax = lines.fold(initial = EMPTY.syntax) { acc, line -> acc.insertTail(line.toLexChunk()) }
      // A newline is appended after each wrapped line
      val text = lines.joinToString("") { line ->
        if (line.isWrapped) line.text().toString() + "\n" else line.text().toString()
      }

      return MarinePrompt(
        simpleEditor(
          document = Text.fromString(text),
          oneLine = false,
          readOnly = true,
          softWrap = TerminalState.softWrapBuilder
        ),
        syntax
      )
    }
  }

  /**
   * Computed once per instance, on first access; a copy recomputes it.
   */
  val text: String by lazy { editorState.document.text.view().charSequence().toString() }
}
