// Stands in for the JavaTokenType table of the maker's language support.
package fleet.com.intellij.psi.java

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JavaTokenType {
  @JvmField val IDENTIFIER: IElementType = IElementType("IDENTIFIER", JavaLanguage)
  @JvmField val C_STYLE_COMMENT: IElementType = IElementType("C_STYLE_COMMENT", JavaLanguage)
  @JvmField val LBRACE: IElementType = IElementType("LBRACE", JavaLanguage)
  @JvmField val RBRACE: IElementType = IElementType("RBRACE", JavaLanguage)
  @JvmField val LPARENTH: IElementType = IElementType("LPARENTH", JavaLanguage)
  @JvmField val RPARENTH: IElementType = IElementType("RPARENTH", JavaLanguage)
  @JvmField val LBRACKET: IElementType = IElementType("LBRACKET", JavaLanguage)
  @JvmField val RBRACKET: IElementType = IElementType("RBRACKET", JavaLanguage)
  @JvmField val TEXT_BLOCK_LITERAL: IElementType = IElementType("TEXT_BLOCK_LITERAL", JavaLanguage)
  @JvmField val STRING_LITERAL: IElementType = IElementType("STRING_LITERAL", JavaLanguage)
  @JvmField val CHARACTER_LITERAL: IElementType = IElementType("CHARACTER_LITERAL", JavaLanguage)
  @JvmField val GT: IElementType = IElementType("GT", JavaLanguage)
  @JvmField val LT: IElementType = IElementType("LT", JavaLanguage)
  @JvmField val WHITE_SPACE: IElementType = fleet.com.intellij.psi.TokenType.WHITE_SPACE
  @JvmField val ERROR_ELEMENT: IElementType = fleet.com.intellij.psi.TokenType.ERROR_ELEMENT
  @JvmField val DOT: IElementType = IElementType("DOT", JavaLanguage)
  @JvmField val INTERFACE_KEYWORD: IElementType = IElementType("INTERFACE_KEYWORD", JavaLanguage)
  @JvmField val SEMICOLON: IElementType = IElementType("SEMICOLON", JavaLanguage)
  @JvmField val COMMA: IElementType = IElementType("COMMA", JavaLanguage)
  @JvmField val END_OF_LINE_COMMENT: IElementType = IElementType("END_OF_LINE_COMMENT", JavaLanguage)
  @JvmField val AT: IElementType = IElementType("AT", JavaLanguage)
  @JvmField val INTEGER_LITERAL: IElementType = IElementType("INTEGER_LITERAL", JavaLanguage)
  @JvmField val LONG_LITERAL: IElementType = IElementType("LONG_LITERAL", JavaLanguage)
  @JvmField val FLOAT_LITERAL: IElementType = IElementType("FLOAT_LITERAL", JavaLanguage)
  @JvmField val DOUBLE_LITERAL: IElementType = IElementType("DOUBLE_LITERAL", JavaLanguage)

  /** The keyword types by their text (`public` is PUBLIC_KEYWORD, …). */
  @JvmField val KEYWORDS: Map<String, IElementType> =
    ("abstract assert boolean break byte case catch char class const continue default do double else enum extends final " +
     "finally float for goto if implements import instanceof int long native new package private protected public " +
     "return short static strictfp super switch synchronized this throw throws transient try void volatile while " +
     "true false null var record yield sealed permits").split(' ')
      .associateWith { if (it == "interface") INTERFACE_KEYWORD else IElementType("${it.uppercase()}_KEYWORD", JavaLanguage) } +
    ("interface" to INTERFACE_KEYWORD)
}
