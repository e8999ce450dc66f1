/*
 * Open expression node type whose debug name falls back to cs:parent-list when none is passed.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal open class CsParentListNode constructor(debugName: String? = null) : CsExpressionNode(debugName ?: "cs:parent-list")
