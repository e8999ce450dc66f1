// Stands in for the ShTokenTypes table of the maker's language support.
package fleet.com.intellij.sh.lexer

import fleet.com.intellij.sh.ShLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.intellij.sh.ShTypes

object ShTokenTypes {
  @JvmField val LEFT_PAREN: IElementType = ShTypes.LEFT_PAREN
  @JvmField val RIGHT_PAREN: IElementType = ShTypes.RIGHT_PAREN
  @JvmField val LEFT_DOUBLE_BRACKET: IElementType = IElementType("LEFT_DOUBLE_BRACKET", ShLanguage)
  @JvmField val RIGHT_DOUBLE_BRACKET: IElementType = IElementType("RIGHT_DOUBLE_BRACKET", ShLanguage)
  @JvmField val RIGHT_SQUARE: IElementType = ShTypes.RIGHT_SQUARE
  @JvmField val LEFT_CURLY: IElementType = IElementType("LEFT_CURLY", ShLanguage)
  @JvmField val RIGHT_CURLY: IElementType = ShTypes.RIGHT_CURLY
  @JvmField val CASE: IElementType = IElementType("CASE", ShLanguage)
  @JvmField val ESAC: IElementType = ShTypes.ESAC
  @JvmField val FI: IElementType = IElementType("FI", ShLanguage)
  @JvmField val IF: IElementType = IElementType("IF", ShLanguage)
  @JvmField val THEN: IElementType = IElementType("THEN", ShLanguage)
  @JvmField val ELIF: IElementType = IElementType("ELIF", ShLanguage)
  @JvmField val ELSE: IElementType = IElementType("ELSE", ShLanguage)
  @JvmField val FOR: IElementType = IElementType("FOR", ShLanguage)
  @JvmField val IN: IElementType = IElementType("IN", ShLanguage)
  @JvmField val WHILE: IElementType = IElementType("WHILE", ShLanguage)
  @JvmField val UNTIL: IElementType = IElementType("UNTIL", ShLanguage)
  @JvmField val SELECT: IElementType = IElementType("SELECT", ShLanguage)
  @JvmField val FUNCTION: IElementType = IElementType("FUNCTION", ShLanguage)
  @JvmField val COMMENT: IElementType = IElementType("COMMENT", ShLanguage)
  @JvmField val LEFT_SQUARE: IElementType = ShTypes.LEFT_SQUARE
  @JvmField val DONE: IElementType = ShTypes.DONE
  @JvmField val DO: IElementType = ShTypes.DO
}
