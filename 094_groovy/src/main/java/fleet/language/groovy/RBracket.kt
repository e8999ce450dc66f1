/*
 * Closing square bracket, marked right-hand and paired with the "[" token.
 */
package fleet.language.groovy

import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal object RBracket: IntellijBrace(GroovyTokenTypes.mRBRACK, GroovyTokenTypes.mLBRACK, isRight = true, symbol = "]", pairedSymbol = "[")
