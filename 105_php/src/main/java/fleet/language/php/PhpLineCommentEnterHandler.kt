/*
 * Limits the shared line-comment Enter handling to PHP comments: it preprocesses only when the
 * leaf at the caret is a line comment starting with the prefix.
 */
package fleet.language.php

import andel.editor.TransientEditor

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.enterHandler.LineCommentEnterHandler

internal class PhpLineCommentEnterHandler(private val lineCommentToken: Any, private val lineCommentPrefix: String) : LineCommentEnterHandler(lineCommentToken, lineCommentPrefix) {
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val doc = getActualAST()!!.root()
    val offset = currentCaret.offset

    // With no leaf at the caret there is no comment to continue, so the handler declines.
    val element = doc.leafByOffset(offset) ?: return false

    if(element.type != lineCommentToken || !element.text.startsWith(lineCommentPrefix)) return false
    return preprocessBase(this)
  }
}
