/*
 * Defines the CsKopsNode subtype that stands for a switch statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsSwitchStatementNode : CsKopsNode("cs:switch-kops-statement")
