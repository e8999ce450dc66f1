/*
 * Reports whether the caret is inside a block or doc comment, using the syntax leaf at the caret
 * or, if there is none, the leaf just before it.
 */
package fleet.language.javascript

import andel.editor.TransientEditor

import fleet.ast.getActualAST
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.leafByOffset

internal val JsTypingAssistsJsTsTypingAssistsClosure1x3: suspend TransientEditor.() -> Boolean = {
  val root = getActualAST()!!.root()
  val offset = currentCaret.offset

  val node = root.leafByOffset(offset) ?: root.leafByOffset(offset - 1)
  val type = node?.type as? IElementType
  type == JSTokenTypes.C_STYLE_COMMENT || type == JSTokenTypes.DOC_COMMENT
}
