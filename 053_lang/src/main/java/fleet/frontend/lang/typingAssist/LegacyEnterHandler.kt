package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.delete
import andel.editor.insertBeforeCaret
import andel.indentFragmentOfLine
import andel.leadingWhitespace
import andel.text.textLineAtOffset
import fleet.frontend.lang.enterHandler.performEnterWithIndenter
import fleet.frontend.lang.enterHandler.postProcessEnter
import fleet.frontend.lang.enterHandler.preprocessEnter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.language.LanguageIdDocumentMetaKey

/**
 * Enter through the language's registered enter handlers: each preprocesses, the line is broken
 * with the language's indenter (or keeping the current line's indent when it has none), then each
 * postprocesses.
 */
suspend fun TransientEditor.legacyEnterHandler() {
  val handlers = enterHandlers(document.meta[LanguageIdDocumentMetaKey])
  handlers.forEach { it.preprocessEnter(this) }
  val indenter = document.getIndenter()
  if (indenter != null) {
    performEnterWithIndenter(indenter)
  }
  else {
    val line = document.text.view().textLineAtOffset(currentCaret.offset.toInt())
    val indent = indentFragmentOfLine(line).leadingWhitespace()
    val fromLineStart = currentCaret.offset - line.fromChar
    val kept = indent.take(fromLineStart.toInt())
    if (currentCaret.hasSelection()) delete(currentCaret.selection)
    insertBeforeCaret("\n$kept")
  }
  handlers.forEach { it.postProcessEnter(this) }
}

@JvmName("legacyEnterHandlerIn")
suspend fun legacyEnterHandler(editor: TransientEditor) = editor.legacyEnterHandler()
