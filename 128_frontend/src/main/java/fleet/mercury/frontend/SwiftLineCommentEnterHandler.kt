/*
 * Handles Enter in Swift comments with the // prefix, but only outside doc comments and only when
 * the caret's line has non-whitespace text after the caret.
 */
package fleet.mercury.frontend

import andel.editor.TransientDocument
import andel.text.fragment
import andel.text.textLineAtOffset
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.mercury.frontend.util.isDocComment

class SwiftLineCommentEnterHandler : SwiftCommentEnterHandler("//") {
  override fun TransientDocument.isApplicable(element: SyntaxNode, offset: Long): Boolean  {
    if (element.isDocComment()) return false

    val textAfterCaret : CharSequence = text.view().textLineAtOffset(offset.toInt()).fragment(offset).asCharSequence()

    // A caret at line end, or followed only by spaces, gives false.
    return !textAfterCaret.all { it.isWhitespace() }
  }
}
