/*
 * Defines the statement node type that stands for a property accessor.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsPropertyAccessorStatementNode : CsStatementNode("cs:property-accessor-statement")
