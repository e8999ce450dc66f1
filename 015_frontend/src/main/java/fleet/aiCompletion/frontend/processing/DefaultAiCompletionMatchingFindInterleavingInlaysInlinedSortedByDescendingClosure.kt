/*
 * Orders strings longest first by swapping the arguments to compareValues; strings of equal length
 * compare as equal.
 */
package fleet.aiCompletion.frontend.processing

import kotlin.comparisons.compareValues

class DefaultAiCompletionMatchingFindInterleavingInlaysInlinedSortedByDescendingClosure<T> : Comparator<String> {
    override fun compare(
        a: String,
        b: String,
    ) = compareValues(b.length, a.length)
}
