/*
 * Opening parenthesis, paired with the ")" token and suggesting ")" as partner.
 */
package fleet.language.groovy

import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal object LParen: IntellijBrace(GroovyTokenTypes.mLPAREN, GroovyTokenTypes.mRPAREN, isRight = false, symbol = "(", pairedSymbol = ")")
