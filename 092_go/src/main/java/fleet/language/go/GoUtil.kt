/*
 * Navigation helpers over Go syntax trees that skip whitespace, comments and synthetic semicolons
 * along sibling sequences, and climb ancestors to find an enclosing node of a given type. Token
 * sets built once at file level decide what is skipped, and two JvmName functions re-expose
 * extension helpers as plain functions.
 */
package fleet.language.go

import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight

private val whitespaceAndComments: TokenSet =
  TokenSet.create(
    *(
      arrayOf(GoTypes.SEMICOLON_SYNTHETIC) +
        GoParserDefinition.Lazy.WHITESPACES.types +
        GoParserDefinition.Lazy.COMMENTS.types
      )
  )

/**
 * Walks left past WS siblings only, so a comment or any other whitespace type stops the walk; null
 * when no sibling remains.
 */
fun SyntaxNode.prevNonWhitespaceSibling(): SyntaxNode? {
  var prev = prevSibling()
  while (prev?.type == GoParserDefinition.Lazy.WS) {
    prev = prev?.prevSibling()
  }
  return prev
}

private fun SemanticEditorPosition.isAt(set: TokenSet): Boolean {
  return set.types.any { isAt(it) }
}

fun SyntaxNode.skipWhitespacesAndCommentsForward(
  excludeSelf: Boolean = false
): SyntaxNode? {
  return skipForward(whitespaceAndComments, excludeSelf)
}

private fun SyntaxNode.skipForward(
  tokens: TokenSet,
  excludeSelf: Boolean = false
): SyntaxNode? {
  // The sequence is lazy and stops at the first node whose type is outside tokens; null only when
  // every node is skippable.
  return sequenceRight(excludeSelf).filterNot { (it.type as? IElementType) in tokens }.firstOrNull()
}

fun SyntaxNode.skipForward(
  type: IElementType,
  excludeSelf: Boolean = false
): SyntaxNode? {
  return sequenceRight(excludeSelf).filterNot { it.type == type }.firstOrNull()
}

private fun SyntaxNode.skipBackward(
  type: IElementType,
  excludeSelf: Boolean = false
): SyntaxNode? {
  return sequenceLeft(excludeSelf).filterNot { it.type == type }.firstOrNull()
}

fun SyntaxNode.skipBackward(
  tokens: TokenSet,
  excludeSelf: Boolean = false
): SyntaxNode? {
  return sequenceLeft(excludeSelf).filterNot { (it.type as? IElementType) in tokens }.firstOrNull()
}

/**
 * Starts at the parent, so the node itself is never returned even if its type matches; null once
 * the climb passes the root.
 */
fun SyntaxNode.findParent(parentTypes: TokenSet): SyntaxNode? {
  var result = parent()
  while (true) {
    result ?: return null
    if ((result.type as? IElementType) in parentTypes) return result
    result = result.parent()
  }
}

fun SyntaxNode.findParent(parentType: IElementType): SyntaxNode? {
  var result = parent()
  while (true) {
    result ?: return null
    if (result.type == parentType) return result
    result = result.parent()
  }
}

/**
 * Holds only WS and comment types, so synthetic semicolons and other whitespace types end the
 * search.
 */
private val whitespaceAndCommentsInLine: TokenSet =
  TokenSet.create(GoParserDefinition.Lazy.WS, *GoParserDefinition.Lazy.COMMENTS.types)

/**
 * The first node from [node] on, itself included, that is not whitespace or a comment. Line breaks
 * and synthetic semicolons are skipped too with [includeLineBreaks], and stop the search without it.
 */
@JvmName("skipWhitespacesAndCommentsForwardFrom")
fun skipWhitespacesAndCommentsForward(node: SyntaxNode, includeLineBreaks: Boolean): SyntaxNode? =
  if (includeLineBreaks) node.skipWhitespacesAndCommentsForward() else node.skipForward(whitespaceAndCommentsInLine)

/**
 * The JvmName avoids a JVM signature clash with the findParent extension, which compiles to a
 * static method taking the same parameters.
 */
@JvmName("findParentOf")
fun findParent(node: SyntaxNode, parentTypes: TokenSet): SyntaxNode? = node.findParent(parentTypes)
