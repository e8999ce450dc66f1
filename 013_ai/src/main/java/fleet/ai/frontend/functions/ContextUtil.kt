/*
 * Finds the visible editor the user acted on most recently, searches a syntax tree near an offset
 * for nodes that satisfy a predicate, and renders a node tree as indented text. findNode gathers
 * candidates through getNearestNode and then picks the one with the smallest getDistance.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.common.document.EditorEntity
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.getLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * Sorting descending by the layout's user-action timestamp puts the most recently used editor
 * first; editors with no layout or timestamp have null keys and sort last. Returns null when no
 * editor is visible.
 */
fun getCurrentOpenedEditor(): EditorEntity? {
    return VisibleEditorEntity.all()
        .map { it.editor }
        .sortedByDescending { getLayout(it)?.userActionTimestamp?.first }
        .firstOrNull()
}

fun findNode(node: SyntaxTreeNode, offset: Long, matchingLambda: (SyntaxTreeNode) -> Boolean): SyntaxTreeNode? {
    return getNearestNode(node, offset, matchingLambda).minByOrNull { getDistance(it, offset) }
}

/**
 * Descends only into the two children closest to the offset, so a match inside a farther child is
 * never found. A class or file node is returned itself only when it matches and none of its
 * searched descendants did, so deeper matches take precedence.
 */
fun getNearestNode(node: SyntaxTreeNode, offset: Long, matchingLambda: (SyntaxTreeNode) -> Boolean): List<SyntaxTreeNode> {
    return when (node) {
        is SyntaxTreeNode.Class -> {
            // Only the two children closest to the offset are searched
            val matchedChildren = node.nodes.sortedBy { getDistance(it, offset) }.take(2).flatMap { getNearestNode(it, offset, matchingLambda) }
            if (matchingLambda.invoke(node) && matchedChildren.isEmpty()) {
                matchedChildren + node
            } else {
                matchedChildren
            }
        }
        is SyntaxTreeNode.File -> {
            val matchedChildren = node.nodes.sortedBy { getDistance(it, offset) }.take(2).flatMap { getNearestNode(it, offset, matchingLambda) }
            if (matchingLambda.invoke(node) && matchedChildren.isEmpty()) {
                matchedChildren + node
            } else {
                matchedChildren
            }
        }
        is SyntaxTreeNode.Function -> if (matchingLambda.invoke(node)) listOf(node) else emptyList()
        is SyntaxTreeNode.Field -> if (matchingLambda.invoke(node)) listOf(node) else emptyList()
    }
}

// Zero when the offset lies inside the node, otherwise the distance to its nearer boundary
fun getDistance(node: SyntaxTreeNode, offset: Long): Long {
    if (node.startOffset <= offset && offset <= node.endOffset) {
        return 0L
    }
    // Example: a node spanning 10..20 with offset 25 gives min(15, 5) = 5.
    return min(abs(node.startOffset - offset), abs(node.endOffset - offset))
}

/**
 * For a class, every newline in the joined children block becomes newline-tab, so each nesting
 * level adds one tab of indentation.
 */
fun getFormattedContext(node: SyntaxTreeNode, includeFileName: Boolean = true): String {
    return when (node) {
        is SyntaxTreeNode.Class -> node.declaration + ("\n" + node.nodes.joinToString("\n\n") {
            getFormattedContext(it)
        }).replace("\n", "\n\t")
        is SyntaxTreeNode.Field -> node.declaration
        is SyntaxTreeNode.File -> {
            (if (includeFileName) {
                // A nested file child is rendered with the default flag, so it also gets a name
                // header; a null name yields an empty prefix.
                node.name?.let { "File name: $it\n\n" }
            } else {
                null
            }
                ?: "") + node.nodes.joinToString("\n\n") {
                getFormattedContext(it)
            }
        }
        is SyntaxTreeNode.Function -> node.declaration
    }
}
