// Stands in for the SwiftTokenTypes table of the maker's language support.
package fleet.com.jetbrains.swift.lexer

import fleet.com.jetbrains.swift.SwiftLanguage
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SwiftTokenTypes {
  @JvmField val TYPE_ELEMENTS: TokenSet = TokenSet.EMPTY
  @JvmField val NAME_PATTERNS: IElementType = IElementType("NAME_PATTERNS", SwiftLanguage)
  @JvmField val KEYWORDS: TokenSet = TokenSet.EMPTY
  @JvmField val PARAMETER_NAMES: TokenSet = TokenSet.create(SwiftParserTypes.IDENTIFIER)
  @JvmField val TRAILING_CLOSURE_ARGUMENT_NAMES: TokenSet = TokenSet.create(SwiftParserTypes.IDENTIFIER)
  @JvmField val REFERENCE_NAMES: TokenSet = TokenSet.create(SwiftParserTypes.IDENTIFIER)
  @JvmField val MEMBER_DECLARATION_NAMES: TokenSet = TokenSet.create(SwiftParserTypes.IDENTIFIER)
  @JvmField val NON_QUALIFIED_REFERENCE_NAMES: TokenSet = TokenSet.create(SwiftParserTypes.IDENTIFIER)
  @JvmField val IMPORT_PATH_NAMES: TokenSet = TokenSet.create(SwiftParserTypes.IDENTIFIER)
  @JvmField val DIRECTIVES: TokenSet = TokenSet.EMPTY
  @JvmField val NUMBERS: TokenSet = TokenSet.EMPTY
  @JvmField val EMPTY_ELEMENTS: TokenSet = TokenSet.create(fleet.com.intellij.psi.TokenType.WHITE_SPACE)
  @JvmField val COMMENTS_WHITESPACES: TokenSet = TokenSet.create(fleet.com.intellij.psi.TokenType.WHITE_SPACE)
}
