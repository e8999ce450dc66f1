/*
 * A ContextLeafChooser that can also judge whether a given syntax node is selectable.
 */
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface LanguageSelection : ContextLeafChooser {
  fun isSelectable(node: SyntaxNode): Boolean
}
