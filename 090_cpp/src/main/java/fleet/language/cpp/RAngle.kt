/*
 * A private object pairing GT with LT, flagged true as a closing side.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes

private object RAngle : CppBrace(CppTokenTypes.GT, CppTokenTypes.LT, true)
