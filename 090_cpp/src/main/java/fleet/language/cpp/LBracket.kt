/*
 * The opening square bracket, paired with RBRACKET and flagged false.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes

object LBracket : CppBrace(CppTokenTypes.LBRACKET, CppTokenTypes.RBRACKET, false)
