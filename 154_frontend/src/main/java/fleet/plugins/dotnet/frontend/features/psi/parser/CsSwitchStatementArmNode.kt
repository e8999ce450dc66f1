/*
 * Defines the statement node type for one arm of a switch statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsSwitchStatementArmNode : CsStatementNode("cs:case-arm-statement")
