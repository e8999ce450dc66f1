package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

/** Nodes that may hold an async/throws clause: function types and the declarations with a signature. */
internal val ASYNC_THROWS_CLAUSE_SUBJECTS: TokenSet = TokenSet.create(
  SwiftParserTypes.FUNCTION_TYPE_ELEMENT,
  SwiftParserTypes.FUNCTION_DECLARATION,
  SwiftParserTypes.INITIALIZER_DECLARATION,
)

/** Nodes whose children may be a plain identifier pattern or a tuple pattern. */
internal val NOT_TYPE_ANNOTATED_SUBJECTS: TokenSet = TokenSet.create(
  SwiftParserTypes.PATTERN_INITIALIZER,
  SwiftParserTypes.TYPE_ANNOTATED_PATTERN,
  SwiftParserTypes.TUPLE_PATTERN_ITEM,
)

/** The first child of [node] that is a type element, or null. */
internal fun findFirstTypeElementChild(node: SyntaxNode): SyntaxNode? =
  findFirstChild(node) { it.type as? IElementType in SwiftTokenTypes.TYPE_ELEMENTS }

/** [SyntaxNode.findNthChild] for callers that pass the node first. */
internal fun findNthChild(node: SyntaxNode, skipMatchingCount: Int, cond: (SyntaxNode) -> Boolean): SyntaxNode? =
  node.findNthChild(skipMatchingCount, cond)

internal fun children(node: SyntaxNode, type: IElementType): Sequence<SyntaxNode> = node.children(type)

internal fun children(node: SyntaxNode, tokenSet: TokenSet): Sequence<SyntaxNode> = node.children(tokenSet)

internal fun textPresentation(text: CharSequence, kind: EscapeKind): CharSequence = text.textPresentation(kind)

/** True when every node has empty text, and so for no nodes at all. */
internal fun allEmpty(nodes: Sequence<SyntaxNode>): Boolean = nodes.all { it.text.isEmpty() }
