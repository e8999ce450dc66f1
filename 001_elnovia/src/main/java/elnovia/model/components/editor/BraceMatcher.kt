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

    /**
     * [findBraces] with the cancellation token of the context; no syntax (none parsed yet) has no braces.
     * [includeStructuralBraces] false asks for the pairs other than the structural ones; a matcher that tells no
     * structural braces apart (as the default one) gives every pair either way.
     */
    context(cancellationToken: CancellationToken)
    fun findBraces(syntax: Syntax?, offset: Long, shouldChooseLeaf: Boolean = false, includeStructuralBraces: Boolean = true): List<TextRange> =
        if (syntax == null) emptyList() else findBraces(syntax, offset, shouldChooseLeaf, cancellationToken)

    /** [findLeftmostLBrace] with the cancellation token of the context; no syntax has no brace. */
    context(cancellationToken: CancellationToken)
    fun findLeftmostLBrace(syntax: Syntax?, offset: Long): TextRange? =
        if (syntax == null) null else findLeftmostLBrace(syntax, offset, cancellationToken)
}
