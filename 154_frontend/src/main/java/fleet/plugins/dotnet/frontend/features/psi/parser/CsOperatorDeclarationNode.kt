/*
 * Node type for operator declarations, used as CsNode.OPERATOR_DECLARATION.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsOperatorDeclarationNode : CsMemberDeclarationNode("cs:operator-declaration")
