/*
 * Folds Python collection literals, comprehensions, generator expressions and parenthesized
 * expressions. The folded region is everything between the node's first and last characters, so
 * the brackets stay visible.
 */
package fleet.language.python

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.psi.PyElementType
import fleet.frontend.lang.FoldableNodeAspect

object PyFoldableCollection : FoldableNodeAspect {

  /**
   * foldableRegions does not check this list; it folds whatever node it is given.
   */
  val FOLDABLE_COLLECTIONS_LITERALS: List<PyElementType> = listOf(
    PyElementTypes.SET_LITERAL_EXPRESSION,
    PyElementTypes.DICT_LITERAL_EXPRESSION,
    PyElementTypes.GENERATOR_EXPRESSION,
    PyElementTypes.SET_COMP_EXPRESSION,
    PyElementTypes.DICT_COMP_EXPRESSION,
    PyElementTypes.LIST_LITERAL_EXPRESSION,
    PyElementTypes.LIST_COMP_EXPRESSION,
    PyElementTypes.PARENTHESIZED_EXPRESSION
  )

  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    // Nodes of length 2 or less, such as "[]" or "()", get no region. For "[1, 2]" spanning
    // offsets 10 to 16, the region is 11 to 15.
    return if (node.endOffset - node.startOffset > 2)
      listOf(TextRange(node.startOffset + 1, node.endOffset - 1))
    else
      emptyList()
  }
}
