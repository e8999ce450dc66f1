/*
 * Reports whether the caret, ignoring the whitespace around it, sits right after a '{' token in
 * the current syntax tree.
 */
package fleet.language.javascript

import andel.editor.TransientEditor
import andel.leadingWhiteSpaceAtOffset
import andel.trailingWhiteSpaceAtOffset

import fleet.ast.getActualAST
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset

internal val JsTypingAssistsJsTsTypingAssistsClosure1x2: suspend TransientEditor.() -> Boolean = isAfterLeftBrace@{
  val root = getActualAST()!!.root()
  val text = document.text
  val offset = currentCaret.offset

  val textView = text.view()
  val leadingWs = leadingWhiteSpaceAtOffset(textView, offset.toInt())
  val trailingWs = trailingWhiteSpaceAtOffset(textView, offset.toInt())
  // Offset where the run of whitespace before the caret begins.
  val afterLeftBraceOffset = offset - leadingWs
  val left = root.leafByOffset(afterLeftBraceOffset - 1) ?: return@isAfterLeftBrace false // We are really at the start of the file, nothing to complete anyways
  // A leaf must also exist past the whitespace after the caret, so at the end of the file the
  // result is false.
  root.leafByOffset(offset + trailingWs) ?: return@isAfterLeftBrace false

  left.type == JSTokenTypes.LBRACE
}
