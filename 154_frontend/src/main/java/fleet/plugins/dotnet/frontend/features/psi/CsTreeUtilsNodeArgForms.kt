package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode

// The tree helpers in the form that takes the node as an argument, as many callers write them.

@JvmName("endOfTheCsNodeOf")
fun endOfTheCsNode(node: SyntaxNode): SyntaxNode? = node.endOfTheCsNode()

@JvmName("prevNonWhiteSpaceSiblingOf")
fun prevNonWhiteSpaceSibling(node: SyntaxNode): SyntaxNode? = node.prevNonWhiteSpaceSibling()

@JvmName("prevNonWhiteSpaceCsTokenOf")
fun prevNonWhiteSpaceCsToken(node: SyntaxNode): SyntaxNode? = node.prevNonWhiteSpaceCsToken()

@JvmName("nextNonWhiteSpaceSiblingOf")
fun nextNonWhiteSpaceSibling(node: SyntaxNode): SyntaxNode? = node.nextNonWhiteSpaceSibling()

@JvmName("findDeclarationIdentifierOf")
fun findDeclarationIdentifier(node: SyntaxNode): SyntaxNode? = node.findDeclarationIdentifier()

@JvmName("findDeclarationIdentifierOf")
fun findDeclarationIdentifier(node: SyntaxNode, id: String): SyntaxNode? = node.findDeclarationIdentifier(id)
