/*
 * The closing square bracket, paired with LBRACKET and flagged true.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes

object RBracket : CppBrace(CppTokenTypes.RBRACKET, CppTokenTypes.LBRACKET, true)
