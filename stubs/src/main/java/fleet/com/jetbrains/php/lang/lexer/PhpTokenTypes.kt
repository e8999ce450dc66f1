// Stands in for the PhpTokenTypes table of the maker's language support.
package fleet.com.jetbrains.php.lang.lexer

import fleet.com.jetbrains.php.lang.PhpLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object PhpTokenTypes {
  @JvmField val STRING_LITERAL_SINGLE_QUOTE: IElementType = IElementType("STRING_LITERAL_SINGLE_QUOTE", PhpLanguage)
  @JvmField val chLPAREN: IElementType = IElementType("chLPAREN", PhpLanguage)
  @JvmField val chRPAREN: IElementType = IElementType("chRPAREN", PhpLanguage)
  @JvmField val WHITE_SPACE: IElementType = fleet.com.intellij.psi.TokenType.WHITE_SPACE
  @JvmField val opSEMICOLON: IElementType = IElementType("opSEMICOLON", PhpLanguage)
  @JvmField val chLBRACE: IElementType = IElementType("chLBRACE", PhpLanguage)
  @JvmField val chRBRACE: IElementType = IElementType("chRBRACE", PhpLanguage)
  @JvmField val chRBRACKET: IElementType = IElementType("chRBRACKET", PhpLanguage)
  @JvmField val chLBRACKET: IElementType = IElementType("chLBRACKET", PhpLanguage)
  @JvmField val opCOLON: IElementType = IElementType("opCOLON", PhpLanguage)
  @JvmField val kwCASE: IElementType = IElementType("kwCASE", PhpLanguage)
  @JvmField val kwDEFAULT: IElementType = IElementType("kwDEFAULT", PhpLanguage)
  @JvmField val kwIF: IElementType = IElementType("kwIF", PhpLanguage)
  @JvmField val kwELSE: IElementType = IElementType("kwELSE", PhpLanguage)
  @JvmField val kwELSEIF: IElementType = IElementType("kwELSEIF", PhpLanguage)
  @JvmField val kwFOR: IElementType = IElementType("kwFOR", PhpLanguage)
  @JvmField val kwTRY: IElementType = IElementType("kwTRY", PhpLanguage)
  @JvmField val kwDO: IElementType = IElementType("kwDO", PhpLanguage)
  @JvmField val kwWHILE: IElementType = IElementType("kwWHILE", PhpLanguage)
  @JvmField val kwFOREACH: IElementType = IElementType("kwFOREACH", PhpLanguage)
  @JvmField val C_STYLE_COMMENT: IElementType = IElementType("C_STYLE_COMMENT", PhpLanguage)
  @JvmField val LINE_COMMENT: IElementType = IElementType("LINE_COMMENT", PhpLanguage)
  @JvmField val opCOMMA: IElementType = IElementType("opCOMMA", PhpLanguage)
  @JvmField val HTML: IElementType = IElementType("HTML", PhpLanguage)
  @JvmField val ATTRIBUTE_START: IElementType = IElementType("ATTRIBUTE_START", PhpLanguage)
  @JvmField val chLSINGLE_QUOTE: IElementType = IElementType("chLSINGLE_QUOTE", PhpLanguage)
  @JvmField val chRSINGLE_QUOTE: IElementType = IElementType("chRSINGLE_QUOTE", PhpLanguage)
  @JvmField val STRING_LITERAL: IElementType = IElementType("STRING_LITERAL", PhpLanguage)
  @JvmField val chLDOUBLE_QUOTE: IElementType = IElementType("chLDOUBLE_QUOTE", PhpLanguage)
  @JvmField val chRDOUBLE_QUOTE: IElementType = IElementType("chRDOUBLE_QUOTE", PhpLanguage)
  @JvmField val EXEC_COMMAND: IElementType = IElementType("EXEC_COMMAND", PhpLanguage)
  @JvmField val chLBACKTRICK: IElementType = IElementType("chLBACKTRICK", PhpLanguage)
  @JvmField val chRBACKTRICK: IElementType = IElementType("chRBACKTRICK", PhpLanguage)
  @JvmField val IDENTIFIER: IElementType = IElementType("IDENTIFIER", PhpLanguage)
  @JvmField val VARIABLE: IElementType = IElementType("VARIABLE", PhpLanguage)
  @JvmField val COMMENTS: TokenSet = TokenSet.create(C_STYLE_COMMENT, LINE_COMMENT)
}
