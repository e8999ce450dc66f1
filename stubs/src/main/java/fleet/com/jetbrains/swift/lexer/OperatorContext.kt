// Stands in for the Swift rule on whether a slash follows an operand.
package fleet.com.jetbrains.swift.lexer

/**
 * Whether the tokens before a slash make it an infix operator: it is one when the nearest token
 * before it ends an operand (a name, a literal or a closing bracket) and, when [isWhitespaceAfter],
 * only when a blank also precedes it.
 */
fun precedingTokensIndicateAnOperator(
  tokens: BackwardsTokenIterator,
  isWhitespaceAfter: Boolean,
  snippetParser: SwiftBareSlashRegexFromOperatorDifferentiatingSwiftLexer.SnippetParser,
): Boolean {
  if (!tokens.hasNext()) return false
  tokens.moveToNextToken()
  val text = tokens.getCurrentText()
  if (text.isBlank()) return false
  val last = text.last()
  val endsOperand = last.isLetterOrDigit() || last == '_' || last == ')' || last == ']' || last == '}' || last == '"'
  return endsOperand && !(isWhitespaceAfter && tokens.currentState().textOffset + text.length < tokens.previousState().textOffset)
}
