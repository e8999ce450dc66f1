package fleet.frontend.run.impl.terminal.view

import andel.editor.simpleEditor
import andel.lexer.LexRope
import andel.text.TextRange
import fleet.frontend.run.impl.terminal.TerminalLexeme
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalHighlighterTextPastLexemesTest {
  // A new terminal's lexeme store is empty until its shell's first screen update; chars typed into its editor before
  // that were highlighted as the editor view composes (over the whole text) and ended the window: "Required value was null".
  @Test
  fun `text that the terminal's lexemes do not reach yet gets no highlights`() {
    val highlighter = terminalHighlighter(LexRope.trivial(0, TerminalLexeme.DEFAULT))
    val text = simpleEditor("echo hi").document.text
    assertEquals(0, highlighter.highlightRange(highlighter.init(), text.view(), TextRange(0, text.charCount)).first.size)
  }
}
