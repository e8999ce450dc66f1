/*
 * The closing parenthesis, paired with LPAR and flagged true.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes

object RParen : CppBrace(CppTokenTypes.RPAR, CppTokenTypes.LPAR, true)
