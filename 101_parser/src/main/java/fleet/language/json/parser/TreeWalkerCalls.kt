package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/*
 * Function forms of the tree walker helpers of TreeWalkerUtils.kt, for callers that pass the node as first argument.
 */

fun isWhiteSpace(node: SyntaxNode): Boolean = node.isWhiteSpace()

fun isErrorElement(node: SyntaxNode): Boolean = node.isErrorElement()

fun toJsonObjectProperty(node: SyntaxNode): JsonObjectProperty? = node.toJsonObjectProperty()

fun prevNonSpace(node: SyntaxNode): SyntaxNode? = node.prevNonSpace()

fun nextNonSpace(node: SyntaxNode): SyntaxNode? = node.nextNonSpace()

fun isJsonPrimitiveValue(node: SyntaxNode): Boolean = node.isJsonPrimitiveValue()

fun isJsonPrimitiveLiteral(node: SyntaxNode): Boolean = node.isJsonPrimitiveLiteral()

fun singleOrNull(node: SyntaxNode): SyntaxNode? = node.singleOrNull()

fun selectRootAt(node: SyntaxNode, offset: Long): Result<SyntaxNode?> = node.selectRootAt(offset)
