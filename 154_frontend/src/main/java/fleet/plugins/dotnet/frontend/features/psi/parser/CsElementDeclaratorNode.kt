/*
 * Statement node named "cs:element-declarator"; it derives from CsStatementNode, not from a
 * declaration base.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsElementDeclaratorNode : CsStatementNode("cs:element-declarator")
