/*
 * Parses the elements of a parenthesised deconstruction such as `(a, (b, c))`, one per pass, up to
 * a parenthesis terminator. After each element it skips any leftover tokens, then takes an
 * optional comma.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal class CSharpParserTryParseDeconstructionClosure(
  private val builder: PsiBuilder,
  private val hasVar: Boolean,
  private val parser: CSharpParser,
) : () -> Unit {
  override fun invoke() {
    while (!builder.tokenType.isParenthesisTerminator) {
      val next = builder.peekToken()
      // A bare name is one identifier followed by a terminator, a comma or `=`, as `a` in `(a,
      // b)`; hasVar decides whether the parse or the scan routine takes it.
      if (builder.tokenType == CSharpTokenType.IDENTIFIER &&
          (next.isParenthesisTerminator || next == CSharpTokenType.COMMA || next == CSharpTokenType.EQ)) {
        if (hasVar) {
          parser.parseDesignatorName(builder)
        }
        else {
          parser.scanDesignatorName(builder)
        }
      }
      else {
        parser.tryScanNamedIdArg(builder)
        // A nested parenthesised group is parsed as an inner deconstruction, with the outer
        // hasVar.
        if (parser.tryParseDeconstruction(builder, hasVar = hasVar)) {}
        else parser.tryScanVariableDesignation(builder)
      }
      // Unlike the lambda parameter loop, this skip also stops at a `}`.
      builder.eatUntilAny(CSharpTokenType.RPARENTH, CSharpTokenType.COMMA, CSharpTokenType.RBRACE)
      builder.tryEatToken(CSharpTokenType.COMMA)
    }
  }
}
