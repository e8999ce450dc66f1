/*
 * Opening square bracket, paired with "]" and suggesting "]" as its partner.
 */
package fleet.language.groovy

import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal object LBracket: IntellijBrace(GroovyTokenTypes.mLBRACK, GroovyTokenTypes.mRBRACK, isRight = false, symbol = "[", pairedSymbol = "]")
