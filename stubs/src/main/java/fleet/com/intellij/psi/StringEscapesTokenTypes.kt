// Stands in for the string escape token types of the maker's platform.
package fleet.com.intellij.psi

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object StringEscapesTokenTypes {
  @JvmField val VALID_STRING_ESCAPE_TOKEN: IElementType = IElementType("VALID_STRING_ESCAPE_TOKEN", Language.ANY)
  @JvmField val INVALID_CHARACTER_ESCAPE_TOKEN: IElementType = IElementType("INVALID_CHARACTER_ESCAPE_TOKEN", Language.ANY)
  @JvmField val INVALID_UNICODE_ESCAPE_TOKEN: IElementType = IElementType("INVALID_UNICODE_ESCAPE_TOKEN", Language.ANY)
  @JvmField val STRING_LITERAL_ESCAPES: TokenSet =
    TokenSet.create(VALID_STRING_ESCAPE_TOKEN, INVALID_CHARACTER_ESCAPE_TOKEN, INVALID_UNICODE_ESCAPE_TOKEN)
}
