/*
 * String-literal expression subclass named "cs:interpolated-string-literal-expression" that adds
 * no members.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsInterpolatedStringLiteralExpressionNode :
    CsStringLiteralExpressionNode("cs:interpolated-string-literal-expression")
