/*
 * Expression node named "cs:interpolated-string-literal-expression-part"; it extends
 * CsExpressionNode, not the string-literal node.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsInterpolatedStringLiteralExpressionPartNode :
    CsExpressionNode("cs:interpolated-string-literal-expression-part")
