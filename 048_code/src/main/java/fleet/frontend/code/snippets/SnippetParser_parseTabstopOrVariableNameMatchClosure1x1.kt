package fleet.frontend.code.snippets

/**
 * Accepts an Int token from the parser each time it is invoked.
 */
internal class SnippetParser_parseTabstopOrVariableNameMatchClosure1x1(private val parser: SnippetParser) : () -> SnippetParser.TokenText? {
  /**
   * Each call may consume an Int token from the parser and returns null when none matches.
   */
  override fun invoke(): SnippetParser.TokenText? {
    return parser._accept(TokenType.Int)
  }
}
