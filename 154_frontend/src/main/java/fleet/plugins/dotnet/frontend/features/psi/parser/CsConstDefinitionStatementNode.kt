/*
 * Statement node named "cs:const-def-statement"; it sits apart from the const member declarations.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsConstDefinitionStatementNode : CsStatementNode("cs:const-def-statement")
