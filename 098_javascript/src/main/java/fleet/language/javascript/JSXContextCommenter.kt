/*
 * Picks the comment style for a syntax leaf in JavaScript with JSX. Leaves under an XML attribute
 * get JSCommenter, leaves matched by any of four JSX checks get JSXCommenter, and all others fall
 * back to JSCommenter. Each check looks only at the leaf's type, its language, a few ancestors and
 * nearby siblings, and the sibling checks skip whitespace using the whitespace aspect map.
 */
package fleet.language.javascript

import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.Commenter
import fleet.frontend.lang.commenter.ContextCommenter
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.aspects.prevSiblingSkipWhitespaces
import fleet.frontend.lang.aspects.nextSiblingSkipWhitespaces
import fleet.language.xml.xmlId

class JSXContextCommenter : ContextCommenter {
  override fun getCommenter(leaf: SyntaxNode): Commenter<*> {
    // The attribute check runs first, so a leaf directly under an XML attribute gets JSCommenter
    // even when a later check would also match.
    return if (isXmlAttribute(leaf)) {
      JSCommenter()
    } else if (
        isNonRootXmlElement(leaf)
        || isEmbeddedJsxComment(leaf)
        || isInsideJSXFragment(leaf)
        || isEmptyRootElementBody(leaf)
    ) {
      JSXCommenter()
    } else JSCommenter()
  }

  private fun isXmlAttribute(leaf: SyntaxNode) = leaf.parent()?.type == JSElementTypes.XML_ATTRIBUTE

  // An embedded expression counts only if it is reached before any enclosing statement
  private fun isInsideJSXFragment(leaf: SyntaxNode): Boolean {
    // For a leaf inside {value} within JSX, the walk reaches the embedded expression and returns
    // true. If an expression statement or a return lies between the leaf and that expression, the
    // walk stops there and returns false.
    val parentOfType = parentOfType(leaf, JSStubElementTypes.EMBEDDED_EXPRESSION, JSElementTypes.LABELED_STATEMENT, JSElementTypes.EMPTY_STATEMENT, JSElementTypes.IF_STATEMENT, JSElementTypes.CONTINUE_STATEMENT, JSElementTypes.BREAK_STATEMENT, JSElementTypes.WITH_STATEMENT, JSStubElementTypes.RETURN_STATEMENT, JSElementTypes.THROW_STATEMENT, JSElementTypes.TRY_STATEMENT, JSElementTypes.SWITCH_STATEMENT, JSElementTypes.FOR_IN_STATEMENT, JSElementTypes.FOR_STATEMENT, JSElementTypes.WHILE_STATEMENT, JSElementTypes.DOWHILE_STATEMENT, JSElementTypes.EXPRESSION_STATEMENT, JSElementTypes.LET_STATEMENT)
    parentOfType ?: return false

    return true
  }

  /**
   * Walks up from the leaf's parent, not from the leaf itself. It returns the first ancestor of
   * the given type, or null on reaching a stop type or the root.
   */
  private fun parentOfType(parentOfType: SyntaxNode, type: IElementType, vararg stopAt: IElementType): SyntaxNode? {
    var parent: SyntaxNode? = parentOfType.parent()
    while (parent != null) {
      if (parent.type == type) return parent
      if (parent.type in stopAt) return null
      parent = parent.parent() ?: return null
    }
    return null
  }

  private fun isNonRootXmlElement(leaf: SyntaxNode): Boolean =
    leaf.language == xmlId && leaf.parent()?.parent()?.type == JSElementTypes.JSX_XML_LITERAL_EXPRESSION

  /**
   * Matches the closing-tag start in a body with no content, such as the </ in <div></div>. The
   * tag's > must come right before it, apart from whitespace.
   */
  private fun isEmptyRootElementBody(leaf: SyntaxNode) =
    leaf.language == xmlId && leaf.type == XmlElementType.XML_END_TAG_START && leaf.parent()?.type == JSElementTypes.JSX_XML_LITERAL_EXPRESSION &&
    leaf.prevSiblingSkipWhitespaces(getAspectMap(WhitespaceNodeAspect.Id))?.type == XmlElementType.XML_TAG_END

  private fun isEmbeddedJsxComment(leaf: SyntaxNode): Boolean {
      val ws = getAspectMap(WhitespaceNodeAspect.Id)
      return leaf.parent()?.type == JSStubElementTypes.EMBEDDED_EXPRESSION &&
             leaf.parent()?.parent()?.type == JSElementTypes.JSX_XML_LITERAL_EXPRESSION &&
             (
               (
                 leaf.type == JSTokenTypes.XML_LBRACE &&
                 leaf.nextSiblingSkipWhitespaces(ws)?.type == JSTokenTypes.C_STYLE_COMMENT
               ) ||
               (
                 leaf.type == JSTokenTypes.XML_RBRACE &&
                 leaf.prevSiblingSkipWhitespaces(ws)?.type == JSTokenTypes.C_STYLE_COMMENT
               ) ||
               leaf.type == JSTokenTypes.C_STYLE_COMMENT
             )
  }
}
