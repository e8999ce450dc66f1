/*
 * Builds a new SlnLexer on each call, so callers never share a lexer instance.
 */
package fleet.plugins.dotnet.frontend

import fleet.com.intellij.lexer.Lexer
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnLexer

internal object DotnetFrontendSlnParserClosure2x1 : (() -> Lexer) {
  override fun invoke(): Lexer {
    return SlnLexer()
  }
}
