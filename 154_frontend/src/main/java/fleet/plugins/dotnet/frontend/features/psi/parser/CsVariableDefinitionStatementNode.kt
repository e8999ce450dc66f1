/*
 * Defines the statement node type that stands for a variable definition.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsVariableDefinitionStatementNode : CsStatementNode("cs:var-def-statement")
