// Stands in for the Swift lexer step that tells a bare-slash regex from a division operator.
package fleet.com.jetbrains.swift.lexer

import fleet.com.intellij.lexer.Lexer

object SwiftBareSlashRegexFromOperatorDifferentiatingSwiftLexer {
  /** Parses a snippet of text before a slash when the tokens alone do not decide. */
  interface SnippetParser {
    fun snippetEndsWithTypeReference(snippetLexerThatEndsWithQuestionMarkOrClosingAngleBracket: Lexer): Boolean
  }
}
