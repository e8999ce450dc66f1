// Stands in for the HTML script content hook of the maker's platform.
package fleet.com.intellij.lang.html

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType

/** The element type and lexer for the content of a script tag of one language. */
interface HtmlScriptContentProvider {
  fun getScriptElementType(): IElementType
  fun getHighlightingLexer(): Lexer?
}

/** The element type for inline script (attribute values) of one language. */
interface HtmlInlineScriptTokenTypesProvider {
  fun getElementType(): IElementType
}
