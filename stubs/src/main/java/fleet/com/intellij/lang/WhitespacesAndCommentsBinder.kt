// Stands in for the edge binder of the maker's platform.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.IElementType

/** Decides how many of the whitespace and comment tokens at a node's edge the node takes. */
fun interface WhitespacesAndCommentsBinder {
  /**
   * [tokens] are the blank tokens next to the edge, nearest the node last for a left edge and
   * first for a right edge; [text] gives each one's text. The result is the edge position among
   * them: 0 keeps all outside on a right edge, tokens.size keeps all outside on a left edge.
   */
  fun getEdgePosition(tokens: List<IElementType>, atStreamEdge: Boolean, text: (Int) -> CharSequence): Int
}
