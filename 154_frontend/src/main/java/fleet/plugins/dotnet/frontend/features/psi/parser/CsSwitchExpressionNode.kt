/*
 * Defines an internal expression node type for a whole switch expression.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsSwitchExpressionNode : CsExpressionNode("cs:switch-expression")
