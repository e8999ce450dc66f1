package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode

// The presentation helpers in the form that takes the node as an argument, as many callers write them.

@JvmName("firstIdRoleNodeOf")
internal fun firstIdRoleNode(node: SyntaxNode): SyntaxNode? = node.firstIdRoleNode()

@JvmName("getIdNodeTextOf")
internal fun getIdNodeText(node: SyntaxNode): CharSequence = node.getIdNodeText()
