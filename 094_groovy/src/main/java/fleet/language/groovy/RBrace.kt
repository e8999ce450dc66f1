/*
 * Closing curly brace, marked right-hand and paired with the opening "{" token.
 */
package fleet.language.groovy

import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal object RBrace: IntellijBrace(GroovyTokenTypes.mRCURLY, GroovyTokenTypes.mLCURLY, isRight = true, symbol = "}", pairedSymbol = "{")
