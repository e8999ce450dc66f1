/*
 * Extension helpers for walking a Swift syntax tree: they search ancestors by predicate, type set,
 * token set or single type, check exact parent chains, and filter direct children by type. Every
 * type-based ancestor search delegates to the predicate-based findParent, which climbs parent()
 * links. Set and token-set tests safely cast the node type to IElementType, so a node whose type
 * is some other kind never matches.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.jetbrains.swift.lang.parser.SwiftFileElementType
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

/**
 * The search starts at the receiver's parent, never the receiver itself, and returns null when
 * parent() yields null at the root.
 */
fun SyntaxNode.findParent(predicate: (SyntaxNode) -> Boolean): SyntaxNode? {
    var current = this
    while (true) {
        val parent = current.parent() ?: return null
        if (predicate(parent)) {
            return parent
        }
        current = parent
    }
}

fun SyntaxNode.findParent(types: Set<IElementType>): SyntaxNode? {
    // The safe cast turns a non-IElementType type into null, which a Set<IElementType> cannot
    // hold, so such nodes are passed over.
    return findParent { types.contains(it.type as? IElementType) }
}

fun SyntaxNode.findParent(parentTypes: TokenSet): SyntaxNode? {
    return findParent { parentTypes.contains(it.type as? IElementType) }
}

fun SyntaxNode.findParent(parentType: IElementType): SyntaxNode? {
    return findParent { it.type == parentType }
}

// Nearest ancestor that is not a compiler directive node.
fun SyntaxNode.parentSkippingDirectives(): SyntaxNode? {
    return findParent { !SwiftTokenTypes.DIRECTIVES.contains(it.type as? IElementType) }
}

inline val SyntaxNode.typeAsIElementType: IElementType?
    get() = this.type as? IElementType

/**
 * Only the immediate parent is checked; it is returned if its type equals expectedParentType,
 * otherwise null.
 */
fun SyntaxNode.getExpectedParents(expectedParentType: IElementType): SyntaxNode? {
    return this.parent()?.takeIf { it.type == expectedParentType }
}

/**
 * For example, getExpectedParents(A, B) succeeds only if the parent is A and the grandparent is B,
 * and it returns the grandparent; with no types it returns the receiver.
 */
fun SyntaxNode.getExpectedParents(vararg expectedParentTypes: IElementType): SyntaxNode? {
    return checkParent(expectedParentTypes, this, 0)
}

fun SyntaxNode.isTopLevel(): Boolean {
    // True only for a direct child of the file element, not for deeper descendants.
    return this.parent()?.type is SwiftFileElementType
}

fun SyntaxNode.isVar(): Boolean {
    // The keyword is looked for among direct children of the declaration only.
    return this.type == SwiftParserTypes.VARIABLE_DECLARATION && this.findFirstChild(SwiftParserTypes.VAR) != null
}

fun SyntaxNode.isLet(): Boolean {
    return this.type == SwiftParserTypes.VARIABLE_DECLARATION && this.findFirstChild(SwiftParserTypes.LET) != null
}

fun SyntaxNode.findNthChild(skipMatchingCount: Int, cond: (SyntaxNode) -> Boolean): SyntaxNode? {
    // skipMatchingCount counts matching children only, so 1 gives the second match; null if there
    // are too few matches.
    return this.children().filter { cond(it) }.drop(skipMatchingCount).firstOrNull()
}

fun SyntaxNode.children(type: IElementType): Sequence<SyntaxNode> {
    return this.children().filter { it.type == type }
}

fun SyntaxNode.children(tokenSet: TokenSet): Sequence<SyntaxNode> {
    return this.children().filter { tokenSet.contains(it.type as? IElementType) }
}

inline fun SyntaxNode.forEachIndexedChildOfType(type: IElementType, action: (Int, SyntaxNode) -> Unit) {
    // The index counts matching children from 0, not positions among all children.
    this.children().filter { it.type == type }.forEachIndexed(action)
}

inline fun SyntaxNode.forEachIndexedChildOfType(tokenSet: TokenSet, action: (Int, SyntaxNode) -> Unit) {
    this.children().filter { tokenSet.contains(it.type as? IElementType) }.forEachIndexed(action)
}

// Walks up one ancestor per expected type; returns the last ancestor if the whole chain matches.
private tailrec fun checkParent(
    expectedParentTypes: Array<out IElementType>,
    curr: SyntaxNode,
    index: Int,
): SyntaxNode? {
    // Recursion stops once index reaches the array size; curr is then the ancestor matched by the
    // last type.
    if (expectedParentTypes.size > index) {
        // Reaching the root before every expected type is matched yields null.
        val parent = curr.parent() ?: return null
        if (parent.type != expectedParentTypes[index]) {
            return null
        }
        return checkParent(expectedParentTypes, parent, index + 1)
    }
    return curr
}

/** [findParent] of [node] among [types], for callers that pass the node first. */
@JvmName("findParentOf")
fun findParent(node: SyntaxNode, types: Set<IElementType>): SyntaxNode? = node.findParent(types)
