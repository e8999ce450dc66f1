/*
 * Predicate over a completion part's index that holds while the index is below the number of
 * prefix left braces not already matched by the suffix; the separator argument is ignored.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import java.util.concurrent.atomic.AtomicReference

internal class DefaultAiCompletionMatchingFindInterleavingInlaysCompletionPartsClosure(
    private val prefixUnmatchedLBraces: List<Pair<SyntaxNode, SimpleBraceNodeAspect>>,
    private val numberOfLBracesMatchedBySuffix: AtomicReference<Int?>,
) : (Int, DefaultAiCompletionMatching.SplitPart.Separator) -> Boolean {
    /**
     * The shared count is read on every call, so it must be set first, and a null value throws.
     * Example: 4 unmatched prefix braces, 1 matched by suffix, gives true for i from 0 to 2.
     */
    override fun invoke(
        i: Int,
        separator: DefaultAiCompletionMatching.SplitPart.Separator,
    ): Boolean = i < prefixUnmatchedLBraces.size - numberOfLBracesMatchedBySuffix.get()!!
}
