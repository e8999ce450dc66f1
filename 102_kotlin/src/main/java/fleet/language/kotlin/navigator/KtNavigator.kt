/*
 * Defines the shared navigator view over a syntax node. Type, text, offsets and length are derived
 * on each access from the wrapped node.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.length

interface KtNavigator {
  val node: SyntaxNode

  /**
   * The unsafe cast throws ClassCastException when the node type is not an IElementType.
   */
  val type: IElementType
    get() = node.type as IElementType

  val text: CharSequence
    get() = node.text

  val startOffset: Long
    get() = node.startOffset

  val endOffset: Long
    get() = node.endOffset

  val length: Long
    get() = node.length
}
