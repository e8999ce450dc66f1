/*
 * Defines an internal expression node type for string expressions.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsStringExpressionNode : CsExpressionNode("cs:string-expression")
