/*
 * The closing brace, paired with LBRACE and flagged true.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes

object RBrace : CppBrace(CppTokenTypes.RBRACE, CppTokenTypes.LBRACE, true)
