/*
 * Closing parenthesis, marked right-hand and paired with the opening "(" token.
 */
package fleet.language.groovy

import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal object RParen: IntellijBrace(GroovyTokenTypes.mRPAREN, GroovyTokenTypes.mLPAREN, isRight = true, symbol = ")", pairedSymbol = "(")
