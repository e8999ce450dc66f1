package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.delete
import andel.editor.insertBeforeCaret
import andel.indentFragmentOfLine
import andel.leadingWhitespace
import andel.text.textLineAtOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandler.performEnterWithIndenter
import fleet.frontend.lang.indent.getIndenter

/**
 * Enter between the token types [lBrace] and [rBrace] (only blanks between them and the caret): the
 * caret goes on an indented line of its own and the closing brace on the next line.
 */
fun TypingAssistsBuilder.enterInBrace(lBrace: Any, rBrace: Any) {
  enter("all:enter-in-brace") {
    selectionFilter = onlyCaret
    priority = TypingAssistsPriority.LOW
    handler {
      val adapter = BraceHandlerAdapter(lBrace, rBrace)
      if (!with(adapter) { doPreprocess() }) return@handler continuePropagation
      enterKeepingIndent()
      with(adapter) { doPostprocess() }
      stopPropagation
    }
  }
}

/** The general Enter: a line break whose new line gets the language's indent. */
val TypingAssistsBuilder.enterIndentAware: Unit
  get() = enter("all:enter-indent-aware", EnterIndentAware)

internal fun enterIndentAwareHandler(
  builder: TypingAssistBuilder.Enter,
): suspend TransientEditor.(TypingAssistArgument) -> TypingAssistPropagationResult = {
  enterKeepingIndent()
  builder.stopPropagation
}

/**
 * Breaks the line at the caret (replacing the selection); the new line is indented by the document's
 * indenter, or keeps the indent of the current line left of the caret when there is none.
 */
internal suspend fun TransientEditor.enterKeepingIndent() {
  val indenter = document.getIndenter()
  if (indenter != null) {
    performEnterWithIndenter(indenter)
    return
  }
  val line = document.text.view().textLineAtOffset(currentCaret.offset.toInt())
  val indent = indentFragmentOfLine(line).leadingWhitespace()
  val kept = indent.take((currentCaret.offset - line.fromChar).toInt())
  if (currentCaret.hasSelection()) delete(currentCaret.selection)
  insertBeforeCaret("\n$kept")
}
