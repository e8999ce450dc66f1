/*
 * Defines the statement node type that stands for a using directive.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsUsingDirectiveStatementNode : CsStatementNode("cs:using-directive-statement")
