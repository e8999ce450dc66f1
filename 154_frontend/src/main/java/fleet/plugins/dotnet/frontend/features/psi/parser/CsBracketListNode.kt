/*
 * Expression node type named "cs:bracket-list"; although it has "List" in its name, it extends
 * CsExpressionNode and not CsListNode.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsBracketListNode : CsExpressionNode("cs:bracket-list")
