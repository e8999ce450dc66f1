/*
 * Parses call arguments up to a parenthesis terminator. Each pass tries a named argument, then a
 * statement, then a comma, and eats a single token when none of them match.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal class CSharpParserTryParseArgumentsParenthListClosure(
  private val builder: PsiBuilder,
  private val parser: CSharpParser,
) : () -> Unit {
  override fun invoke() {
    while (!builder.tokenType.isParenthesisTerminator) {
      when {
        parser.tryScanNamedIdArg(builder) -> {}
        parser.tryParseStatement(builder, true, DeclartationScope.Statement) -> {}
        builder.tryEatToken(CSharpTokenType.COMMA) -> {}
        else -> builder.eatToken()
      }
    }
  }
}
