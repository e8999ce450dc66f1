// Stands in for the embedded token type hook of the maker's platform.
package fleet.com.intellij.lexer.html

import fleet.com.intellij.psi.tree.IElementType

/** Names the element type that holds text of a language embedded in markup. */
interface EmbeddedTokenTypesProvider {
  fun getName(): String
  fun getElementType(): IElementType
}
