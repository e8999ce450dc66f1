/*
 * Statement node whose debug name is "cs:namespace-header-node-statement" and which has no
 * members.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsNamespaceHeaderNodeStatementNode :
    CsStatementNode("cs:namespace-header-node-statement")
