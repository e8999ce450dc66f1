/*
 * Opening curly brace, paired with the closing "}" token and suggesting "}".
 */
package fleet.language.groovy

import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal object LBrace: IntellijBrace(GroovyTokenTypes.mLCURLY, GroovyTokenTypes.mRCURLY, isRight = false, symbol = "{", pairedSymbol = "}")
