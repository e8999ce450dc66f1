/*
 * Expression node that only fixes the debug name "cs:new-expression".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsNewExpressionNode : CsExpressionNode("cs:new-expression")
