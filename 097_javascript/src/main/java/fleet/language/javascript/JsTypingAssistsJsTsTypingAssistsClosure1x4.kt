/*
 * Reports whether the nearest token before the caret, skipping whitespace, is a colon belonging to
 * a case clause in the current syntax tree, as right after case 1:.
 */
package fleet.language.javascript

import andel.editor.TransientEditor
import andel.leadingWhiteSpaceAtOffset

import fleet.ast.getActualAST
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset

internal val JsTypingAssistsJsTsTypingAssistsClosure1x4: suspend TransientEditor.() -> Boolean = isAfterCaseColon@{
  val root = getActualAST()!!.root()
  val text = document.text
  val offset = currentCaret.offset

  val leadingWs = leadingWhiteSpaceAtOffset(text.view(), offset.toInt())
  val afterLeftBraceOffset = offset - leadingWs
  // Takes the leaf just before the whitespace run that precedes the caret; if there is no such
  // leaf, the result is false.
  val left = root.leafByOffset(afterLeftBraceOffset - 1) ?: return@isAfterCaseColon false
  if (left.type != JSTokenTypes.COLON) return@isAfterCaseColon false
  val parent = left.parent() ?: return@isAfterCaseColon false
  parent.type == JSElementTypes.CASE_CLAUSE
}
