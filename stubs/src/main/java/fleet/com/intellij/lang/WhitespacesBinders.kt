// Stands in for the stock edge binders of the maker's platform.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.TokenSet

object WhitespacesBinders {
  /** Leaves every blank token outside the node. */
  @JvmField
  val DEFAULT_RIGHT_BINDER: WhitespacesAndCommentsBinder = WhitespacesAndCommentsBinder { _, _, _ -> 0 }

  @JvmField
  val DEFAULT_LEFT_BINDER: WhitespacesAndCommentsBinder = WhitespacesAndCommentsBinder { tokens, _, _ -> tokens.size }

  /** Takes into the node the comments of [commentTypes] that follow it on its last line. */
  @JvmStatic
  fun trailingCommentsBinder(commentTypes: TokenSet): WhitespacesAndCommentsBinder =
    WhitespacesAndCommentsBinder { tokens, _, text ->
      var edge = 0
      for (i in tokens.indices) {
        if (tokens[i] in commentTypes) edge = i + 1
        else if (text(i).contains('\n')) break
      }
      edge
    }
}
