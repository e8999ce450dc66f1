// Stands in for the SwiftTokenTypes table of the maker's language support.
package fleet.com.jetbrains.swift.lexer

import fleet.com.jetbrains.swift.SwiftLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SwiftTokenTypes {
  @JvmField val TYPE_ELEMENTS: TokenSet = TokenSet.EMPTY
  @JvmField val NAME_PATTERNS: IElementType = IElementType("NAME_PATTERNS", SwiftLanguage)
  @JvmField val KEYWORDS: TokenSet = TokenSet.EMPTY
  @JvmField val PARAMETER_NAMES: IElementType = IElementType("PARAMETER_NAMES", SwiftLanguage)
  @JvmField val TRAILING_CLOSURE_ARGUMENT_NAMES: IElementType = IElementType("TRAILING_CLOSURE_ARGUMENT_NAMES", SwiftLanguage)
  @JvmField val REFERENCE_NAMES: IElementType = IElementType("REFERENCE_NAMES", SwiftLanguage)
  @JvmField val MEMBER_DECLARATION_NAMES: IElementType = IElementType("MEMBER_DECLARATION_NAMES", SwiftLanguage)
  @JvmField val NON_QUALIFIED_REFERENCE_NAMES: IElementType = IElementType("NON_QUALIFIED_REFERENCE_NAMES", SwiftLanguage)
  @JvmField val IMPORT_PATH_NAMES: IElementType = IElementType("IMPORT_PATH_NAMES", SwiftLanguage)
  @JvmField val DIRECTIVES: TokenSet = TokenSet.EMPTY
  @JvmField val NUMBERS: IElementType = IElementType("NUMBERS", SwiftLanguage)
  @JvmField val EMPTY_ELEMENTS: TokenSet = TokenSet.create(fleet.com.intellij.psi.TokenType.WHITE_SPACE)
  @JvmField val COMMENTS_WHITESPACES: TokenSet = TokenSet.create(fleet.com.intellij.psi.TokenType.WHITE_SPACE)
}
