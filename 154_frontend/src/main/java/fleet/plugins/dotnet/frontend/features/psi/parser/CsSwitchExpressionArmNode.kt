/*
 * Defines the statement node type for a single arm of a switch expression.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsSwitchExpressionArmNode : CsStatementNode("cs:switch-expression-arm-statement")
