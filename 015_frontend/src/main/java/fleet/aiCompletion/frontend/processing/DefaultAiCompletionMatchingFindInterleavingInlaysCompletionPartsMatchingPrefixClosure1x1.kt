/*
 * Stateful predicate over a completion's separators that returns false only when a separator
 * closes the innermost remaining prefix left brace, and it then moves the shared index down past
 * that brace. Openers that the completion introduces are tracked in the mutable list, so closers
 * that pair with them do not consume prefix braces.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import java.util.concurrent.atomic.AtomicReference

internal class DefaultAiCompletionMatchingFindInterleavingInlaysCompletionPartsMatchingPrefixClosure1x1(
    private val prefixLBraceIndex: AtomicReference<Int?>,
    private val seenBraceAspects: Set<SimpleBraceNodeAspect>,
    private val unbalancedLBraces: MutableList<String>,
    private val prefixUnmatchedLBraces: List<Pair<SyntaxNode, SimpleBraceNodeAspect>>,
) : (Int, DefaultAiCompletionMatching.SplitPart.Separator) -> Boolean {
    override fun invoke(
        i: Int,
        separator: DefaultAiCompletionMatching.SplitPart.Separator,
    ): Boolean {
        // An index of -1 means no prefix brace is left to close, so every further separator yields
        // true.
        if (prefixLBraceIndex.get() == -1) return true
        // Opening symbols that the separator's text closes, read from each aspect's closing side:
        // the symbol itself for a right brace, the paired symbol for a left one.
        val matchableLBraces =
            seenBraceAspects
                .filter { separator.text ==
                    if (it.isRight) it.symbol else it.pairedSymbol }
                .map {
                    if (it.isRight) it.pairedSymbol else it.symbol
                }
        // A separator that closes nothing is pushed as an opener of the completion's own nesting.
        if (matchableLBraces.isEmpty()) {
            unbalancedLBraces += separator.text
            return true
        }
        // drop trailing unbalanced lbraces that this separator cannot close
        while (unbalancedLBraces.isNotEmpty() && unbalancedLBraces.last() !in matchableLBraces) {
            unbalancedLBraces.removeLast()
        }
        // The nearest completion opener that this separator can close is closed here, so the
        // prefix brace stays open.
        if (unbalancedLBraces.isNotEmpty()) {
            unbalancedLBraces.removeLast()
            return true
        }
        // Example: prefix braces ( and {, index 1, separator } with no completion openers left: {
        // matches, the index becomes 0 and false is returned.
        if (matchableLBraces
                .contains(prefixUnmatchedLBraces[prefixLBraceIndex.get()!!].second.symbol)) {
            prefixLBraceIndex.set(prefixLBraceIndex.get()!! - 1)
            return false
        }
        return true
    }
}
