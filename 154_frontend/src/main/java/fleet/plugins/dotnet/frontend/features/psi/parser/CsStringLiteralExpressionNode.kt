/*
 * Expression node type for string literals; it is open, so subclasses can pass their own debug
 * name, and a null name falls back to the default.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal open class CsStringLiteralExpressionNode(debugName: String? = null) : CsExpressionNode(debugName ?: "cs:string-literal-expression")
