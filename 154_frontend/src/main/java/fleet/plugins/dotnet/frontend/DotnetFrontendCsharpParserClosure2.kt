/*
 * Builds a C# marker parser on each invocation by handing ParserFactory a new FleetCSharpParser
 * together with a lexer source and token sets.
 */
package fleet.plugins.dotnet.frontend

import fleet.com.intellij.lexer.Lexer
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.plugins.dotnet.frontend.features.markup.CSharpHighlightingLexerExtender
import fleet.plugins.dotnet.frontend.features.psi.CSharpLexer
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object DotnetFrontendCsharpParserClosure2 : (() -> MarkersIntellijParser) {
  override fun invoke(): MarkersIntellijParser {
    // The lexer is passed as a lambda, so the factory can create a fresh CSharpLexer whenever it
    // needs one; the whitespace and comment token sets and the highlighting extender travel with
    // it unchanged.
    return ParserFactory.createMarkerParser(FleetCSharpParser(),
                                            { CSharpLexer() as Lexer },
                                            false,
                                            CSharpTokenType.WHITESPACES,
                                            CSharpTokenType.COMMENTS,
                                            CSharpHighlightingLexerExtender
    )
  }
}
