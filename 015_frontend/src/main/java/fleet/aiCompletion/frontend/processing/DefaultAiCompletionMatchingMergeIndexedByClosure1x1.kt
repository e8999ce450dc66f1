/*
 * Selects a split part's text and returns it unchanged as a CharSequence.
 */
package fleet.aiCompletion.frontend.processing

internal object DefaultAiCompletionMatchingMergeIndexedByClosure1x1 : (DefaultAiCompletionMatching.SplitPart) -> CharSequence {
    override fun invoke(it: DefaultAiCompletionMatching.SplitPart): CharSequence = it.text
}
