/*
 * Helpers for walking a syntax tree while skipping nodes whose type counts as whitespace or as a
 * comment. A type counts when it implements the aspect interface itself or when the given aspect
 * map has an entry for it. Each helper returns null when its walk ends without a match.
 */
package fleet.frontend.lang.aspects

import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspectMap
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight

/**
 * Steps back through siblings one at a time and stops at the first one not classed as whitespace.
 * Returns null when there is no earlier sibling or every earlier sibling is whitespace.
 */
fun SyntaxNode.prevSiblingSkipWhitespaces(nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>): SyntaxNode? =
  generateSequence(prevSibling()) { it.prevSibling() }
    .firstOrNull { (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap[it.type]) == null }

fun SyntaxNode.nextSiblingSkipWhitespaces(nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>): SyntaxNode? =
  generateSequence(nextSibling()) { it.nextSibling() }
    .firstOrNull { (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap[it.type]) == null }

/**
 * Scans the sequence from sequenceLeft(true) and returns the first node that is not whitespace.
 */
fun SyntaxNode.leafLeftSkipWhitespaces(
  nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>
): SyntaxNode? =
  sequenceLeft(true).firstOrNull {
    (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap[it.type]) == null
  }

/**
 * Same scan as the one above, except a node must fail both the whitespace test and the comment
 * test to be returned.
 */
fun SyntaxNode.leafLeftSkipWhitespacesAndComments(
  nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>,
  nodeCommentMap: NodeAspectMap<CommentNodeAspect>
): SyntaxNode? =
  sequenceLeft(true)
    .firstOrNull {
      (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap[it.type]) == null &&
        (it.type as? CommentNodeAspect ?: nodeCommentMap[it.type]) == null
    }

fun SyntaxNode.leafRightSkipWhitespaces(
  nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>
): SyntaxNode? =
  sequenceRight(true).firstOrNull {
    (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap[it.type]) == null
  }

/**
 * Finds the leaf at the offset and returns the first node in its ancestors() whose type is a
 * comment. Yields null when no leaf is at the offset or no ancestor is a comment.
 */
fun SyntaxNode.commentAtOffset(
  offset: Long,
  nodeCommentsMap: NodeAspectMap<CommentNodeAspect>
): SyntaxNode? =
  leafByOffset(offset)
    ?.ancestors()
    ?.firstOrNull { node -> (node.type as? CommentNodeAspect ?: nodeCommentsMap[node.type]) != null }

/**
 * The JVM name keeps this plain function from clashing with the extension above, which compiles to
 * the same static signature.
 */
@JvmName("leafLeftSkipWhitespacesOf")
fun leafLeftSkipWhitespaces(node: SyntaxNode, nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>): SyntaxNode? =
  node.leafLeftSkipWhitespaces(nodeWhitespaceMap)
