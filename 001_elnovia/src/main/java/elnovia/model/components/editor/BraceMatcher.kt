package elnovia.model.components.editor

import andel.text.TextRange
import fleet.util.CancellationToken

/**
 * Every member has a default that matches nothing, so an implementation overrides only what its
 * language supports.
 */
interface BraceMatcher<Syntax> {
    fun findLeftmostLBrace(syntax: Syntax, offset: Long, cancellationToken: CancellationToken): TextRange? = null

    fun findBraces(syntax: Syntax, offset: Long, shouldChooseLeaf: Boolean = false, cancellationToken: CancellationToken): List<TextRange> = emptyList()

    fun isLeftBrace(leftBrace: String): Boolean = false

    /**
     * Defaults to SuggestClosing.None, so no closing pair is offered unless overridden.
     */
    fun suggestClosingPair(syntax: Syntax, offset: Long, s: String, cancellationToken: CancellationToken): SuggestClosing = SuggestClosing.None
}
