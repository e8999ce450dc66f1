/*
 * The opening parenthesis, paired with RPAR and flagged false.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes

object LParen : CppBrace(CppTokenTypes.LPAR, CppTokenTypes.RPAR, false)
