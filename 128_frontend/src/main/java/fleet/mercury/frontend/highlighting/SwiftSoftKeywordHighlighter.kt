/*
 * Highlights a Swift node as a soft keyword only in context: findParent locates an ancestor whose
 * type is a key of SwiftSoftKeywords.keywordsForContext, and that type's keyword list decides
 * whether the node's text counts as a keyword there.
 */
package fleet.mercury.frontend.highlighting

import andel.text.TextRange
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.mercury.frontend.util.findParent
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import elnovia.model.components.editor.TextAttributesKey

private val log: KLogger by lazy { KLoggers.logger(loggerNameFromSource {}) }

fun swiftSoftKeywordHighlighter(node: SyntaxNode): TextAttributesKey? {
    val ancestor = findParent(node, SwiftSoftKeywords.keywordsForContext.keys) ?: return null
    // The ancestor was matched on these keys, so a missing entry is logged as an error rather than
    // treated as a normal miss.
    val availableKeywordsForContext = SwiftSoftKeywords.keywordsForContext[ancestor.type] ?: run {
        log.error { "Unexpected SwiftSoftKeywords.keywordsForContext[${ancestor.type}] == null" }
        return null
    }
    return swiftEditorScheme.keyword.takeIf { node.hasKeywordNameInCorrectRange(ancestor, availableKeywordsForContext) }
}

// The node is a soft keyword only if it is the first child of the parent carrying that keyword's text.
private fun SyntaxNode.hasKeywordNameInCorrectRange(parent: SyntaxNode, names: List<String>): Boolean =
    names.firstOrNull { it.contentEquals(text) }?.let { name ->
        parent.findRangeForFirstChildWithName(name) == textRange
    } ?: false

/**
 * Matching is by text only, so an earlier sibling with the same text makes a later node fail the
 * range check.
 */
private fun SyntaxNode.findRangeForFirstChildWithName(name: String): TextRange? = findFirstChild { it.text.contentEquals(name) }?.textRange
