// Stands in for the Swift parser definition of the maker's Swift support; no part holds its lexer or parser.
package fleet.com.jetbrains.swift.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.PlainTextLexer
import fleet.com.jetbrains.swift.SwiftLanguage
import fleet.com.jetbrains.swift.SwiftParserTypes

open class SwiftParserDefinition : PlainParserDefinition(SwiftLanguage) {
  companion object {
    /** A lexer for Swift text: identifiers as they come, blanks apart. */
    @JvmStatic
    fun getLexer(): Lexer = PlainTextLexer(SwiftParserTypes.IDENTIFIER)
  }
}
