/*
 * Builds a file-level SyntaxTreeNode from syntax trees by walking each root depth-first and
 * handing each node whose type some node collector matches to that collector.
 */
package fleet.ai.frontend.api

import andel.text.Text

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

internal class SyntaxTreeContextCollectorImpl<T> : SyntaxTreeContextCollector<T> {
    /**
     * Must be set before collect runs; the first collector whose matchingElements contain a node's
     * type wins, and this method does not descend into that node's subtree.
     */
    lateinit var nodeCollectors: List<AbstractSyntaxTreeNodeCollector<T>>

    override fun collect(filename: String?, text: Text, roots: List<SyntaxNode>): SyntaxTreeNode =
        SyntaxTreeNode.File(
            name = filename,
            nodes = roots.mapNotNull { node -> nodeFromSyntaxNode(node, text) }.flatten(),
            startOffset = 0,
            endOffset = text.charCount.toLong()
        )

    // Without a matching collector, the node's children are searched instead.
    override fun nodeFromSyntaxNode(node: SyntaxNode, text: Text): List<SyntaxTreeNode>? =
        nodeCollectors.firstOrNull { it.matchingElements.contains<Any?>(node.type) }?.let {
            listOf(it.collect(node, text))
        } ?: node.children()
            .mapNotNull { nodeFromSyntaxNode(it, text) }
            .toList()
            .takeIf { it.isNotEmpty() }
            ?.flatten()
}
