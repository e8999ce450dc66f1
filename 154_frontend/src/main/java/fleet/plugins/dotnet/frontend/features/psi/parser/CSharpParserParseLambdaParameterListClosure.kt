/*
 * Parses the parameters between a lambda's parentheses, one per pass, as a closure over a shared
 * builder and parser. Each pass reads attribute declarations, then the parameter inside its role
 * node, then an optional comma.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal class CSharpParserParseLambdaParameterListClosure(
  private val builder: PsiBuilder,
  private val parser: CSharpParser,
) : () -> Unit {
  override fun invoke() {
    while (!builder.tokenType.isParenthesisTerminator) {
      parser.tryParseAttributeDeclarations(builder)

      // The parameter node is dropped if nothing was consumed
      builder.parse(CsNode.LAMBDA_PARAMETER_ROLE) {
        parser.scanParameterModifiers(builder, false)
        val next = builder.peekToken()
        // A lone identifier followed by a parenthesis terminator, a comma or `=` is read as an
        // untyped name, as `x` in `(x, y) =>`. Anything else, such as `int x`, is read as a type
        // and then a name.
        when {
          builder.tokenType == CSharpTokenType.IDENTIFIER &&
          (next.isParenthesisTerminator || next == CSharpTokenType.COMMA || next == CSharpTokenType.EQ) -> parser.parseDesignatorName(builder)

          else -> {
            parser.tryParseType(builder)
            parser.parseDesignatorName(builder)
          }
        }
        builder.eatUntilAny(CSharpTokenType.RPARENTH, CSharpTokenType.COMMA)
      }
      builder.tryEatToken(CSharpTokenType.COMMA)
    }
  }
}
